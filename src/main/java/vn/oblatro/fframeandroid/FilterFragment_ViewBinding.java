/*
 * Connects FilterFragment to its layout. It stores the list, the adjustment panel and its value
 * label, and builds the seekbar and label lists in brightness, contrast, saturation, vignette
 * order. Clicks on the four labels go to the fragment's onClick. The constructor must find all
 * these ids in the inflated view, or the lookup fails. unbind nulls the fields, removes the four
 * click listeners and drops the target, so a second unbind throws.
 */
package vn.oblatro.fframeandroid;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.framecollage.photoeditor.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  /**
   * The four clickable label views are kept so unbind can remove their listeners.
   */
  private View brightnessView;

  private View contrastView;

  private View saturationView;

  private View vignetteView;

  public FilterFragment_ViewBinding(final FilterFragment target, View source) {
    this.target = target;

    View view;
    target.lvFilter = Utils.findRequiredViewAsType(source, R.id.lvFilter, "field 'lvFilter'", RecyclerView.class);
    target.llFilterMore = Utils.findRequiredViewAsType(source, R.id.llFilterMore, "field 'llFilterMore'", LinearLayout.class);
    target.tvFilterMore = Utils.findRequiredViewAsType(source, R.id.tvFilterMore, "field 'tvFilterMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvFilterBrightness, "method 'onClick'");
    brightnessView = view;
    // A debouncing listener ignores further clicks until the current one has finished and the main
    // thread has run again, so a double tap does not toggle an adjustment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFilterContrast, "method 'onClick'");
    contrastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFilterSaturation, "method 'onClick'");
    saturationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFilterVignette, "method 'onClick'");
    vignetteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The order of this list is the index order the fragment relies on for maxValues, scales and
    // labelIds.
    target.seekbarFilterMore = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.seekbarFilterBrightness, "field 'seekbarFilterMore'", AppCompatSeekBar.class), 
        Utils.findRequiredViewAsType(source, R.id.seekbarFilterContrast, "field 'seekbarFilterMore'", AppCompatSeekBar.class), 
        Utils.findRequiredViewAsType(source, R.id.seekbarFilterSaturation, "field 'seekbarFilterMore'", AppCompatSeekBar.class), 
        Utils.findRequiredViewAsType(source, R.id.seekbarFilterVignette, "field 'seekbarFilterMore'", AppCompatSeekBar.class));
    // These are the same view objects as the click targets above, so tvFilters.indexOf on a
    // clicked view finds its position.
    target.tvFilters = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tvFilterBrightness, "field 'tvFilters'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tvFilterContrast, "field 'tvFilters'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tvFilterSaturation, "field 'tvFilters'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tvFilterVignette, "field 'tvFilters'", TextView.class));
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvFilter = null;
    target.llFilterMore = null;
    target.tvFilterMore = null;
    target.seekbarFilterMore = null;
    target.tvFilters = null;

    // Clearing the listeners stops the views from calling onClick on a fragment whose fields are
    // now null.
    brightnessView.setOnClickListener(null);
    brightnessView = null;
    contrastView.setOnClickListener(null);
    contrastView = null;
    saturationView.setOnClickListener(null);
    saturationView = null;
    vignetteView.setOnClickListener(null);
    vignetteView = null;
  }
}
