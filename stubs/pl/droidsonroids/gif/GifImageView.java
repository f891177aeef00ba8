/*
 * Adds nothing to ImageView; the library's view animates GIFs.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** STAND-IN for android-gif-drawable's view (its native decoder can't load here): an ImageView. */
public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
