/*
 * Turns a JSON array of filter descriptions into FilterItem objects for the photofilters library,
 * pairing each with a thumbnail drawable by its position. createFilterFromJson has Gson build
 * ConvertFilter beans, then adds one sub-filter to a single Filter for each section that is
 * present. getFilterbyName searches the list that FiltersManager holds, and getJson returns raw
 * resource text.
 */
package vn.oblatro.fframeandroid.filter;

import android.content.Context;

import com.framecollage.photoeditor.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellevio.util.AppUtils;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.util.ArrayList;

public class ConstructorFilter {

	/**
	 * Thumbnails are picked by the entry's position in the JSON array, not by its name, so entry 0
	 * gets filter_normal and the 15th entry gets the last drawable; a 16th entry would index past
	 * the end.
	 */
	private static int[] drawables = { R.drawable.filter_normal, R.drawable.filter_starlit, R.drawable.filter_bluemess,
			R.drawable.filter_awestruckvibe, R.drawable.filter_limestutter, R.drawable.filter_nightwhisper,
			R.drawable.filter_glossy, R.drawable.filter_deep, R.drawable.filter_cyan, R.drawable.filter_blue, R.drawable.filter_b_w,
			R.drawable.filter_color_negative, R.drawable.filter_cross_process, R.drawable.filter_light,
			R.drawable.filter_invert };

	/**
	 * Never returns null. Any exception, such as null or malformed json or an index past the
	 * drawables array, is printed, and the items built before it are returned, so a failure at the
	 * fourth entry yields a list of three.
	 */
	public static ArrayList<FilterItem> createFilterFromJson(Context mContext, String json) {
		ArrayList<FilterItem> items = new ArrayList<FilterItem>();
		try {
			Gson mGson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// ConvertFilter objects rather than maps.
			ArrayList<ConvertFilter> mConvertFilter = mGson.fromJson(json, new TypeToken<ArrayList<ConvertFilter>>() {
			}.getType());

			for (int i = 0; i < mConvertFilter.size(); i++) {
				ConvertFilter filter = mConvertFilter.get(i);
				String mNameFilter = filter.getName();
				// Sections missing from the JSON stay null in ConvertFilter and add no sub-filter.
				// Sub-filters are added in the fixed order below, whatever the key order in the
				// JSON.
				Filter mFilter = new Filter();

				if (filter.getBrightness() != null) {
					mFilter.addSubFilter(new BrightnessSubFilter(filter.getBrightness().getBrightness()));
				}
				if (filter.getColorOverlay() != null) {
					mFilter.addSubFilter(new ColorOverlaySubFilter(filter.getColorOverlay().getColorOverlayDepth(), filter.getColorOverlay()
							.getColorOverlayRed(), filter.getColorOverlay().getColorOverlayGreen(), filter.getColorOverlay()
							.getColorOverlayBlue()));
				}
				if (filter.getContrast() != null) {
					mFilter.addSubFilter(new ContrastSubFilter(filter.getContrast().getContrast()));
				}

				if (filter.getVignette() != null) {
					// The context is used only here, for the vignette sub-filter.
					mFilter.addSubFilter(new VignetteSubfilter(mContext, filter.getVignette().getAlpha()));
				}

				if (filter.getToneCurve() != null) {
					// Each channel's rows are [x, y] pairs turned into Points, so the default
					// {{0,0},{255,255}} gives a channel two points. A row with fewer than two
					// values throws and ends the whole parse.
					Point[] rgb = new Point[filter.getToneCurve().getRgb().length];
					for (int j = 0; j < rgb.length; j++) {
						rgb[j] = new Point(filter.getToneCurve().getRgb()[j][0], filter.getToneCurve().getRgb()[j][1]);
					}
					Point[] red = new Point[filter.getToneCurve().getRed().length];
					for (int j = 0; j < red.length; j++) {
						red[j] = new Point(filter.getToneCurve().getRed()[j][0], filter.getToneCurve().getRed()[j][1]);
					}

					Point[] green = new Point[filter.getToneCurve().getGreen().length];
					for (int j = 0; j < green.length; j++) {
						green[j] = new Point(filter.getToneCurve().getGreen()[j][0], filter.getToneCurve().getGreen()[j][1]);
					}

					Point[] blue = new Point[filter.getToneCurve().getBlue().length];
					for (int j = 0; j < blue.length; j++) {
						blue[j] = new Point(filter.getToneCurve().getBlue()[j][0], filter.getToneCurve().getBlue()[j][1]);
					}

					mFilter.addSubFilter(new ToneCurveSubFilter(rgb, red, green, blue));
				}

				if (filter.getSaturation() != null) {
					mFilter.addSubFilter(new SaturationSubfilter(filter.getSaturation().getLevel()));
				}

				FilterItem mFilterItem = new FilterItem(mNameFilter, drawables[i], mFilter);
				items.add(mFilterItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Does a linear, case-sensitive search of the cached thumbs and returns the first match, or
	 * null when the list is null or no name matches.
	 */
	public static FilterItem  getFilterbyName(String name){
		ArrayList<FilterItem>  items = FiltersManager.getFilterThumbs(); 
		if(items!=null){
			for(int i = 0 ; i < items.size() ; i++){
				if(items.get(i).getName().equals(name)){
					return items.get(i);
				}
			}
		}
		return null;
	}
	
	public static String getJson(Context mContext, int res) {
		return AppUtils.readRawResource(mContext, res);
		
	}
}
