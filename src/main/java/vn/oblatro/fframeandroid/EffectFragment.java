/*
 * Shows a horizontal strip of filter effects that apply to every photo in the collage. When the
 * view is created, the filter definitions are read from a raw JSON resource into FiltersManager
 * and turned into thumbnail items. Those items go to an adapter whose callback is the hosting
 * MainActivity. Tapping a row sets the activity's applyToAll flag, passes the item's filter and
 * name to the activity, and redraws the list so only the tapped row is highlighted. The activity
 * reference is taken in onCreate, which runs before onCreateView needs it.
 */
package vn.oblatro.fframeandroid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.framecollage.photoeditor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import vn.oblatro.fframeandroid.filter.ConstructorFilter;
import vn.oblatro.fframeandroid.filter.FilterCallback;
import vn.oblatro.fframeandroid.filter.FilterItem;
import vn.oblatro.fframeandroid.filter.FiltersManager;

public class EffectFragment extends Fragment {
	private MainActivity activity;
	@BindView(R.id.lvEffect)
	RecyclerView lvEffect;
	private LinearLayoutManager layoutManager;
	private EffectAdapter adapter;
	private ArrayList<FilterItem> filterItems = new ArrayList<>();

	private void setupList() {
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lvEffect.setLayoutManager(layoutManager);
		// The parsed JSON goes into FiltersManager first, because the next line builds the
		// thumbnails from FiltersManager.getJsonFilters(). FilterFragment's list also reads the
		// thumbs stored here.
		FiltersManager.setJsonFilters(ConstructorFilter.getJson(getContext(), R.raw.fffilter));
		FiltersManager.setFilterThumbs(ConstructorFilter.createFilterFromJson(getContext(), FiltersManager.getJsonFilters()));
		// MainActivity is passed as the FilterCallback, so row taps reach the activity directly.
		adapter = new EffectAdapter(FiltersManager.getFilterThumbs(), activity);
		lvEffect.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_effect, container, false);
		ButterKnife.bind(this, view);
		setupList();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
	}

	class EffectAdapter extends RecyclerView.Adapter {
		ArrayList<FilterItem> items;
		/**
		 * Index of the highlighted row; starting at 0 highlights the first item before any tap.
		 */
		int selectedPosition = 0;
		FilterCallback callback;

		public EffectAdapter(ArrayList<FilterItem> items, FilterCallback callback) {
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
			bindEffect((EffectHolder) holder, position);
		}

		public void bindEffect(EffectHolder holder, int position) {
			final FilterItem item = items.get(position);
			holder.tvEffectName.setText(item.getName());
			holder.imgEffect.setImageResource(item.getImage());

			// Each bind sets both colours, because a recycled holder still has the look of the row
			// it showed before.
			if (selectedPosition == position) {
				holder.tvEffectName.setTextColor(ContextCompat.getColor(getContext(), R.color.frame_border_color));
				holder.imgEffect.setBorderColor(ContextCompat.getColor(getContext(), R.color.frame_border_color));
			} else {
				holder.tvEffectName.setTextColor(Color.DKGRAY);
				// A transparent border disappears.
				holder.imgEffect.setBorderColor(Color.TRANSPARENT);
			}
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Set before the callbacks run, so the activity already sees the all-photos
					// mode when it handles the filter.
					activity.applyToAll = true;
					if (callback != null) {
						callback.onFilterClick(item.getFilter());
						callback.onNameFilter(item.getName());
					}
					selectedPosition = position;
					// Rebinds every visible row, which clears the old highlight and draws the new
					// one. The position captured here stays correct because every rebind replaces
					// this listener.
					notifyDataSetChanged();
				}
			});
		}

		public EffectHolder createHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect, parent, false);
			return new EffectHolder(view);
		}

		class EffectHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.imgEffect)
			CircleImageView imgEffect;
			@BindView(R.id.tvEffectName)
			TextView tvEffectName;

			View rootView;

			public EffectHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
				rootView = view;
			}
		}
	}
}
