/*
 * Supplies pages for the header's photo pager, one for each entry in the widget's sorted sources
 * list, with each page showing that source's bitmap and network badge. It reads the widget's
 * collections directly, so the widget must call notifyDataSetChanged after it changes them.
 */
package com.lanleto.widgetframework.widgets.social;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class PhotoPagerAdapter extends android.support.v4.view.PagerAdapter {
	final ContactHeaderWidget widget;
	PhotoPagerAdapter(final ContactHeaderWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, which makes the pager drop and rebuild every page on
		// each data change, keeping the pages in step with the re-sorted source list.
		return -2;
	}
	
	@Override
	public final CharSequence getPageTitle(int position) {
	    return position + " title";
	}
	
	/**
	 * Each page takes 89% of the pager width, so part of the next photo shows beside it.
	 */
	public final float getPageWidth(int position) {
	    return 0.89f;
	}
	
	/**
	 * Inflates a fresh page, fills it from the source at this position and adds it to the
	 * container; the view itself is returned as the key, which is what isViewFromObject compares.
	 * The badge is made visible only for sources that have an icon.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		final View adapterView = View.inflate(widget.context,
				Layout.widget_header_gallery_item, null);

		final PhotoSourceEnum src = widget.sources.get(position);
		ImageView img = (ImageView) adapterView.findViewById(ViewIds.headeritemimage);
		Bitmap b3 = widget.bitmaps.get(src);
		img.setImageBitmap(b3);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);


		container.addView(adapterView);

		final int iconRes = widget.getSourceIcon(src);	
		final ImageView sourceIconImageView = (ImageView) adapterView.findViewById(ViewIds.header_image_source_icon);

		if (iconRes > 0) {
			sourceIconImageView.setVisibility(View.VISIBLE);
			sourceIconImageView.setImageResource(iconRes);
			
		}

		final SocialNetworkEnum net = widget.toSocialNetwork(src);

		if (net != null) {
			sourceIconImageView.setOnClickListener(new PagerSocialClickListener(this, net));
		}
		
		return (adapterView);
	}
	
	@Override
	public final void notifyDataSetChanged() {
		DebugLog.logDebug(this, "HHHH notifyDataSetChanged()");
		super.notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return widget.sources.size();
	}
	
	@Override
	public final Parcelable saveState() {
		return super.saveState();
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
