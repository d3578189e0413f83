/*
 * Plain bean that Gson fills from one element of the filter JSON array, which
 * ConstructorFilter.createFilterFromJson then reads. The name defaults to an empty string when its
 * key is absent. Each sub-filter section stays null unless its key is present, and that null is
 * what tells the builder to skip the section.
 */
package vn.oblatro.fframeandroid.filter;

import vn.oblatro.fframeandroid.filter.subfilters.Brightness;
import vn.oblatro.fframeandroid.filter.subfilters.ColorOverlay;
import vn.oblatro.fframeandroid.filter.subfilters.Contrast;
import vn.oblatro.fframeandroid.filter.subfilters.Saturation;
import vn.oblatro.fframeandroid.filter.subfilters.ToneCurve;
import vn.oblatro.fframeandroid.filter.subfilters.Vignette;

public class ConvertFilter {

	private String name = "";

	/**
	 * Gson builds each section object from the nested JSON object with the same field name, and
	 * the section's own field defaults apply to any keys left out.
	 */
	private Brightness brightness;
	private ColorOverlay colorOverlay;
	private Contrast contrast;
	private Vignette vignette;
	private ToneCurve toneCurve;
	private Saturation saturation;

	public Brightness getBrightness() {
		return brightness;
	}

	public ColorOverlay getColorOverlay() {
		return colorOverlay;
	}

	public Contrast getContrast() {
		return contrast;
	}

	public String getName() {
		return name;
	}

	public Saturation getSaturation() {
		return saturation;
	}

	public ToneCurve getToneCurve() {
		return toneCurve;
	}

	public Vignette getVignette() {
		return vignette;
	}

	public void setBrightness(Brightness brightness) {
		this.brightness = brightness;
	}

	public void setColorOverlay(ColorOverlay colorOverlay) {
		this.colorOverlay = colorOverlay;
	}

	public void setContrast(Contrast contrast) {
		this.contrast = contrast;
	}

	public void setName(String mName) {
		this.name = mName;
	}

	public void setSaturation(Saturation saturation) {
		this.saturation = saturation;
	}

	public void setToneCurve(ToneCurve toneCurve) {
		this.toneCurve = toneCurve;
	}

	public void setVignette(Vignette vignette) {
		this.vignette = vignette;
	}

}
