/*
 * Pairs a bitmap with the Matrix that places it and returns both references as given; neither is
 * copied or checked for null.
 */
package vn.oblatro.fframeandroid.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class TransformedBitmap {
    private Matrix matrix;
    private Bitmap bitmap;

    public TransformedBitmap(Matrix matrix, Bitmap bitmap) {
        this.matrix = matrix;
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
