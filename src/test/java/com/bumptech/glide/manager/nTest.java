/*
 * Runs k.get() and n objects on a Robolectric FragmentActivity and checks what the assertions
 * expect of them. It checks the root returned for a FragmentManager and the contents of its
 * private childRequestManagerFragments set. It also checks the flags of a recorder on an
 * ActivityFragmentLifecycle, and whether Glide's bitmap pool keeps one bitmap when the activity
 * reports low memory.
 */
package com.bumptech.glide.manager;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Glide's lifecycle fragment on a real activity's support FragmentManager. */
@RunWith(RobolectricTestRunner.class)
public class nTest {

    /** Keeps whether the lifecycle it listens to is started, and whether it was destroyed. */
    private static class LifecycleRecorder implements LifecycleListener {
        boolean started;
        boolean destroyed;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onStop() {
            started = false;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static Set<n> children(n root) throws Exception {
        // The field is read by reflection, so renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field field = n.class.getDeclaredField("childRequestManagerFragments");
        field.setAccessible(true);
        return (Set<n>) field.get(root);
    }

    /** Glide's bitmap pool holding one 8x8 bitmap, which low memory with a request manager clears. */
    private static BitmapPool poolWithOneBitmap(FragmentActivity activity, Bitmap bitmap) {
        BitmapPool pool = Glide.get(activity).getBitmapPool();
        // The pool is emptied first, so a later get can return only this bitmap or nothing.
        pool.clearMemory();
        pool.put(bitmap);
        return pool;
    }

    @Test
    public void job26_glideFragment_rootLookupChildSetLifecycleForwardingAndLowMemory() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();
        k retriever = k.get();

        n root = retriever.getSupportRequestManagerFragment(fm);
        // Asked again before the pending add has run, the retriever still returns the same root
        // rather than a second one.
        assertSame(root, retriever.getSupportRequestManagerFragment(fm));
        fm.executePendingTransactions();
        // Once the transaction has run, the root can also be found under k.TAG.
        assertSame(root, fm.findFragmentByTag(k.TAG));
        assertSame(root, retriever.getSupportRequestManagerFragment(fm));

        ActivityFragmentLifecycle lifecycle = new ActivityFragmentLifecycle();
        LifecycleRecorder recorder = new LifecycleRecorder();
        lifecycle.addListener(recorder);
        n child = new n(lifecycle);
        // commitNow runs the add at once, so the next assertions see the root's set and the
        // recorder without executing pending transactions.
        fm.beginTransaction().add(child, "child").commitNow();
        assertEquals(Collections.singleton(child), children(root));
        assertTrue(recorder.started);

        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapPool pool = poolWithOneBitmap(activity, bitmap);
        child.setRequestManager(Glide.with(activity));
        activity.onLowMemory();
        assertNull(pool.get(8, 8, Bitmap.Config.ARGB_8888));

        // The activity is paused before it is stopped, in its normal order. The started flag drops
        // on stop, and after destroy the root's set is expected to be empty.
        controller.pause().stop();
        assertFalse(recorder.started);
        controller.destroy();
        assertTrue(recorder.destroyed);
        assertTrue(children(root).isEmpty());
    }

    @Test
    public void rootSkipsItself_repeatedDetachDoesNothing_lowMemoryWithoutRequestManagerKeepsCache() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        n root = k.get().getSupportRequestManagerFragment(fm);
        fm.executePendingTransactions();
        // The root does not appear in its own set.
        assertTrue(children(root).isEmpty());

        n first = new n();
        n second = new n();
        fm.beginTransaction().add(first, "first").add(second, "second").commitNow();
        fm.beginTransaction().remove(first).commitNow();
        // A second onDetach on a fragment that has already been removed must leave the set alone,
        // so second stays its only member.
        first.onDetach();
        assertEquals(Collections.singleton(second), children(root));

        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapPool pool = poolWithOneBitmap(activity, bitmap);
        activity.onLowMemory();
        // This test set no request manager, so low memory is expected to leave the pooled bitmap
        // in place.
        assertSame(bitmap, pool.get(8, 8, Bitmap.Config.ARGB_8888));
    }
}
