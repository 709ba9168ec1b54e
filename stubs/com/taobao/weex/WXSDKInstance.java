// Stand-in for the uni-app/Weex host's page instance, which no registry serves: it only carries
// the Android context the host gives its modules.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
