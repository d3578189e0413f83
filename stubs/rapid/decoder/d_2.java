// Replacement for RapidDecoder: decodes the image file at a path, scaled as asked.
package rapid.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import rapid.decoder.a.d;
import rapid.decoder.b.b;

public class d_2 {
    private String path;
    private q quality;
    private int width;
    private int height;

    private d_2(String path) {
        this.path = path;
    }

    public static d_2 a(String path) {
        return new d_2(path);
    }

    public d_2 a(q quality) {
        this.quality = quality;
        return this;
    }

    /**
     * The size to scale to; a 0 side follows the other by the aspect ratio, both 0 keep the
     * file's size.
     */
    public d_2 a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Decodes off the main thread and reports on it: the bitmap, or a() when the file cannot be
     * decoded.
     */
    public void a(final k.a_2 listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) listener.a();
                        else listener.a(bitmap, new b());
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes now and sets the bitmap on the binder's view; nothing is set when the file cannot
     * be decoded.
     */
    public void a(d binder) {
        Bitmap bitmap = decode();
        if (bitmap != null) binder.a(bitmap, true);
    }

    private Bitmap decode() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int targetWidth = width;
        int targetHeight = height;
        if (targetWidth == 0 && targetHeight == 0) {
            targetWidth = options.outWidth;
            targetHeight = options.outHeight;
        } else if (targetHeight == 0) {
            targetHeight = Math.max(1, Math.round((float) options.outHeight * targetWidth / options.outWidth));
        } else if (targetWidth == 0) {
            targetWidth = Math.max(1, Math.round((float) options.outWidth * targetHeight / options.outHeight));
        }
        // The largest power of two that still leaves the image at least the target size
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= targetWidth && options.outHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || (bitmap.getWidth() == targetWidth && bitmap.getHeight() == targetHeight)) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, quality == q.HIGH);
    }
}
