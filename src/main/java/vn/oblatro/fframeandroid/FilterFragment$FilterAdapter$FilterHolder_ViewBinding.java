/*
 * Wires a filter list row's views into its holder: the constructor stores the preview image and
 * the name label found in the row view, and unbind nulls them. Unbind clears the target first, so
 * calling it twice throws instead of touching a released holder.
 */
package vn.oblatro.fframeandroid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.framecollage.photoeditor.R;

public class FilterFragment$FilterAdapter$FilterHolder_ViewBinding implements Unbinder {
  private FilterFragment.FilterAdapter.FilterHolder target;

  public FilterFragment$FilterAdapter$FilterHolder_ViewBinding(
      FilterFragment.FilterAdapter.FilterHolder target, View source) {
    this.target = target;

    target.imgFilter = Utils.findRequiredViewAsType(source, R.id.imgFilter, "field 'imgFilter'", ImageView.class);
    target.tvFilterName = Utils.findRequiredViewAsType(source, R.id.tvFilterName, "field 'tvFilterName'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterFragment.FilterAdapter.FilterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFilter = null;
    target.tvFilterName = null;
  }
}
