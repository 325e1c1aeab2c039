/*
 * Supplies ViewPager pages, one for each resource URI string in the given list, each shown by a
 * WalkthroughPageView. instantiateItem builds a page, adds it to the container and records it in
 * pageViews under its position. destroyItem removes the view from the container and drops the
 * entry, so pageViews holds only pages that are currently attached.
 */
package com.quaronex.app.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaronex.app.views.WalkthroughPageView;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

	protected final String TAG = getClass().getSimpleName();

	private Context context;
	private LayoutInflater inflater;

	private List<String> resourceUris;
	private SparseArray<WalkthroughPageView> pageViews = new SparseArray<WalkthroughPageView>();

	public PhotoPagerAdapter(Context context, List<String> resourceUris) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		this.resourceUris = resourceUris;
	}

	@Override
	public int getCount() {
		return resourceUris == null ? 0 : resourceUris.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity, because instantiateItem returns the page view itself as
		// the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup group, final int position) {
		WalkthroughPageView pageView = new WalkthroughPageView(context);
		pageView.setResourceUri(resourceUris.get(position));
		group.addView(pageView);

		// advances to the next page on click
		if (position < getCount()) {
			pageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a ViewPager container can change pages, so a click inside any other
					// group does nothing.
					if (group instanceof ViewPager) {
						((ViewPager) group).setCurrentItem(position + 1, true);
					}
				}
			});
		}

		// Storing at a position that is already present replaces the earlier page view.
		pageViews.put(position, pageView);
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup group, int position, Object object) {
		group.removeView((RelativeLayout) object);
		pageViews.remove(position);
	}
}
