/*
 * Holds the brightness integer for BrightnessSubFilter; it stays 0 when the key is absent.
 */
package vn.oblatro.fframeandroid.filter.subfilters;

public class Brightness {
	private int brightness = 0;

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

}
