/*
 * Shows a row of four image buttons that rotate the collage's selected frame left or right or flip
 * it horizontally or vertically. The button views are bound in onCreateView and released in
 * onDestroyView, and every click goes through onClick, which picks the transform by view id. Each
 * transform builds new versions of both the frame's bitmap and its current bitmap and hands the
 * pair to setBitmaps. When no frame is selected, a click does nothing.
 */
package vn.oblatro.fframeandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.framecollage.photoeditor.R;

import vn.oblatro.fframeandroid.util.ImageTransforms;

public class RotateFragment extends Fragment {
    /**
     * The four button fields are set by the view binding and nulled again on unbind, so they are
     * only valid between onCreateView and onDestroyView.
     */
    @BindView(R.id.imgRotateLeft)
    ImageView imgRotateLeft;
    @BindView(R.id.imgRotateRight)
    ImageView imgRotateRight;
    @BindView(R.id.imgFlipHoriz)
    ImageView imgFlipHoriz;
    @BindView(R.id.imgFlipVert)
    ImageView imgFlipVert;
    /**
     * Set in onCreate(Bundle). onClick dereferences it without a null check, so clicks must not arrive
     * before that call.
     */
    private MainActivity activity;
    private Unbinder unbinder;

    // Inflates the rotate/flip toolbar layout and binds its views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_rotate, container, false);
        // The Unbinder is kept so onDestroyView can release these views; it throws
        // IllegalStateException if unbind runs a second time.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the button fields and their click listeners, so the fragment keeps no references
        // into the destroyed view tree.
        unbinder.unbind();
    }

    // Keeps a reference to the hosting MainActivity
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Whatever getActivity() returns must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();

    }

    // Applies the transform to both the original and the current bitmap of the selected photo
    @OnClick({R.id.imgRotateLeft, R.id.imgRotateRight, R.id.imgFlipHoriz, R.id.imgFlipVert})
    public void onClick(View v) {
        // The case labels are the same four ids bound to this handler, and a click from any other
        // view matches no case and is ignored.
        switch (v.getId()) {
            case R.id.imgRotateLeft:
                // The selected frame may be null when nothing is picked. Both bitmaps are
                // transformed from their current state, so a left rotation followed by a right one
                // restores the frame's original orientation.
                if (activity.collage.selectedFrame != null) {
                    activity.collage.selectedFrame.setBitmaps(
                            ImageTransforms.rotateLeft(activity.collage.selectedFrame.getBitmap()),
                            ImageTransforms.rotateLeft(activity.collage.selectedFrame.getCurrentBitmap()));
                }
                break;
            case R.id.imgRotateRight:
                if (activity.collage.selectedFrame != null)
                    activity.collage.selectedFrame.setBitmaps(
                            ImageTransforms.rotateRight(activity.collage.selectedFrame.getBitmap()),
                            ImageTransforms.rotateRight(activity.collage.selectedFrame.getCurrentBitmap()));
                break;
            case R.id.imgFlipHoriz:
                if (activity.collage.selectedFrame != null)
                    activity.collage.selectedFrame.setBitmaps(
                            ImageTransforms.flipHorizontal(activity.collage.selectedFrame.getBitmap()),
                            ImageTransforms.flipHorizontal(activity.collage.selectedFrame.getCurrentBitmap()));
                break;
            case R.id.imgFlipVert:

                // Same pattern as the other cases: both bitmaps get the same flip, so they stay
                // aligned with each other.
                if (activity.collage.selectedFrame != null)
                    activity.collage.selectedFrame.setBitmaps(
                            ImageTransforms.flipVertical(activity.collage.selectedFrame.getBitmap()),
                            ImageTransforms.flipVertical(activity.collage.selectedFrame.getCurrentBitmap()));
                break;
        }

    }
}
