// Replacement for RapidDecoder: the callback of a decode that runs off the main thread.
package rapid.decoder;

import android.graphics.Bitmap;

public class k {
    public interface a_2 {
        /**
         * The file could not be decoded.
         */
        void a();

        void a(Bitmap bitmap, rapid.decoder.b.b info);
    }
}
