// Stand-in for the IM SDK's basic group record, which no registry serves; every group of the
// stand-in is a GroupInfo.
package cn.jpush.im.android.api.model;

public abstract class GroupBasicInfo {
    public enum Type {
        private_group, public_group
    }
}
