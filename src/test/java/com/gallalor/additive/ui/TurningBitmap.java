/*
 * Turns bitmaps under Robolectric's legacy graphics: the region's rectangle is mapped through the
 * matrix to size the output, then each source pixel is copied to where its centre lands.
 */
package com.gallalor.additive.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/** Robolectric's legacy graphics (native graphics has no Linux Arm build) can't turn a bitmap: this can. */
@Implements(Bitmap.class)
public class TurningBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix m, boolean filter) {
        RectF r = new RectF(0, 0, w, h);
        if (m != null) m.mapRect(r);
        Bitmap out = Bitmap.createBitmap((int) r.width(), (int) r.height(), Bitmap.Config.ARGB_8888);
        float[] p = new float[2];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                p[0] = i + .5f;
                p[1] = j + .5f;
                if (m != null) m.mapPoints(p);
                // Subtracting the mapped top-left keeps indices in range: turning a 300 by 150
                // region by 90 degrees maps it to a 150 by 300 rectangle whose left is -150.
                out.setPixel((int) (p[0] - r.left), (int) (p[1] - r.top), src.getPixel(x + i, y + j));
            }
        }
        return out;
    }
}
