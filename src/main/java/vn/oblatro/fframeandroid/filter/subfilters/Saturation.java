/*
 * Holds the saturation level; it stays 1 when the key is absent.
 */
package vn.oblatro.fframeandroid.filter.subfilters;

public class Saturation {

	private float level = 1;

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}
}
