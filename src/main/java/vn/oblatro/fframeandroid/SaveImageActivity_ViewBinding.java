/*
 * Finds the activity's two required views in source and stores them in its fields, then clears
 * those fields on unbind; a second unbind throws IllegalStateException.
 */
package vn.oblatro.fframeandroid;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.framecollage.photoeditor.R;

public class SaveImageActivity_ViewBinding implements Unbinder {
  private SaveImageActivity target;

  public SaveImageActivity_ViewBinding(SaveImageActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainer'", FrameLayout.class);
    target.gestureFrameLayout = Utils.findRequiredViewAsType(source, R.id.gestureLayout, "field 'gestureFrameLayout'", GestureFrameLayout.class);
  }

  @Override
  public void unbind() {
    SaveImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;
    target.gestureFrameLayout = null;
  }
}
