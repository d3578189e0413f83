/*
 * Stateless static helpers for pixel and colour conversions, for making and saving bitmaps, for
 * intents that hand the user to other apps, and for hit-testing raw touch coordinates against
 * views. Nothing is cached between calls. Each result comes only from the arguments and the
 * Context's resources.
 */
package com.ellevio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static helpers shared by the editor, its dialogs and the result screen.
 */
public class AppUtils {

    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives 15, and 1dp at density 2.625 rounds
     * 2.625 up to 3.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Same conversion with the arguments swapped, for callers that pass dp first.
     */
    public static int dpToPx(float dp, Context context) {
        return dpToPx(context, dp);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn at its intrinsic
     * size (at least 1x1) into a new one.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The null check sends a BitmapDrawable that has no bitmap down the drawing path, so this
        // branch never returns null.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and clamping to 1 keeps createBitmap from
        // getting a size below 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints within the drawable's bounds, so the bounds are set to fill the new bitmap
        // before drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Opens this app's store page in a market app, or in the browser when no market app is
     * installed.
     */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // resolveActivity returns null when no installed activity handles market: links, and the
        // same intent is then pointed at the web page.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share to..."));
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        // The mailto: data with ACTION_SENDTO narrows the chooser to mail apps; EXTRA_EMAIL
        // repeats the address for apps that read the extra instead.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * Writes the bitmap as a new JPEG in the public Pictures folder and hands it to the media
     * scanner. Returns the file, or null when it could not be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; if the folder is missing, opening the stream throws and
        // the method returns null.
        dir.mkdirs();
        // The name is the current time in milliseconds, as IMG_<millis>.jpg.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the top of compress's 0..100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The null callback means the method returns without waiting for the scan to finish.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file;
    }

    /**
     * The raw resource as UTF-8 text, or null when it cannot be read.
     */
    public static String readRawResource(Context context, int id) {
        try {
            InputStream in = context.getResources().openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1 at end of stream; a short read just
            // writes fewer bytes.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // All bytes are decoded at once, so a multi-byte UTF-8 character split across two
            // reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "#AARRGGBB", which Color.parseColor reads back.
     */
    public static String colorToHex(int color) {
        // %08X prints the int as unsigned hex padded to eight digits, so 0xFFFF0000 becomes
        // "#FFFF0000" and 0 becomes "#00000000".
        return String.format("#%08X", color);
    }

    /**
     * Reads a colour written as its alpha, red, green and blue components, 0..255 each, such as
     * "{255, 10, 20, 30}" or "255,10,20,30".
     */
    public static int parseArgbColor(String components) {
        // Trace: "{255, 10, 20, 30}" loses its braces, splits into "255", " 10", " 20", " 30", and
        // each part is trimmed, giving argb(255, 10, 20, 30). Fewer than four parts throws
        // ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and parts
        // after the fourth are ignored.
        String[] values = components.replace("{", "").replace("}", "").trim().split(",");
        return Color.argb(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
                Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()));
    }

    /**
     * x and y are raw screen coordinates. The view's on-screen size includes its own and its
     * ancestors' scale.
     */
    public static boolean isPointInView(View view, float x, float y) {
        // With zero padding the test is the view's exact scaled rectangle.
        return isPointInViewPadded(view, x, y, 0);
    }

    /**
     * As isPointInView, with the view's bounds grown by padding on every side.
     */
    public static boolean isPointInViewPadded(View view, float x, float y, int padding) {
        int[] location = new int[2];
        // location holds the view's top-left corner in screen pixels, the same space as x and y.
        view.getLocationOnScreen(location);
        float scaleX = 1f;
        float scaleY = 1f;
        // Walks up while the parent is a View and stops at the root's non-View parent or at null.
        // The scales multiply, so a view at 0.5 inside a parent at 2 ends at 1.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            scaleX *= ((View) v).getScaleX();
            scaleY *= ((View) v).getScaleY();
        }
        // Edges are inclusive. Example: a view at (100, 200), 50x40, total scale 2, padding 10
        // accepts x from 90 to 210 and y from 190 to 290.
        return x >= location[0] - padding && x <= location[0] + view.getWidth() * scaleX + padding
                && y >= location[1] - padding && y <= location[1] + view.getHeight() * scaleY + padding;
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Every descendant whose tag equals tag, in depth-first order.
     */
    public static ArrayList<View> findViewsByTag(ViewGroup group, Object tag) {
        ArrayList<View> views = new ArrayList<>();
        // Each child is checked before its own descendants, and its descendants before the next
        // sibling. tag.equals is called on the argument, so a null tag throws, while children with
        // no tag never match.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag())) {
                views.add(child);
            }
            if (child instanceof ViewGroup) {
                views.addAll(findViewsByTag((ViewGroup) child, tag));
            }
        }
        return views;
    }

    /**
     * The installed versionCode, or -1 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // The own package is looked up, and any NameNotFoundException yields -1 instead of
            // propagating.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
