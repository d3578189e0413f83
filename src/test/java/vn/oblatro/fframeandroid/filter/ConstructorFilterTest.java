/*
 * Robolectric tests of ConstructorFilter, which turns filter JSON into FilterItems, and of its
 * lookup by name over the static thumbnail list held by FiltersManager. Tests replace that shared
 * list with setFilterThumbs, and the After method puts the original back so one test's list never
 * leaks into another. Bad JSON must give a partial or empty list rather than an exception.
 */
package vn.oblatro.fframeandroid.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.framecollage.photoeditor.R;
import com.zomato.photofilters.imageprocessors.SubFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ConstructorFilterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before any test swaps the list.
     */
    private final ArrayList<FilterItem> thumbs = FiltersManager.getFilterThumbs();

    @After
    public void restoreThumbs() {
        FiltersManager.setFilterThumbs(thumbs);
    }

    @Test
    public void job22_filtersFromJson_everyPresetBuiltAndFoundByName() throws Exception {
        ArrayList<FilterItem> items = ConstructorFilter.createFilterFromJson(context, ConstructorFilter.getJson(context, R.raw.fffilter));
        assertEquals(15, items.size());
        assertEquals("Normal", items.get(0).getName());
        assertEquals(R.drawable.filter_invert, items.get(14).getImage());
        FiltersManager.setFilterThumbs(items);

        FilterItem negative = ConstructorFilter.getFilterbyName("Color Negative");
        assertSame(items.get(11), negative);
        // The native pixel library is loaded by MainActivity's class.
        Class.forName("vn.oblatro.fframeandroid.MainActivity", true, getClass().getClassLoader());
        // copy with true yields a mutable bitmap; one built from an int array is immutable.
        Bitmap photo = Bitmap.createBitmap(new int[]{0xFF336699}, 1, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        // red 51 -> 43 -> 212, green 102 -> 153, blue 153 -> 169 -> 86
        assertEquals(0xFFD49956, negative.getFilter().processFilter(photo).getPixel(0, 0));
    }

    @Test
    public void createFilterFromJson_badInputKeepsWhatWasBuiltAndNamesMatchExactly() {
        // Empty and malformed text both give an empty list, not an exception.
        assertEquals(0, create("").size());
        assertEquals(0, create("{not json").size());
        // A tone-curve point with one number stops the list at the entry before it.
        assertEquals(1, create("[{\"name\":\"A\"},{\"name\":\"B\",\"toneCurve\":{\"rgb\":[[0]]}},{\"name\":\"C\"}]").size());
        // One thumbnail per entry: a 16th entry is dropped.
        assertEquals(15, create("[" + String.join(",", Collections.nCopies(16, "{}")) + "]").size());

        // The empty toneCurve and colorOverlay objects still add sub-filters, and the expected
        // order differs from the key order in this JSON, so the builder uses its own fixed order.
        ArrayList<FilterItem> items = create("[{\"saturation\":{\"level\":2},\"toneCurve\":{},\"vignette\":{\"alpha\":9},"
                + "\"contrast\":{\"contrast\":2},\"colorOverlay\":{},\"brightness\":{\"brightness\":5}},{\"name\":\"Deep\"}]");
        StringBuilder order = new StringBuilder();
        for (SubFilter sub : items.get(0).getFilter().getSubFilters()) order.append(sub.getClass().getSimpleName()).append(' ');
        assertEquals("BrightnessSubFilter ColorOverlaySubFilter ContrastSubFilter VignetteSubfilter ToneCurveSubFilter SaturationSubfilter ",
                order.toString());

        // With no thumbnail list the lookup gives null instead of throwing.
        FiltersManager.setFilterThumbs(null);
        assertNull(ConstructorFilter.getFilterbyName("Deep"));
        FiltersManager.setFilterThumbs(items);
        // The unnamed first entry is skipped without failing.
        assertSame(items.get(1), ConstructorFilter.getFilterbyName("Deep"));
        // Matching is case-sensitive.
        assertNull(ConstructorFilter.getFilterbyName("deep"));
    }

    private ArrayList<FilterItem> create(String json) {
        return ConstructorFilter.createFilterFromJson(context, json);
    }
}
