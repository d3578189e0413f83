/*
 * Holds the contrast float for ContrastSubFilter; it stays 0 when the key is absent.
 */
package vn.oblatro.fframeandroid.filter.subfilters;

public class Contrast {
	private float contrast = 0;

	public float getContrast() {
		return contrast;
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

}
