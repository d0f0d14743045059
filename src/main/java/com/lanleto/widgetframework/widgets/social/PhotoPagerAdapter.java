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

final class PhotoPagerAdapter extends android.support.v4.view.aa {
	final ContactHeaderWidget widget;
	PhotoPagerAdapter(final ContactHeaderWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void a(ViewGroup container, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public final int c() {
		return -2;
	}
	
	@Override
	public final CharSequence a(int position) {
	    return position + " title";
	}
	
	@Override
	public final float e() {
	    return 0.89f;
	}
	
	@Override
	public final Object a(ViewGroup container, int position) {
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
	public final void d() {
		DebugLog.logDebug(this, "HHHH notifyDataSetChanged()");
		super.d();
	}
	
	@Override
	public final int a() {
		return widget.sources.size();
	}
	
	@Override
	public final Parcelable b() {
		return super.b();
	}
	
	@Override
	public final boolean a(View view, Object obj) {
		return view == obj;
	}
}
