// Stand-in for the GPUImage library (no GPU here): filters are drawn with Canvas and PorterDuff.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PorterDuff;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageScreenBlendFilter() {
        super(PorterDuff.Mode.SCREEN);
    }
}
