// Stand-in for the uni-app/Weex host's module base class, which no registry serves: the host sets
// mWXSDKInstance before it calls the module's @JSMethod methods.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
