/*
 * Robolectric tests of how FrameContainer and FrameView read collage JSON and lay frames out. With
 * the preview flag the container shrinks its size, margins, radii and each frame's bounds; without
 * it values come through as stored. A malformed size or a missing inner margin makes initFromJson
 * return null. The FrameView tests place single frames in a 300 x 300 container, expand them,
 * apply an inner margin and read back the rounded corners from the clip path that draw uses.
 */
package vn.oblatro.fframeandroid.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FrameContainerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A one-frame collage; unit is the size unit, or null for a template without one. */
    private static JSONObject collage(String size, String unit, String border, int margin, int innerRadius, int outerRadius, String bounds) throws Exception {
        // The outer margin here is always 99, yet the tests expect 10, or 5 in preview, so the
        // container does not take it from this key.
        JSONObject json = new JSONObject().put("FFrameContainerKey_Size", size).put("FFrameContainerKey_BorderColor", border)
                .put("FFrameContainerKey_InnerMargin", margin).put("FFrameContainerKey_OuterMargin", 99)
                .put("FFrameContainerKey_InnerCornerRadius", innerRadius).put("FFrameContainerKey_OuterCornerRadius", outerRadius)
                .put("FFrameContainerKey_ShadowRadius", 0).put("FFrameContainerKey_ShadowOpacity", 0)
                .put("FFrameContainerKey_FFrames", new org.json.JSONArray().put(new JSONObject().put("FFrameKey_BGColor", "#DDDDDD").put("FFrameKey_Bounds", bounds)));
        return unit == null ? json : json.put("FFrameContainerKey_Size_Unit", unit);
    }

    @Test
    public void previewScale_roundsSizeHalfUpHalvesMarginsAndRadiiKeepingPositiveRadiiAtLeastOne() throws Exception {
        FrameContainer preview = new FrameContainer(context).initFromJson(collage("{125, 250}", "px", "#FFFFFF", 5, 1, 9, "{{0, 0}, {125, 250}}"), true);

        // The expected sizes fit a scale of 0.54: 125 x 0.54 = 67.5 rounds half up to 68, and 250
        // x 0.54 = 135.
        assertEquals(68, preview.getSizeWidth());
        assertEquals(135, preview.getSizeHeight());
        // Integer halving: inner margin 5 -> 2, outer margin 10 -> 5, outer radius 9 -> 4; an
        // inner radius of 1 would halve to 0 but is kept at 1.
        assertEquals(2, preview.getInnerMargin());
        assertEquals(5, preview.getOuterMargin());
        assertEquals(1, preview.getInnerCornerRadius());
        assertEquals(4, preview.getOuterCornerRadius());
        FrameView frame = preview.frames.get(0);
        // The frame's bounds round down, 67.5 -> 67, yet the frame still counts as on the right
        // edge of a 68-wide container.
        assertEquals(new Rect(0, 0, 67, 135), frame.getRect());
        assertEquals(true, frame.isRightEdge());

        FrameContainer square = new FrameContainer(context).initFromJson(collage("{100, 100}", "px", "#FFFFFF", 0, 0, 0, "{{0, 0}, {100, 100}}"), true);
        assertEquals(0, square.getInnerCornerRadius());
        assertEquals(0, square.getOuterCornerRadius());
    }

    @Test
    public void initFromJson_readsComponentColourTakesOuterMarginFromResourcesSizesByUnitAndRejectsBadInput() throws Exception {
        FrameContainer px = new FrameContainer(context).initFromJson(collage("{300, 300}", "px", "{255, 10, 20, 30}", 4, 0, 0, "{{0, 0}, {299, 300}}"), false);
        // Four numbers are read as alpha, red, green, blue and written back as #AARRGGBB: 10, 20,
        // 30 become 0A, 14, 1E.
        assertEquals(Color.argb(255, 10, 20, 30), px.getBorderColor());
        assertEquals("#FF0A141E", px.toJson().getString("FFrameContainerKey_BorderColor"));
        assertEquals(10, px.getOuterMargin());
        assertEquals(300, px.getSizeWidth());

        // Without a unit the size matches the frame bounds, 299 x 300, instead of the declared 300
        // x 300.
        FrameContainer template = new FrameContainer(context).initFromJson(collage("{300, 300}", null, "#FFFFFF", 4, 0, 0, "{{0, 0}, {299, 300}}"), false);
        assertEquals(299, template.getSizeWidth());
        assertEquals(300, template.getSizeHeight());

        // A size with one number, or a missing inner margin, makes initFromJson return null.
        assertNull(new FrameContainer(context).initFromJson(collage("{300}", "px", "#FFFFFF", 4, 0, 0, "{{0, 0}, {300, 300}}"), false));
        JSONObject noMargin = collage("{300, 300}", "px", "#FFFFFF", 4, 0, 0, "{{0, 0}, {300, 300}}");
        noMargin.remove("FFrameContainerKey_InnerMargin");
        assertNull(new FrameContainer(context).initFromJson(noMargin, false));
    }

    @Test
    public void frameViewJson_readsHashColourOnlyDropsAlphaScalesPreviewAndKeepsWhatWasReadBeforeBadBounds() throws Exception {
        JSONObject json = new JSONObject().put("FFrameKey_BGColor", "#80112233").put("FFrameKey_Bounds", "{{10, 20}, {300, 400}}")
                .put("FFrameKey_BackgroundDrawablePath", "images/pattern_1.png");
        FrameView frame = new FrameView(context).parseFromJson(json, false, 0);
        // Bounds are origin then size: {10, 20} plus {300, 400} gives right 310 and bottom 420;
        // the #80 alpha is dropped on the way back out.
        assertEquals(new Rect(10, 20, 310, 420), frame.getRect());
        assertEquals("#112233", frame.toJson().getString("FFrameKey_BGColor"));
        assertEquals("images/pattern_1.png", frame.toJson().getString("FFrameKey_BackgroundDrawablePath"));
        // Preview bounds scale by 0.54 and round down: 10 -> 5, 20 -> 10, 310 -> 167, 420 -> 226.
        assertEquals(new Rect(5, 10, 167, 226), new FrameView(context).parseFromJson(json, true, 0).getRect());

        // put changes the same json object, so the bounds carry over; a colour without a leading #
        // falls back to #E3E3E3.
        FrameView named = new FrameView(context).parseFromJson(json.put("FFrameKey_BGColor", "red"), false, 0);
        assertEquals("#E3E3E3", named.toJson().getString("FFrameKey_BGColor"));

        // Bad bounds still give a frame, with no rect but with the colour read before them.
        FrameView broken = new FrameView(context).parseFromJson(json.put("FFrameKey_BGColor", "#445566").put("FFrameKey_Bounds", "{{1, 2}}"), false, 0);
        assertNotNull(broken);
        assertNull(broken.getRect());
        assertEquals("#445566", broken.toJson().getString("FFrameKey_BGColor"));
    }

    @Test
    public void frameView_innerMarginMovesOnlyInnerEdgesAndOuterRadiusRoundsOnlyContainerCorners() {
        FrameView corner = frame(new Rect(0, 0, 90, 90));
        FrameView middle = frame(new Rect(110, 110, 190, 190));
        FrameView strip = frame(new Rect(0, 110, 300, 190));
        FrameView last = frame(new Rect(210, 210, 299, 300));
        // expandRect(10) pushes each inner edge 10 outward and leaves border edges alone; last's
        // right edge, 299 of 300, counts as border and stays.
        assertEquals(new Rect(0, 0, 100, 100), corner.getRectFull());
        assertEquals(new Rect(100, 100, 200, 200), middle.getRectFull());
        assertEquals(new Rect(0, 100, 300, 200), strip.getRectFull());
        assertEquals(new Rect(200, 200, 299, 300), last.getRectFull());

        for (FrameView frame : new FrameView[]{corner, middle, strip, last}) {
            frame.setMarginInner(20);
        }
        // A margin of 20 pulls each inner edge of the expanded rect in by 20: corner 100 -> 80,
        // middle 100 -> 120 and 200 -> 180.
        assertEquals(new Rect(0, 0, 80, 80), corner.getRect());
        assertEquals(new Rect(120, 120, 180, 180), middle.getRect());
        assertEquals(new Rect(0, 120, 300, 180), strip.getRect());
        assertEquals(new Rect(220, 220, 299, 300), last.getRect());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) middle.getLayoutParams();
        assertArrayEquals(new int[]{120, 120, 60, 60}, new int[]{params.leftMargin, params.topMargin, params.width, params.height});

        // The outer radius of 20 goes only on container corners, top-left for corner and
        // bottom-right for last; strip meets both side borders but no corner, so it keeps 5.
        assertArrayEquals(new float[]{20, 5, 5, 5}, radii(corner), 0.01f);
        assertArrayEquals(new float[]{5, 5, 5, 5}, radii(middle), 0.01f);
        assertArrayEquals(new float[]{5, 5, 5, 5}, radii(strip), 0.01f);
        assertArrayEquals(new float[]{5, 5, 20, 5}, radii(last), 0.01f);
    }

    /** A frame placed in a 300 x 300 container with an inner margin of 10. */
    private FrameView frame(Rect rect) {
        FrameView frame = new FrameView(context);
        frame.setRect(rect);
        frame.calculatePositionInContainer(300, 300);
        frame.expandRect(10);
        return frame;
    }

    /** The corner radii (top-left, top-right, bottom-right, bottom-left) the frame clips its drawing to. */
    private static float[] radii(FrameView frame) {
        frame.layout(0, 0, frame.getRect().width(), frame.getRect().height());
        frame.setCornerInnerRadius(5);
        frame.setCornerOuterRadius(20);
        Path[] clip = new Path[1];
        // Only the clip path is wanted, so the bitmap size does not matter; the overriding canvas
        // records the path that draw passes to clipPath.
        frame.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                clip[0] = path;
                return true;
            }
        });
        float w = frame.getWidth();
        float h = frame.getHeight();
        float[] r = {h, h, 0, 0};
        // approximate returns triples of fraction, x, y; a point with x at 0 or w lies on a
        // straight side or where a corner arc meets it.
        float[] points = clip[0].approximate(0.5f);
        for (int i = 0; i < points.length; i += 3) {
            if (points[i + 1] == 0) {
                r[0] = Math.min(r[0], points[i + 2]);
                r[3] = Math.max(r[3], points[i + 2]);
            } else if (points[i + 1] == w) {
                r[1] = Math.min(r[1], points[i + 2]);
                r[2] = Math.max(r[2], points[i + 2]);
            }
        }
        // Each straight side starts below the top radius and ends above the bottom one: for an
        // 80-high frame whose left side runs from y 20 to 75, top-left is 20 and bottom-left 80 -
        // 75 = 5.
        return new float[]{r[0], r[1], h - r[2], h - r[3]};
    }
}
