/*
 * Robolectric tests of the ButterKnife bindings in the editor's activity, fragments, list rows and
 * save screen. Bound fields must be the layout's own views, clicks must reach their handlers, and
 * an unbind must clear both fields and click listeners. Each test opens the editor through
 * Fixtures.openEditor, then binds and unbinds again by hand over targets that already hold a
 * binding. Clicks go through the click helper, so queued main-looper work runs before the next
 * assertion. An Unbinder may be used once; a second unbind must throw IllegalStateException.
 */
package vn.oblatro.fframeandroid;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.framecollage.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {

    /** Clicks, then runs the main looper, which also lets ButterKnife's debounced clicks through again. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job27_viewBindings_bindFieldsRouteClicksAndUnbindOnlyOnce() throws Exception {
        MainActivity a = Fixtures.openEditor(1);
        View back = a.findViewById(R.id.imgBack);
        View save = a.findViewById(R.id.imgSave);
        // assertSame rather than assertEquals: the fields must hold the layout's own view objects,
        // not equal ones.
        assertSame(back, a.imgBack);
        assertSame(save, a.imgSave);

        // imgSave leaves the open tool: the panel closes and the back button returns.
        View tab = a.findViewById(R.id.tabBorder);
        click(tab);
        click(tab.findViewWithTag("action_corner"));
        assertEquals(View.GONE, back.getVisibility());
        click(save);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.editLayout).getVisibility());

        // Binding again yields a fresh Unbinder, and undoing it nulls the fields and strips back's
        // click listener.
        Unbinder binding = ButterKnife.bind(a);
        binding.unbind();
        assertNull(a.imgBack);
        assertNull(a.imgSave);
        assertFalse(back.hasOnClickListeners());
        assertThrows(IllegalStateException.class, binding::unbind);

        // Rebinding restores the listener, so a click on back now finishes the activity.
        ButterKnife.bind(a);
        click(back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void everyBinding_unbindsOnceThenThrows_andDropsItsClickListeners() throws Exception {
        MainActivity a = Fixtures.openEditor(1);
        LayoutInflater inflater = LayoutInflater.from(a);
        FrameLayout parent = new FrameLayout(a);
        EffectFragment effects = (EffectFragment) a.getSupportFragmentManager().findFragmentByTag("effects");
        // The effects fragment is live in the activity, so its first row must already exist; the
        // other targets are built or inflated here without being shown.
        RecyclerView.ViewHolder effectRow = effects.lvEffect.findViewHolderForAdapterPosition(0);
        FilterFragment filters = new FilterFragment();
        RecyclerView.ViewHolder filterRow = filters.new FilterAdapter(new ArrayList<>(), a).createHolder(parent, 0);
        View filterView = inflater.inflate(R.layout.fg_filter, parent, false);
        View rotateView = inflater.inflate(R.layout.fg_rotate, parent, false);
        // Each row pairs a binding target with the view its bindings are looked up in.
        Object[][] bindings = {
                {effects, effects.getView()},
                {effectRow, effectRow.itemView},
                {filters, filterView},
                {filterRow, filterRow.itemView},
                {new RotateFragment(), rotateView},
                {new SaveImageActivity(), inflater.inflate(R.layout.activity_save_image, parent, false)},
        };
        for (Object[] target : bindings) {
            Unbinder binding = ButterKnife.bind(target[0], (View) target[1]);
            binding.unbind();
            // The target's class name is the failure message, naming the binding that did not
            // throw.
            assertThrows(target[0].getClass().getName(), IllegalStateException.class, binding::unbind);
        }
        assertNull(filters.lvFilter);
        assertFalse(filterView.findViewById(R.id.tvFilterVignette).hasOnClickListeners());
        assertFalse(rotateView.findViewById(R.id.imgFlipVert).hasOnClickListeners());
    }
}
