// Stand-in for the GPUImage library (no GPU here): filters are drawn with Canvas and PorterDuff.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class GPUImageTwoInputFilter {
    private final PorterDuff.Mode mode;
    private Bitmap bitmap;

    protected GPUImageTwoInputFilter(PorterDuff.Mode mode) {
        this.mode = mode;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Draws the second input over the image, scaled to the image's size, with this filter's mode.
    Bitmap apply(Bitmap image) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(mode));
            new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        return result;
    }
}
