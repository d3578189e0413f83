// Replacement for the photofilters library: maps each channel through a curve of straight segments.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.Arrays;
import java.util.Comparator;

public class ToneCurveSubFilter implements SubFilter {
    private int[] rgb;
    private int[] red;
    private int[] green;
    private int[] blue;

    /**
     * Red, green and blue are mapped through their own curves first, then all three through rgb.
     */
    public ToneCurveSubFilter(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        this.rgb = toTable(rgb);
        this.red = toTable(red);
        this.green = toTable(green);
        this.blue = toTable(blue);
    }

    /**
     * The 256 values of the curve through the points sorted by x: straight between two points,
     * flat before the first and after the last. No points leave the values as they are.
     */
    private static int[] toTable(Point[] points) {
        // A null array throws here in this stub, where the library's ToneCurveSubFilter uses the
        // straight line from (0,0) to (255,255).
        Point[] sorted = points.clone();
        Arrays.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Float.compare(a.x, b.x);
            }
        });
        int[] table = new int[256];
        int next = 0;
        for (int x = 0; x < 256; x++) {
            while (next < sorted.length && sorted[next].x < x) next++;
            float y;
            if (sorted.length == 0) {
                y = x;
            } else if (next == 0) {
                y = sorted[0].y;
            } else if (next == sorted.length) {
                y = sorted[sorted.length - 1].y;
            } else {
                Point a = sorted[next - 1];
                Point b = sorted[next];
                // Straight lines here, where the library fits a smooth Bezier spline through the
                // points, so values between points differ.
                y = a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
            }
            table[x] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.applyToneCurves(pixels, rgb, red, green, blue);
    }
}
