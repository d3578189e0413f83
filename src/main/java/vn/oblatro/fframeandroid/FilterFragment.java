/*
 * Lets the user pick a preset filter and tune brightness, contrast, saturation and vignette for
 * the photo selected in the collage. The preset list reuses the thumbs already stored in
 * FiltersManager, and taps go to MainActivity as the FilterCallback. There are four seekbars, one
 * per adjustment. On each user drag they store a scaled value on the selected frame and rebuild a
 * filter from that frame's preset plus the four adjustments. Tapping an adjustment label toggles
 * which seekbar is shown, and a callback registered on the activity moves the seekbars back in
 * step whenever the activity reports an action.
 */
package vn.oblatro.fframeandroid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.framecollage.photoeditor.R;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vn.oblatro.fframeandroid.filter.ConstructorFilter;
import vn.oblatro.fframeandroid.filter.FilterCallback;
import vn.oblatro.fframeandroid.filter.FilterItem;
import vn.oblatro.fframeandroid.filter.FiltersManager;

/**
 * Per-photo filtering: one preset from the list plus four manual adjustments. Every change sets
 * applyToAll to false, so it targets selectedFrame.
 */
public class FilterFragment extends Fragment {
	@BindView(R.id.lvFilter)
	RecyclerView lvFilter;
	private LinearLayoutManager layoutManager;
	private MainActivity activity;
	private FilterAdapter adapter;

	/**
	 * presetFilters holds the subfilters of the last picked preset. adjustFilters is rebuilt on
	 * every seekbar move from the preset named by the selected photo.
	 */
	com.zomato.photofilters.imageprocessors.Filter presetFilters = new com.zomato.photofilters.imageprocessors.Filter();
	com.zomato.photofilters.imageprocessors.Filter adjustFilters = new com.zomato.photofilters.imageprocessors.Filter();

	/**
	 * The order is brightness, contrast, saturation, vignette. Index i here must match index i in
	 * tvFilters, labelIds, maxValues, scales and getParam/setParam.
	 */
	@BindViews({ R.id.seekbarFilterBrightness, R.id.seekbarFilterContrast, R.id.seekbarFilterSaturation, R.id.seekbarFilterVignette }) List<AppCompatSeekBar> seekbarFilterMore;
	@BindView(R.id.tvFilterMore)
	TextView tvFilterMore;
	@BindView(R.id.llFilterMore)
	LinearLayout llFilterMore;
	@BindViews({ R.id.tvFilterBrightness, R.id.tvFilterContrast, R.id.tvFilterSaturation, R.id.tvFilterVignette }) List<TextView> tvFilters;

	private int[] labelIds = new int[] {
			R.string.brightness,
			R.string.contrast,
			R.string.saturation,
			R.string.vignette
	};
	private ArrayList<FilterItem> filterItems = new ArrayList<>();

	/**
	 * Index of the adjustment whose seekbar is shown, or -1 when the panel is closed.
	 */
	private int selectedAdjustment = -1;
	// Upper bound of each adjustment; the seekbar range is maxValues[i] / scales[i]
	private double[] maxValues = { 100, 9.99, 9.99, 255 };
	// Adjustment value per seekbar step
	private double[] scales = { 1, 0.01, 0.01, 1 };
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, so progress changes made in
	 * code are ignored.
	 */
	private boolean tracking = false;

