/*
 * Groups device media into albums for the image picker, and holds small UI helpers for it.
 * loadAlbums queries image rows, newest first, and video rows when the config asks for them. It
 * passes both cursors through addImagesToAlbums with one shared bucket map, so media from the same
 * folder land in one album, next to an "all photos" album with id 0. Items already in
 * PickerActivity.selectedImages are then flagged and each album is sorted. The other static
 * methods resolve theme overlays and colors, request storage permission, show a confirm dialog and
 * map a clicked view to its list position.
 */
package vn.oblatro.fframeandroid.pickimage.album;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.framecollage.photoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;

import vn.oblatro.fframeandroid.PickerActivity;
import vn.oblatro.fframeandroid.pickimage.model.Album;
import vn.oblatro.fframeandroid.pickimage.model.MediaItem;

public final class AlbumLoader {

    /**
     * Shared scratch value that getActionBarThemeId overwrites on every call.
     */
    public static final TypedValue themeValue = new TypedValue();
    /**
     * Prefix that marks a file as taken by the camera; it is computed once, when the class loads.
     */
    public static final String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";

    public interface ImageClickListener {
        void onImageClick(View view, ImageView thumbnail,  ImageView checkIcon);
    }

    public interface ImageActionListener {
        void onImageAction(View view, ImageView thumbnail,  ImageView checkIcon);
    }

    public interface ViewClickListener {
        void onViewClick(View view);
    }


    // Walks up from the clicked view to the ancestor with the given id and returns its position in the list
    public static int findPositionById(View clickedView, int parentId, RecyclerView recyclerView) {
        int position;

        if (clickedView.getId() == parentId) position = recyclerView.getChildAdapterPosition(clickedView);
        else {
            View parentView = (View) clickedView.getParent();
            while (parentView.getId() != parentId) {
                parentView = (View) parentView.getParent();
            }
            position = recyclerView.getChildAdapterPosition(parentView);
        }

        return position;
    }

    public static ArrayList<Album> loadAlbums(final Context context, final PickerConfig config) {
        Cursor imageCursor = null, videoCursor = null;
        ArrayList<Album> albums = new ArrayList<>();
        Album allPhotos = null;

        final HashMap<Integer, Album> bucketMap = new HashMap<>();

        try {
            imageCursor = queryImages(context);
            // Images are read first so that the "all photos" album made here is passed to the
            // video pass, which adds to it instead of making another; the shared bucketMap merges
            // videos into existing folder albums the same way.
            allPhotos = addImagesToAlbums(context, imageCursor, allPhotos, albums, bucketMap, false);

            if (config.includeVideos) {
                videoCursor = queryVideos(context);
                addImagesToAlbums(context, videoCursor, allPhotos, albums, bucketMap, true);
            }

        } catch (Exception e) {
            Log.e("getAlbums", "Reading the media store failed", e);
        } finally {
            closeCursors(imageCursor, videoCursor);
        }

        // Runs after loading; the same item objects sit in "all photos" and in their folder album,
        // so a flag set here shows in both.
        markSelectedItems(albums);

        for (Album album : albums) {
            album.sortItems();
        }

        return albums;
    }

    /**
     * Returns the "all photos" album, creating it on the first kept row if allPhotos is null, or
     * returns null when the cursor is null; albums and bucketMap are changed in place. The image
     * column constants also serve video cursors, since MediaStore names these columns the same for
     * both.
     */
    public static Album addImagesToAlbums(final Context context, final Cursor cursor, Album allPhotos,
                                    final ArrayList<Album> albums, final HashMap<Integer, Album> bucketMap,
                                    final boolean isVideo) {
        if (cursor == null) return null;

        final int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        final int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            final MediaItem item = toMediaItem(cursor, isVideo);

            // The extension is the text after the last dot, so "/DCIM/a.gif" gives "gif"; a null
            // path yields "" so the check below does not dereference null.
            String pathExt = item.path == null ? "" : item.path.substring( item.path.lastIndexOf(".")+1, item.path.length());

            // GIFs and entries without a path are skipped
            if(pathExt.equals("gif") || item.path == null || item.path.length()==0){
                continue;
            }

            // Called before any bucket album is made, so "all photos" takes index 0 first and a
            // camera bucket found later is inserted above it. For example, if the first row is a
            // camera shot, albums becomes [All photos] and then [Camera, All photos].
            allPhotos = getOrCreateAllPhotos(context, allPhotos, albums);
            allPhotos.addItem(item);

            final int bucketId = cursor.getInt(bucketIdColumn);
            final String bucket = cursor.getString(bucketColumn);

            Album bucketAlbum = bucketMap.get(bucketId);


            if (bucketAlbum == null) {
                bucketAlbum = createAlbum(bucketMap, bucketId, bucket);

                // Placement is decided only by the first item seen for each bucket.
                if (isCameraImage(item)) {
                    insertAtTop(albums, bucketAlbum);
                } else {
                    albums.add(bucketAlbum);
                }
            }

            bucketAlbum.addItem(item);
        }

