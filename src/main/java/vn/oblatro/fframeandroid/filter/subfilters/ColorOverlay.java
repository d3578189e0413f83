/*
 * Holds a color overlay section: an integer depth plus red, green and blue floats, which
 * ConstructorFilter passes to ColorOverlaySubFilter in that order. Each value stays 0 when its key
 * is absent from the JSON.
 */
package vn.oblatro.fframeandroid.filter.subfilters;

public class ColorOverlay {

	private int colorOverlayDepth;
	private float colorOverlayRed;
	private float colorOverlayGreen;
	private float colorOverlayBlue;

	public int getColorOverlayDepth() {
		return colorOverlayDepth;
	}

	public void setColorOverlayDepth(int colorOverlayDepth) {
		this.colorOverlayDepth = colorOverlayDepth;
	}

	public float getColorOverlayRed() {
		return colorOverlayRed;
	}

	public void setColorOverlayRed(float colorOverlayRed) {
		this.colorOverlayRed = colorOverlayRed;
	}

	public float getColorOverlayGreen() {
		return colorOverlayGreen;
	}

	public void setColorOverlayGreen(float colorOverlayGreen) {
		this.colorOverlayGreen = colorOverlayGreen;
	}

	public float getColorOverlayBlue() {
		return colorOverlayBlue;
	}

	public void setColorOverlayBlue(float colorOverlayBlue) {
		this.colorOverlayBlue = colorOverlayBlue;
	}

}
