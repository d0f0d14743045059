/*
 * Supplies the get-started ViewPager with one page per entry of activity.pageImageIds. Every page
 * but the last shows the image at its own index. The last page instead inflates a login layout
 * whose five social icons get the activity's shared click listener, where each one toggles its
 * network. Pages are plain Views added to and removed from the container, and each View also
 * serves as its page key.
 */
package com.lanleto.ui.screens;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;

final class GetStartedPagerAdapter extends PagerAdapter
{
	final GetStartedActivity activity;
	
	GetStartedPagerAdapter(final GetStartedActivity getStartedActivity)
	{
		activity	=	getStartedActivity;
	}
	
	@Override
	public int getCount() 
	{
		return activity.pageImageIds.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = null;
		
		// With 4 ids, positions 0 to 2 show images 0 to 2 and position 3 shows the login page, so
		// the last id is never displayed.
		if(position == activity.pageImageIds.size() - 1)
		{
			view = View.inflate(activity, Layout.getstarted_vpitemlast, null);
			
			ImageView facebookView  	= 	(ImageView) view.findViewById(ViewIds.loginFacebookImage);
			ImageView twitterView  		= 	(ImageView) view.findViewById(ViewIds.loginTwitterImage);
			ImageView linkedInView  	= 	(ImageView) view.findViewById(ViewIds.loginLinkedInImage);
			ImageView gPlusView  		= 	(ImageView) view.findViewById(ViewIds.loginGplusImage);
			ImageView instagramView  	= 	(ImageView) view.findViewById(ViewIds.loginInstagramImage);
			
			facebookView.setOnClickListener(activity.clickListener);
			twitterView.setOnClickListener(activity.clickListener);
			linkedInView.setOnClickListener(activity.clickListener);
			gPlusView.setOnClickListener(activity.clickListener);
			instagramView.setOnClickListener(activity.clickListener);
		}
		else
		{
			view = View.inflate(activity, Layout.getstarted_vpitem, null);
			ImageView imageView = (ImageView) view.findViewById(ViewIds.headeritemimage);
			imageView.setImageResource(activity.pageImageIds.get(position));
		}
		
		// The view is inflated with no parent, so it is attached here; destroyItem removes this
		// same object and isViewFromObject matches it by identity.
		container.addView(view);
		return view;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == object;
	}
}
