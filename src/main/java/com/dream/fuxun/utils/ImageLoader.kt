/*
 * Loads images into views through Glide and gives each request an image to show while loading and
 * on failure. The loadImg overloads and loadUserHead use the generated GlideApp and make no
 * request when the view is null. loadVideoImg calls Glide directly with RequestOptions and needs a
 * non-null view.
 */
package com.dream.fuxun.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dream.fuxun.R
import com.dream.fuxun.conf.GlideApp

object ImageLoader {

    /**
     * 加载图片
     */
    fun loadImg(context: Context, v: ImageView?, url: String?) {
        if (null == v) return;
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.no_banner)
                .error(R.drawable.no_banner)
                .into(v)
    }

    fun loadImg(context: Context, v: ImageView?, id: Int?) {
        if (null == v) return;
        GlideApp.with(context)
                .load(id)
                .placeholder(R.drawable.no_banner)
                .error(R.drawable.no_banner)
                .into(v)
    }

    /**
     * 加载图片
     */
    fun loadImg(context: Context, v: ImageView?, bitmap: Bitmap?) {
        if (null == v) return;
        // asBitmap makes the request decode to a Bitmap, which matches the bitmap source passed
        // in.
        GlideApp.with(context)
                .asBitmap()
                .load(bitmap)
                .placeholder(R.drawable.no_banner)
                .error(R.drawable.no_banner)
                .into(v)
    }

    /**
     * 加载用户头像
     */
    fun loadUserHead(context: Context, v: ImageView?, url: String?) {
        if (null == v) return;
        // The default head image stands in while loading and when the load fails.
        GlideApp.with(context)
                .load(url)
                .placeholder(R.mipmap.def_head)
                .error(R.mipmap.def_head)
                .into(v)
    }

    fun loadVideoImg(context: Context, url : String?, imageView: ImageView){
        // frame() takes microseconds, so 3000 * 1000L picks the frame at 3,000,000 µs. centerCrop
        // fills the view with that frame.
        Glide.with(context)
                .load(url)
                .apply(
                        //帧，第3秒
                        RequestOptions().frame(3000 * 1000L)
                                .centerCrop()
                                .error(R.drawable.no_banner)
                                .placeholder(R.drawable.no_banner))
                .into(imageView)
    }
}
