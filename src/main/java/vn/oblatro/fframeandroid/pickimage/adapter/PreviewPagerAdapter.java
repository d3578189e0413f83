/*
 * A pager with one full-size ImageView per album item, each loaded by Glide without cropping. The
 * view itself serves as the page key: instantiateItem adds it to the container and returns it,
 * isViewFromObject compares by identity, and destroyItem removes that same view. Views are never
 * reused, so every page instantiated builds a new ImageView and starts a new load.
 */
package vn.oblatro.fframeandroid.pickimage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import vn.oblatro.fframeandroid.pickimage.model.Album;
import vn.oblatro.fframeandroid.pickimage.model.MediaItem;

public class PreviewPagerAdapter extends PagerAdapter {
    protected final Album album;
    protected final Fragment fragment;

    public PreviewPagerAdapter(Fragment fragment, Album album) {
        this.album = album;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return album.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view it added as the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Get the item
        MediaItem item = album.items.get(position);

        // Create the image view
        ImageView image = new ImageView(fragment.getActivity());

        // Load the image.
        Glide.with(fragment)
                .load(item.path)
                .asBitmap()
                .into(image);

        // Add the view and return
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The returned view is the key the pager later hands to isViewFromObject and destroyItem.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView created in instantiateItem, so removing it takes the page
        // off the container.
        container.removeView((ImageView)object);
    }
}
