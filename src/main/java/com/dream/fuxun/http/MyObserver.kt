/*
 * Base RxJava observer for HTTP calls. It can show a loading dialog for an activity, turns
 * failures into user-facing messages by matching the error's text, and passes non-null results to
 * onSuccess. Subclasses implement onSuccess and onFaild. The dialog is dismissed only in onError
 * or onComplete, so it stays visible while onSuccess runs.
 */
package com.dream.fuxun.http

import android.app.Activity
import android.app.Dialog
import android.util.Log
import com.dream.fuxun.custom.CustomDialog
import com.dream.fuxun.enums.Constants
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class MyObserver<T : Any> : Observer<T> {


    /**
     * Kotlin runs the property initializers below before this body, so dialog is null here and a
     * new loading dialog is shown whenever activity is non-null.
     */
    constructor(activity: Activity?) {
        context = activity
        if (dialog == null && activity != null) {
            dialog = CustomDialog.showLoading(activity)
        }
        if (dialog != null) {
            if (dialog?.isShowing == false) {
                dialog?.show()
            }
        }
    }

    /**
     * Shows no dialog, for calls made without an activity.
     */
    constructor()

    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {
        if (dialog != null) {
            dialog?.dismiss()
        }
        var error = e.toString()
        // The first substring match wins. The first three checks ignore case and the rest are
        // case-sensitive, and unmatched errors get the generic failure message.
        if (error.contains(Constants.FAIL_TIMEOUT.v1, true)) {
            onFaild(Constants.FAIL_TIMEOUT.v2)

        }else if(error.contains(Constants.FAIL_JOSNPARSEEROOR.v1, true)) {
            onFaild(Constants.FAIL_JOSNPARSEEROOR.v2)

        }else if(error.contains(Constants.FAIL_400.v1, true)){
            onFaild(Constants.FAIL_400.v2)

        }else if(error.contains(Constants.FAIL_404.v1)){
            onFaild(Constants.FAIL_404.v2)

        }else if(error.contains(Constants.FAIL_413.v1)){
            onFaild(Constants.FAIL_413.v2)

        }else if(error.contains(Constants.FAIL_500.v1)){
            onFaild(Constants.FAIL_500.v2)

        }else if(error.contains(Constants.FAIL_TIMEOUT2.v1)){
            onFaild(Constants.FAIL_TIMEOUT2.v2)

        }else if(error.contains(Constants.FAIL_UNKNOWNHOST.v1)){
            onFaild(Constants.FAIL_UNKNOWNHOST.v2)

        }else{
            onFaild(Constants.FAIL.v2)

        }
        Log.e("msg", "-----?>请求出错的信息=" + e.toString())
    }

    /**
     * A null item goes to onFaild with the generic message instead of onSuccess.
     */
    override fun onNext(value: T?) {
        if (value != null) {
            onSuccess(value)
            return
        }
        onFaild(Constants.FAIL.v2)
    }

    override fun onComplete() {
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    abstract fun onFaild(msg: String)

    abstract fun onSuccess(t: T)

    var dialog: Dialog? = null
    var context: Activity? = null
}
