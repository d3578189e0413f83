package vn.oblatro.fframeandroid.pickimage.adapter;

import android.support.v4.a.i;
import android.support.v4.view.q;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g_2;

import vn.oblatro.fframeandroid.pickimage.model.Album;
import vn.oblatro.fframeandroid.pickimage.model.MediaItem;

/**
 * One ImageView page per album item. The returned view is also the page's key object.
 */
public class PreviewPagerAdapter extends q {
    protected final Album album;
    protected final i activity;

    public PreviewPagerAdapter(i activity, Album album) {
        this.album = album;
        this.activity = activity;
    }

    @Override
    public int a() {
        return album.items.size();
    }

    @Override
    public boolean a(View view, Object object) {
        // instantiate returns the view itself, so a key matches only its own view.
        return view == object;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // Get the item
        MediaItem item = album.items.get(position);

        // Create the image view
        ImageView image = new ImageView(activity.o());

        // Load the image.
        g_2.a(activity)
                .a(item.path)
                .h()
                .a(image);

        // Add the view and return
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return image;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiate added.
        container.removeView((ImageView)object);
    }
}
