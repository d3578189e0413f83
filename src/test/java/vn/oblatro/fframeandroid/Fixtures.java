/*
 * Helpers that write real PNG photos into the app's files folder, read the matching template from
 * assets, and open MainActivity with the same two extras the picker sends. openEditor then loops
 * on awaitPhoto until every frame has decoded its photo, because decoding happens off the main
 * thread and its result is delivered through the main looper. The photos are written with desktop
 * ImageIO, since the tests run on the JVM.
 */
package vn.oblatro.fframeandroid;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import vn.oblatro.fframeandroid.layout.FrameView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Real photo files and the editor opened on them, as the picker hands them to MainActivity.
 */
public final class Fixtures {

    private Fixtures() {
    }

    /** Writes a real PNG photo of one colour into the app's files folder. */
    public static String photo(String name, int width, int height, int rgb) throws Exception {
        // Every pixel is set to the one colour, so the file decodes the same in any frame.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The file name is reused, so writing the same name again overwrites the earlier photo.
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /** The template the picker sends for that many photos. */
    public static String template(int photos) throws Exception {
        // The template is read from assets at templates/frameN.json, where N is the photo count,
        // so a count without a matching asset fails here.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("templates/frame" + photos + ".json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the editor on that many new photos and waits until every frame shows its photo. */
    public static MainActivity openEditor(int photos) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            // The photos get different widths and colours, so they can be told apart: photo0 is
            // 120 by 90 and photo1 is 160 by 90.
            paths.add(photo("photo" + i + ".png", 120 + 40 * i, 90, 0x336699 + i * 0x202020));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("kFrameData", template(photos))
                .putStringArrayListExtra("kFrameListPath", paths);
        // setup drives the activity through create, start and resume, the same as a real launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (FrameView frame : activity.collage.frames) {
            awaitPhoto(frame);
        }
        return activity;
    }

    /** Runs the main looper until the frame's photo, decoded off the main thread, has arrived. */
    public static void awaitPhoto(FrameView frame) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and a looper run, about five seconds in all. If no
        // bitmap arrives it simply returns, and the caller's own assertions decide.
        for (int i = 0; i < 500 && frame.getBitmap() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
