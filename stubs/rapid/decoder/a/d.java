// Replacement for RapidDecoder: binds a decoded bitmap into an ImageView.
package rapid.decoder.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class d {
    private ImageView imageView;
    private ImageView.ScaleType scaleType;

    private d(ImageView imageView) {
        this.imageView = imageView;
    }

    public static d a(ImageView imageView) {
        return new d(imageView);
    }

    /**
     * The scale type the view gets with the bitmap.
     */
    public d a(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * Sets the bitmap on the view at once, or when the view's queue reaches it if immediate is
     * false.
     */
    public void a(final Bitmap bitmap, boolean immediate) {
        Runnable bind = new Runnable() {
            @Override
            public void run() {
                if (scaleType != null) imageView.setScaleType(scaleType);
                imageView.setImageBitmap(bitmap);
            }
        };
        if (immediate) bind.run();
        else imageView.post(bind);
    }
}
