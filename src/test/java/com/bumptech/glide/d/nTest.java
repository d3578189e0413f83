package com.bumptech.glide.d;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.j;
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

/** Glide's lifecycle fragment n on a real activity's support FragmentManager. */
@RunWith(RobolectricTestRunner.class)
public class nTest {

    @SuppressWarnings("unchecked")
    private static Set<n> children(n root) throws Exception {
        Field field = n.class.getDeclaredField("d");
        field.setAccessible(true);
        return (Set<n>) field.get(root);
    }

    /** Glide's bitmap pool holding one 8x8 bitmap, which low memory with a request manager clears. */
    private static BitmapPool poolWithOneBitmap(FragmentActivity activity, Bitmap bitmap) {
        BitmapPool pool = Glide.get(activity).getBitmapPool();
        pool.clearMemory();
        pool.put(bitmap);
        return pool;
    }

    @Test
    public void job26_glideFragment_rootLookupChildSetLifecycleForwardingAndLowMemory() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();

        n root = k.a().a(fm);
        assertSame(root, k.a().a(fm));
        fm.executePendingTransactions();
        assertSame(root, fm.findFragmentByTag(k.TAG));
        assertSame(root, k.a().a(fm));

        a_2 tracker = new a_2();
        n child = new n(tracker);
        fm.beginTransaction().add(child, "child").commitNow();
        assertEquals(Collections.singleton(child), children(root));
        assertTrue(tracker.started);

        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapPool pool = poolWithOneBitmap(activity, bitmap);
        child.a(new j(activity));
        activity.onLowMemory();
        assertNull(pool.get(8, 8, Bitmap.Config.ARGB_8888));

        controller.pause().stop();
        assertFalse(tracker.started);
        controller.destroy();
        assertTrue(tracker.destroyed);
        assertTrue(children(root).isEmpty());
    }

    @Test
    public void rootSkipsItself_repeatedDetachDoesNothing_lowMemoryWithoutRequestManagerKeepsCache() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        n root = k.a().a(fm);
        fm.executePendingTransactions();
        assertTrue(children(root).isEmpty());

        n first = new n();
        n second = new n();
        fm.beginTransaction().add(first, "first").add(second, "second").commitNow();
        fm.beginTransaction().remove(first).commitNow();
        first.onDetach();
        assertEquals(Collections.singleton(second), children(root));

        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BitmapPool pool = poolWithOneBitmap(activity, bitmap);
        activity.onLowMemory();
        assertSame(bitmap, pool.get(8, 8, Bitmap.Config.ARGB_8888));
    }
}
