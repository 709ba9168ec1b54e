/*
 * Builds the one shared OkHttp client and the Retrofit-generated HttpService that the app's
 * network calls use. Its two interceptors share state only through ShareUtils storage under the
 * same keys. The response side stores any Authorization values the server returns, and the request
 * side attaches them to every later request. Interceptors run in the order they are added: stored
 * headers are attached first, then the response is inspected, and logging sees the final request.
 */
package com.dream.fuxun.http

import android.util.Log
import com.dream.fuxun.MyApp
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpManager {

    var requestInterceptor: Interceptor = Interceptor { chain ->
        val original = chain.request()
        val requestBuilder: Request.Builder = original.newBuilder()
        //缓存…
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
        // Stored values from the last response that carried Authorization headers; with an empty
        // set no header is added.
        val set = com.dream.fuxun.util.ShareUtils.getHashSet(MyApp.instance, "cookie_1", "cookie_2", HashSet())

        val url = chain.request().url().toString()
        Log.e("http","请求地址==="+url)
        // addHeader appends, so a set with two entries yields two Authorization headers. The
        // refresh-token URL is matched against the current ROOT_URL.
        for (str in set) {
            // the refresh-token request is sent without the stored Authorization header
            if (url==HttpUrls.ROOT_URL+"api-uaa/oauth/refreshToken"){
            }else{
                requestBuilder.addHeader("Authorization", str)

            }
        }
        val request: Request = requestBuilder.build()
        chain.proceed(request)
    }

    var responseInterceptor: Interceptor = Interceptor { chain ->

        val proceed = chain.proceed(chain.request())


        // The whole stored set is replaced with this response's values, so old tokens are dropped
        // rather than merged.
        if (!proceed.headers("Authorization").isEmpty()) {
            val set = HashSet<String>()
            for (str in proceed.headers("Authorization")) {
                set.add(str)
            }

            com.dream.fuxun.util.ShareUtils.saveHashSet(MyApp.instance, "cookie_1", "cookie_2", set)
        }

        val cacheControl: String = chain.request().cacheControl().toString()
        // Sets the response Cache-Control to the request's directives, which the request
        // interceptor forced to network-only.
        proceed.newBuilder().header("Cache-Control",cacheControl).build()

    }


    val httpClient
            = OkHttpClient
            .Builder()
            .addInterceptor(requestInterceptor)
            .addInterceptor(responseInterceptor)

            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

    /**
     * Holds the generated HttpService, not the Retrofit instance. Relative endpoint paths resolve
     * against ROOT_URL as read at initialization.
     */
    val retrofit
        = Retrofit
            .Builder()
            .baseUrl(HttpUrls.ROOT_URL)
            .addConverterFactory(
                    GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient)
            .build()
            .create(HttpService::class.java)
}
