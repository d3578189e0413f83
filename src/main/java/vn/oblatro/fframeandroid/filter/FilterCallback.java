/*
 * Callback that receives a chosen Filter object or a filter name.
 */
package vn.oblatro.fframeandroid.filter;

import com.zomato.photofilters.imageprocessors.Filter;

public interface FilterCallback {

		public void onFilterClick(Filter mFilter);

		public void onNameFilter(String name);
		
}
