/*
 * Binds MainActivity's back and save images and sends taps on either one to the activity's
 * onClick, which receives the tapped view. Each image is found once, cast to ImageView for the
 * field, and kept so unbind can remove its listener. The cast fails if the layout uses another
 * view type under that id.
 */
package vn.oblatro.fframeandroid;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.framecollage.photoeditor.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View backView;

  private View saveView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    backView = view;
    // Debounced, so a quick second tap is dropped until the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSave, "field 'imgSave' and method 'onClick'");
    target.imgSave = Utils.castView(view, R.id.imgSave, "field 'imgSave'", ImageView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.imgSave = null;

    // Clearing the listeners stops the views from calling onClick on an activity whose fields are
    // now null.
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
