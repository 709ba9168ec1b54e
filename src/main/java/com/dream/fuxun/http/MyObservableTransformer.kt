/*
 * Applies the app's threading to an Observable: the upstream request runs on the IO scheduler and
 * results arrive on the Android main thread.
 */
package com.dream.fuxun.http

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyObservableTransformer<T : Any> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {

        // The last observeOn decides the delivery thread, so observers receive onNext, onError and
        // onComplete on the main thread.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.single())
                .doOnSubscribe {  }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
