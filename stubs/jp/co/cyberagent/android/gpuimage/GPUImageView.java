// Stand-in for the GPUImage library (no GPU here): filters are drawn with Canvas and PorterDuff.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap image;
    private GPUImageTwoInputFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap image) {
        this.image = image;
        imageView.setImageBitmap(render());
    }

    public void setFilter(GPUImageTwoInputFilter filter) {
        this.filter = filter;
        imageView.setImageBitmap(render());
    }

    // Declared like the library's, whose capture waits for the GPU; here it renders at once.
    public Bitmap capture() throws InterruptedException {
        return render();
    }

    private Bitmap render() {
        return filter == null ? image : filter.apply(image);
    }
}
