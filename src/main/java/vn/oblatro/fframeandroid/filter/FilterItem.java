/*
 * Pairs a filter name, a thumbnail drawable id and the Filter that applies it, as
 * ConstructorFilter builds them.
 */
package vn.oblatro.fframeandroid.filter;

import com.zomato.photofilters.imageprocessors.Filter;

public class FilterItem {
	private String name;
	private int image ;
	private  Filter filter;

	
	public FilterItem(String name,int drawable, Filter filter){
	  this.name = name;
	  this.image = drawable;
	  this.filter = filter;
	}
	
	/**
	 * Copies field references only, so both items share the same Filter object.
	 */
	public FilterItem(FilterItem filterItem) {
		this.name = filterItem.getName();
		this.image = filterItem.getImage();
		this.filter = filterItem.getFilter();
	}

	public Filter getFilter() {
		return filter;
	}

	public int getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

}
