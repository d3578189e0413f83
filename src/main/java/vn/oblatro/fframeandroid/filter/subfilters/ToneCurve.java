/*
 * Holds four channel curves as arrays of [x, y] rows, each defaulting to the two points (0,0) and
 * (255,255), a straight line. ConstructorFilter turns every row into a Point, and a channel whose
 * key is absent from the JSON keeps its default.
 */
package vn.oblatro.fframeandroid.filter.subfilters;

public class ToneCurve {

	private int[][] rgb = { { 0, 0 }, { 255, 255 } };
	private int[][] red = { { 0, 0 }, { 255, 255 } };
	private int[][] green = { { 0, 0 }, { 255, 255 } };
	private int[][] blue = { { 0, 0 }, { 255, 255 } };

	public int[][] getBlue() {
		return blue;
	}

	public int[][] getGreen() {
		return green;
	}

	public int[][] getRed() {
		return red;
	}

	public int[][] getRgb() {
		return rgb;
	}

	public void setBlue(int[][] blue) {
		this.blue = blue;
	}

	public void setGreen(int[][] green) {
		this.green = green;
	}

	public void setRed(int[][] red) {
		this.red = red;
	}

	public void setRgb(int[][] rgb) {
		this.rgb = rgb;
	}

}