	private void setupSeekBars() {
		for (int i = 0; i < seekbarFilterMore.size(); i++) {
			// For example, brightness gets 100 / 1 = 100 steps and vignette gets 255 / 1 = 255
			// steps.
			seekbarFilterMore.get(i).setMax((int) (maxValues[i] / scales[i]));
			// Turns the stored value back into steps, e.g. a brightness of 40 becomes 40 / 1 =
			// progress 40. With no selected frame the bar keeps the progress it already had.
			if (activity.collage.selectedFrame != null) seekbarFilterMore.get(i).setProgress((int) (activity.collage.selectedFrame.getParam(i) / scales[i]));
			final int index = i;
			seekbarFilterMore.get(i).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The setProgress calls from onAction and from the preset click also land
					// here; returning early stops them from storing values or reapplying filters.
					if (!tracking) return;
					DecimalFormat df = new DecimalFormat("#0.00");
					// Shows the value in place of the label, e.g. progress 150 on the contrast bar
					// prints 1.50.
					tvFilterMore.setText(df.format(progress * scales[index]));
					activity.applyToAll = false;
					if (activity.collage.selectedFrame == null) return;
					// Stores the scaled value on the frame, so the rebuild below and later seekbar
					// syncs read it back through getParam.
					activity.collage.selectedFrame.setParam(progress * scales[index], index);

					// Rebuild: this photo's own preset first, then the four manual adjustments
					adjustFilters.clearSubFilters();
					FilterItem preset = ConstructorFilter.getFilterbyName(activity.collage.selectedFrame.getFilterName());
					// If no preset is found under the frame's name, only the four adjustments are
					// applied.
					if (preset != null) for (com.zomato.photofilters.imageprocessors.SubFilter filter : preset.getFilter().getSubFilters()) adjustFilters.addSubFilter(filter);
					// Brightness and vignette are cut to ints and contrast and saturation to
					// floats, matching what each subfilter constructor takes.
					adjustFilters.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter((int) activity.collage.selectedFrame.getParam(0)));
					adjustFilters.addSubFilter(new ContrastSubFilter((float) activity.collage.selectedFrame.getParam(1)));
					adjustFilters.addSubFilter(new SaturationSubfilter((float) activity.collage.selectedFrame.getParam(2)));
					adjustFilters.addSubFilter(new VignetteSubfilter(activity, (int) activity.collage.selectedFrame.getParam(3)));

					// adjustFilters is the same object on every call; only its subfilters change
					// before it is handed to the activity.
					activity.onFilterClick(adjustFilters);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					tracking = true;
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					tracking = false;
				}
			});
		}
	}

	private void setupList() {
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lvFilter.setLayoutManager(layoutManager);
		// Uses the thumbs that EffectFragment.setupList stores in FiltersManager; this fragment
		// does not load them itself.
		adapter = new FilterAdapter(FiltersManager.getFilterThumbs(), activity);
		lvFilter.setAdapter(adapter);

		setupSeekBars();
		// On each action the seekbars move to the selected frame's stored values. That does not
		// reapply filters, because tracking is false. The value text is also put back to the open
		// adjustment's label.
		activity.setCallback(new MainActivity.ActionCallback() {
			@Override
			public void onAction() {
				for (int i = 0; i < seekbarFilterMore.size(); i++) {
					if (activity.collage.selectedFrame != null) {
						seekbarFilterMore.get(i).setProgress((int) (activity.collage.selectedFrame.getParam(i) / scales[i]));
					}
					if (selectedAdjustment != -1) tvFilterMore.setText(getString(labelIds[selectedAdjustment]));
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_filter, container, false);
		ButterKnife.bind(this, view);
		setupList();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
	}

	class FilterAdapter extends RecyclerView.Adapter {
		public ArrayList<FilterItem> items;
		FilterCallback callback;

		public FilterAdapter(ArrayList<FilterItem> items, FilterCallback callback) {
			this.items = items;
			this.callback = callback;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindFilter((FilterHolder) holder, position);
		}

		public void bindFilter(final FilterHolder holder, final int position) {
			final FilterItem item = items.get(position);
			holder.imgFilter.setImageResource(item.getImage());
			holder.tvFilterName.setText(item.getName());
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cleared before the early return, as in the seekbar handler, so even a tap
					// with no selected photo leaves applyToAll false.
					activity.applyToAll = false;
					if (activity.collage.selectedFrame == null || callback == null) return;
					// Keeps a copy of the picked preset's subfilters in place of the previous
					// preset's.
					presetFilters.clearSubFilters();
					for (com.zomato.photofilters.imageprocessors.SubFilter filter : item.getFilter().getSubFilters()) presetFilters.addSubFilter(filter);
					callback.onFilterClick(item.getFilter());
					callback.onNameFilter(item.getName());
					// Resets the frame's adjustment values after the preset is applied, then moves
					// the seekbars to match. These setProgress calls do not rebuild the filter,
					// because tracking is false.
					activity.collage.selectedFrame.resetParams();
					for (int i = 0; i < seekbarFilterMore.size(); i++) {
						seekbarFilterMore.get(i).setProgress((int) (activity.collage.selectedFrame.getParam(i) / scales[i]));
					}
					// Replaces any number left from a drag with the open adjustment's name.
					if (selectedAdjustment != -1) tvFilterMore.setText(getString(labelIds[selectedAdjustment]));
				}
			});
		}

		public FilterHolder createHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
			return new FilterHolder(view);
		}

		class FilterHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.imgFilter)
			ImageView imgFilter;
			@BindView(R.id.tvFilterName)
			TextView tvFilterName;

			View rootView;

			public FilterHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
				rootView = view;
			}
		}
	}

	/**
	 * Tapping the open adjustment closes the whole panel; tapping another one hides the previous
	 * seekbar and shows the new one. For example, tapping contrast while brightness is open turns
	 * the brightness label black and hides its bar. It then sets selectedAdjustment to 1 and shows
	 * the contrast bar, and the panel stays visible.
	 */
	private void toggleAdjustment(int pos) {
		if (selectedAdjustment == pos) {
			selectedAdjustment = -1;
			tvFilters.get(pos).setTextColor(Color.BLACK);
			seekbarFilterMore.get(pos).setVisibility(View.GONE);
			llFilterMore.setVisibility(View.GONE);
		} else {
			if (selectedAdjustment != -1) {
				tvFilters.get(selectedAdjustment).setTextColor(Color.BLACK);
				seekbarFilterMore.get(selectedAdjustment).setVisibility(View.GONE);
			}

			selectedAdjustment = pos;
			tvFilterMore.setText(getString(labelIds[selectedAdjustment]));
			tvFilters.get(pos).setTextColor(ContextCompat.getColor(getContext(), R.color.frame_border_color));
			seekbarFilterMore.get(selectedAdjustment).setVisibility(View.VISIBLE);
			if (llFilterMore.getVisibility() == View.GONE) llFilterMore.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({ R.id.tvFilterBrightness, R.id.tvFilterContrast, R.id.tvFilterSaturation, R.id.tvFilterVignette }) public void onClick(View view) {
		// indexOf finds the view because tvFilters holds the same four views the click is bound
		// to, giving 0 to 3 in seekbar order.
		toggleAdjustment(tvFilters.indexOf(view));
	}
}
