/*
 * Loads images into ImageViews through Glide, with three entry points that differ only in the
 * transformation they apply: plain center crop, circle, or rounded corners. Each one maps the
 * source object to a Glide request, then chains cropping, no animation, the shared error and
 * placeholder drawables, a disk cache strategy and finally the target view. The two private
 * transformations draw the decoded bitmap through a BitmapShader onto a bitmap taken from Glide's
 * pool or newly allocated. Their getId values let Glide tell their cached results apart.
 */
package com.example.tawl.around.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.qp95.android.R

import java.io.File

object GlideManager {
    /*图片加载失败*/
    private var ERROR_IMAGE = R.drawable.draw_default_img
    /*加载缓存时的图片*/
    private var CACHE_IMAGE = R.drawable.draw_default_img

    /**
     * Only String, Int (resource id), Uri and File are loaded. Any other type leaves request null,
     * the whole chain below is skipped, and the view keeps its current image with no placeholder
     * or error image.
     */
    fun loadImg(obj:Any, iv:ImageView){
        var request: DrawableTypeRequest<*>? =null
        // Glide.with on the view's context ties the request to that context's lifecycle.
        val requestManager = Glide.with(iv.context)
        when(obj){
            is String -> request = requestManager.load(obj)
            is Int -> request = requestManager.load(obj)
            is Uri -> request = requestManager.load(obj)
            is File -> request = requestManager.load(obj)
        }

        request?.centerCrop()
                ?.dontAnimate()
                ?.error(ERROR_IMAGE)/*加载失败*/
                ?.placeholder(CACHE_IMAGE)/*加载缓存时的图片*/
                ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                ?.into(iv)
    }

    fun loadCircleImg(obj:Any, iv:ImageView){
        var request: DrawableTypeRequest<*>? =null
        val requestManager = Glide.with(iv.context)
        val context = iv.context
        when(obj){
            is String -> request = requestManager.load(obj)
            is Int -> request = requestManager.load(obj)
            is Uri -> request = requestManager.load(obj)
            is File -> request = requestManager.load(obj)
        }

        request?.centerCrop()
                ?.dontAnimate()
                ?.transform(GlideCircleTransform(context))
                ?.error(ERROR_IMAGE)/*加载失败*/
                ?.placeholder(CACHE_IMAGE)/*加载缓存时的图片*/
                ?.diskCacheStrategy(DiskCacheStrategy.RESULT)
                ?.into(iv)
    }

    fun loadRoundImg(obj:Any, iv:ImageView, round:Int){
        var request: DrawableTypeRequest<*>? =null
        val requestManager = Glide.with(iv.context)
        val context = iv.context
        when(obj){
            is String -> request = requestManager.load(obj)
            is Int -> request = requestManager.load(obj)
            is Uri -> request = requestManager.load(obj)
            is File -> request = requestManager.load(obj)
        }

        request?.centerCrop()
                ?.dontAnimate()
                ?.transform(CenterCrop(context), GlideRoundTransform(context, round))
                ?.error(ERROR_IMAGE)/*加载失败*/
                ?.placeholder(CACHE_IMAGE)/*加载缓存时的图片*/
                ?.diskCacheStrategy(DiskCacheStrategy.RESULT)
                ?.into(iv)
    }


    //圆形图片
    private class GlideCircleTransform(context: Context) : BitmapTransformation(context) {
        /**
         * outWidth and outHeight are ignored, so the output size comes from the source alone.
         */
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
            return circleCrop(pool, toTransform)
        }

        private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
            if (source == null) return null
            // This takes the largest centered square. For a 300x200 source, size is 200, x is 50
            // and y is 0.
            val size = Math.min(source.width, source.height)
            val x = (source.width - size) / 2
            val y = (source.height - size) / 2
            //截取居中的正方形区域
            val squared = Bitmap.createBitmap(source, x, y, size, size)
            // Reuses a pooled square bitmap of this size and config when one is free, and
            // allocates one otherwise.
            var result: Bitmap? = pool[size, size, Bitmap.Config.ARGB_8888]
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(result!!)
            val paint = Paint()
            // With this shader, drawing the circle paints the square's own pixels only inside a
            // circle of radius size/2 at its center, and anti-aliasing smooths the edge; for size
            // 200, r is 100 and the circle touches all four sides.
            paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.isAntiAlias = true
            val r = size / 2f
            canvas.drawCircle(r, r, r, paint)
            return result
        }

        override fun getId(): String {
            // The id is the same for every instance, so all circle results share this part of the
            // cache key.
            return javaClass.name
        }
    }

    //圆角图片
    private class GlideRoundTransform @JvmOverloads constructor(context: Context, px: Int = 8, type: Int = 0) : BitmapTransformation(context) {
        /*圆角半径*/
        private var radius: Float
        private var type: Int
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
            return roundCrop(pool, toTransform)
        }

        private fun roundCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
            if (source == null) return null
            // The output keeps the source's exact width and height, and only the corners are cut
            // away.
            var result: Bitmap? = pool[source.width, source.height, Bitmap.Config.ARGB_8888]
            if (result == null) {
                result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(result!!)
            val paint = Paint()
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.isAntiAlias = true
            val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
            // Each corner becomes a quarter circle of radius px; with the default px of 8, an
            // 8-pixel arc is cut from every corner of the whole source rectangle.
            canvas.drawRoundRect(rectF, radius, radius, paint)
            return result
        }

        override fun getId(): String {
            // Appending the rounded radius keeps results with different radii apart in the cache:
            // radius 12 yields the class name followed by "12".
            return javaClass.name + Math.round(radius)
        }

        init {
            this.radius = px.toFloat()
            this.type = type
        }
    }

}
