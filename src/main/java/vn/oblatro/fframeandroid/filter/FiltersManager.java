/*
 * Process-wide static holder for the filter JSON text and the thumbs built from it. Both are null
 * until set.
 */
package vn.oblatro.fframeandroid.filter;

import java.util.ArrayList;

/**
 * Holds the filter JSON text and the thumbs built from it, shared by the effect and filter lists.
 */
public class FiltersManager {

	private static String jsonFilters;
	/**
	 * The setter stores and the getter returns this same list, so a change by one caller is seen
	 * by all.
	 */
	private static ArrayList<FilterItem> filterThumbs;

	public static String getJsonFilters() {
		return jsonFilters;
	}

	public static void setJsonFilters(String jsonFilters) {
		FiltersManager.jsonFilters = jsonFilters;
	}

	public static ArrayList<FilterItem> getFilterThumbs() {
		return filterThumbs;
	}

	public static void setFilterThumbs(ArrayList<FilterItem> filterThumbs) {
		FiltersManager.filterThumbs = filterThumbs;
	}
}
