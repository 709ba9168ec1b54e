// Stand-in for the IM SDK's callback answering a downloaded avatar picture, which no registry serves.
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;

public abstract class GetAvatarBitmapCallback extends RequestCallback<Bitmap> {
}
