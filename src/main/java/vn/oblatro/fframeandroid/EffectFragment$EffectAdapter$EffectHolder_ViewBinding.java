/*
 * Wires an effect list row's views into its holder: the constructor finds the circular thumbnail
 * and the name label in the row view and stores them on the target, and unbind clears them again.
 * A second unbind throws, because the first one nulls the stored target.
 */
package vn.oblatro.fframeandroid;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.framecollage.photoeditor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EffectFragment$EffectAdapter$EffectHolder_ViewBinding implements Unbinder {
  private EffectFragment.EffectAdapter.EffectHolder target;

  public EffectFragment$EffectAdapter$EffectHolder_ViewBinding(
      EffectFragment.EffectAdapter.EffectHolder target, View source) {
    this.target = target;

    target.imgEffect = Utils.findRequiredViewAsType(source, R.id.imgEffect, "field 'imgEffect'", CircleImageView.class);
    target.tvEffectName = Utils.findRequiredViewAsType(source, R.id.tvEffectName, "field 'tvEffectName'", TextView.class);
  }

  @Override
  public void unbind() {
    EffectFragment.EffectAdapter.EffectHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgEffect = null;
    target.tvEffectName = null;
  }
}
