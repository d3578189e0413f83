/*
 * Mutable holder for one vignette setting, its alpha.
 */
package vn.oblatro.fframeandroid.filter.subfilters;

public class Vignette {
	/**
	 * Used when the section is present but has no value.
	 */
	private int alpha = 0;

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

}
