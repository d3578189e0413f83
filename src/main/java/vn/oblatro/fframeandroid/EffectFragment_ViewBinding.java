/*
 * Binds the effect fragment's RecyclerView field from the inflated layout and clears it on unbind.
 * The lookup fails if the layout lacks that id, and a second unbind throws IllegalStateException.
 */
package vn.oblatro.fframeandroid;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.framecollage.photoeditor.R;

public class EffectFragment_ViewBinding implements Unbinder {
  private EffectFragment target;

  public EffectFragment_ViewBinding(EffectFragment target, View source) {
    this.target = target;

    target.lvEffect = Utils.findRequiredViewAsType(source, R.id.lvEffect, "field 'lvEffect'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EffectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvEffect = null;
  }
}
