package com.garrilix.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

object BitmapUtils {

    fun drawable2Bitmap(drawable: Drawable?): Bitmap? {
        drawable ?: return null
        // Returns the drawable's own bitmap, not a copy, so recycling it also breaks the drawable.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // Drawables without a size (a colour, for example) are drawn on 1 x 1.
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The bounds cover the whole canvas, so the drawable fills the bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * PNG bytes of the bitmap in Base64 (with line breaks, as Base64.DEFAULT writes them).
     */
    fun bitmap2Base64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Decodes the image behind a content Uri, sampled down by powers of two while it stays at
     * least reqWidth x reqHeight. Null when it can't be opened or decoded.
     */
    fun compressBitmap(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass reads only the size and decodes no pixels.
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // Example: a 4000 x 3000 image with 1000 x 1000 wanted gives 2, which decodes 2000 x 1500.
        // A sample of 4 would give 750 high, below 1000.
        var sampleSize = 1
        // When the size couldn't be read, outWidth is -1, the loop never runs, and the sample
        // stays 1.
        while (bounds.outWidth / (sampleSize * 2) >= reqWidth &&
            bounds.outHeight / (sampleSize * 2) >= reqHeight
        ) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        // Opened again because the first pass used up the stream.
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }
}