        return allPhotos;
    }

    private static Album getOrCreateAllPhotos(Context context, Album allPhotos, ArrayList<Album> albums) {
        if (allPhotos == null) {
            allPhotos = new Album(0, context.getResources().getString(R.string.all_photos));
            insertAtTop(albums, allPhotos);
        }

        return allPhotos;
    }

    /**
     * Searched by id rather than by index, because a camera album may sit ahead of it.
     */
    public static Album findAllPhotos(ArrayList<Album> albums) {
        for (Album album : albums) {
            if (album.id == 0) {
                return album;
            }
        }

        return null;
    }

    private static Album createAlbum(HashMap<Integer, Album> bucketMap, int id, String bucket) {
        Album bucketAlbum;
        bucketAlbum = new Album(id, bucket);
        bucketMap.put(id, bucketAlbum);
        return bucketAlbum;
    }

    private static MediaItem toMediaItem(Cursor cursor, boolean isVideo) {
        MediaItem item = MediaItem.fromCursor(cursor);
        item.video = isVideo;
        return item;
    }

    public static void showConfirmDialog(Context context, final String msg, final DialogInterface.OnClickListener onClick) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setPositiveButton("OK", onClick)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private static void closeCursors(Cursor imageCursor, Cursor videoCursor) {
        if (imageCursor != null) imageCursor.close();
        if (videoCursor != null) videoCursor.close();
    }

    private static void insertAtTop(ArrayList<Album> albums, Album album) {
        albums.add(0, album);
    }

    /**
     * On API 23 and above, a missing permission starts a request with code 125 and returns false.
     * The answer comes back through the activity's permission callback, so context must be an
     * Activity. Older versions grant it at install time and get true.
     */
    @TargetApi(16)
    public static boolean hasStoragePermission(Context context) {

        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteExternalPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 125);
                return false;
            }
            return true;
        } else return true;
    }

    private static boolean isCameraImage(MediaItem item) {
        return item.path.startsWith(cameraPath);
    }


    public static Cursor queryImages(Context context) {
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.ORIENTATION
        };

        // An empty selection returns every image, and DATE_MODIFIED DESC puts the newest first.
        return MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, "", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    private static void markSelectedItems(ArrayList<Album> albums) {
        Album allPhotos = findAllPhotos(albums);
        // Returns early when there is nothing to match; otherwise every selected item is compared
        // by equals against every item in "all photos".
        if (allPhotos == null || PickerActivity.selectedImages.isEmpty() || allPhotos.items.isEmpty()) return;

        for(MediaItem selectedItem : PickerActivity.selectedImages) {
            for (MediaItem item : allPhotos.items) {
                if (item.equals(selectedItem)) item.selected = true;
            }
        }
    }


    public static Cursor queryVideos(Context context) {
        final String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED
        };

        // No sort order is given here, unlike queryImages.
        return MediaStore.Video.query(context.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection);
    }

    public static int getActionBarThemeId(Context context) {
        context.getTheme().resolveAttribute(R.attr.actionBarTheme, themeValue, true);
        return themeValue.resourceId;
    }

    public static int getActionBarOverlayTheme(Context context) {
        // Picks the AppCompat action bar overlay that matches the lightness of the action bar
        // theme.
        return isLightTheme(context) ? R.style.ThemeOverlay_AppCompat_ActionBar :
                R.style.ThemeOverlay_AppCompat_Dark_ActionBar;
    }

    public static int getOverlayTheme(Context context) {
        // Unlike the action bar overlay, this returns the opposite variant: a dark overlay on a
        // light theme and a light one on a dark theme.
        return isLightTheme(context) ? R.style.ThemeOverlay_AppCompat_Dark :
                R.style.ThemeOverlay_AppCompat_Light;
    }

    public static boolean isLightTheme(Context context) {
        // Reads isLightTheme from the resolved action bar theme; a missing attribute counts as
        // light, and the array is recycled after reading.
        TypedArray arr = context.getTheme().obtainStyledAttributes(getActionBarThemeId(context), new int[] {R.attr.isLightTheme});
        boolean light = arr.getBoolean(0, true);
        arr.recycle();
        return light;
    }

    public static int getTextColor(Context context) {

        // Black on light themes, white on dark ones.
        return isLightTheme(context) ? Color.BLACK : Color.WHITE;
    }


}
