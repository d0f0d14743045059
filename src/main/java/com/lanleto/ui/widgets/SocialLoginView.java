/*
 * Panel of image buttons, one per social network, each showing that network's logged-in or
 * logged-out image. Inflating builds the buttons and then draws each one's state from the
 * notifier's authorization check. A click on a button is throttled to one per 2 seconds. It then
 * starts authorization through the registered activity when the network is not authorized, or else
 * shows a confirmation dialog. The dialog's yes listener logs out and calls refreshLoginButtons
 * again. Clicks do nothing until setAuthActivity has been called with an activity that is still
 * alive.
 */
package com.lanleto.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.UIManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class SocialLoginView extends LinearLayout implements View.OnClickListener {

	private TextView header = null; 
	private ImageView facebookImage = null;
	private ImageView googlePlusImage = null;
	private ImageView linkedInImage = null;
	private ImageView twitterImage = null;
	private ImageView instagramImage = null;
	private ImageView xingImage = null;
	
	/**
	 * Held weakly so this view does not keep the activity alive. Once the activity is collected,
	 * clicks are ignored.
	 */
	private WeakReference<SocialAuthorizingActivity> authActivity = null;
	
	public SocialLoginView(Context context) {
		super(context);
		initViews();
	}
	
	public SocialLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	@TargetApi(11)
	public SocialLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


	}
	
	public void setAuthActivity(SocialAuthorizingActivity activity) {
		authActivity = new WeakReference<SocialAuthorizingActivity>(activity);
	}
    
    /**
     * The buttons are found before refreshLoginButtons runs, which needs them to set their images.
     * In the layout editor the lookups and listeners are skipped.
     */
    private void initViews() {
    	inflate(getContext(), Layout.sociallogin, this);
    	if(!isInEditMode()) {
    	
    		facebookImage = (ImageView)findViewById(ViewIds.socialLoginFacebookImage);
    		googlePlusImage = (ImageView)findViewById(ViewIds.socialLoginGooglePlusImage);
    		twitterImage = (ImageView)findViewById(ViewIds.socialLoginTwitterImage);
    		linkedInImage = (ImageView)findViewById(ViewIds.socialLoginLinkedInImage);
    		header = (TextView)findViewById(ViewIds.socialLoginHeader);
    		instagramImage = (ImageView)findViewById(ViewIds.socialLoginInstagramImage);
    		xingImage = (ImageView)findViewById(ViewIds.socialLoginXingImage);
    	
    		header.setText(StringCache.get(StringKey.SOCIAL_LOGINBUTTONSHEADER));
    		facebookImage.setOnClickListener(this);
    		googlePlusImage.setOnClickListener(this);
    		twitterImage.setOnClickListener(this);
    		linkedInImage.setOnClickListener(this);
    		instagramImage.setOnClickListener(this);
    		xingImage.setOnClickListener(this);
    	
    	}
    	refreshLoginButtons();
    }
    
    /**
     * Time of the last accepted click in milliseconds, where 0 means no click yet.
     */
    private long lastClickTime = 0;
    
	@Override
	public void onClick(View view) {
		long now = Calendar.getInstance().getTimeInMillis();
		// On the first click the timer starts now, and now is pushed 2100 ms ahead so the 2000 ms
		// check below passes.
		if(lastClickTime == 0) {
			lastClickTime = Calendar.getInstance().getTimeInMillis();
			now += 2100;
		}
		
		// Without a live activity there is nothing to authorize through, so the click is dropped.
		if ((authActivity == null) || (authActivity.get() == null)) {
			return;
		}
		else if (now - lastClickTime > 2000){
			lastClickTime = Calendar.getInstance().getTimeInMillis();
			SocialNetworkEnum network = null;
			if(view == facebookImage) {
				network = SocialNetworkEnum.FACEBOOK;
			} else if(view == googlePlusImage) {
				network = SocialNetworkEnum.GOOGLEPLUS;
			} else if(view == twitterImage) {
				network = SocialNetworkEnum.TWITTER;
			} else if(view == linkedInImage) {
				network = SocialNetworkEnum.LINKEDIN;
			} else if(view == instagramImage) {
				network = SocialNetworkEnum.INSTAGRAM;
			} else if(view == xingImage) {
				network = SocialNetworkEnum.XING;
			}
		
			// A view that matches no button leaves network null and is ignored.
			if(network != null) {
				if(!MissedCallNotifier.getInstance().isAuthorized(network)) {
					// Not yet authorized, so the tap starts login. The activity is passed so the
					// authorization flow has an activity to work with.
					MissedCallNotifier.getInstance().authorize(network, authActivity.get());
				} else {
					String title = StringCache.get(StringKey.SOCINET);
					String message = String.format(StringCache.get(StringKey.SOCIAL_LOGOUTDIALOGTEXT), 
							network.getDisplayName() );
					String yes = StringCache.get(StringKey.YESDIALOG);
					String no = StringCache.get(StringKey.NODIALOG);
					// Yes logs out and refreshes the buttons, while no only dismisses the dialog.
					DialogInterface.OnClickListener yesListener = new LogoutClickListener(this, network);
					DialogInterface.OnClickListener noListener = new DismissClickListener(this);
					UIManager.getInstance().showConfirmDialog(title, message, yes, no, yesListener, noListener);
				}
			}
		}
	}
	
	
	/**
	 * Sets each supported network's button to the image for its current login state. Networks
	 * without login support are skipped and their views are left as they are.
	 */
	public final void refreshLoginButtons() {
		for(SocialNetworkEnum network : SocialNetworkEnum.values()) {
			if(network.isLoginSupported()) {
				boolean loggedIn = MissedCallNotifier.getInstance().isAuthorized(network);
				ImageView imageView = null;
				int drawable = 0;
				// The first switch picks the button view, and the second picks the logged-in or
				// logged-out image for it.
				switch(network) {
				case FACEBOOK:
					imageView = facebookImage;
					break;
				case TWITTER:
					imageView = twitterImage;
					break;
				case GOOGLEPLUS:
					imageView = googlePlusImage;
					break;
				case LINKEDIN:
					imageView = linkedInImage;
					break;
				case INSTAGRAM:
					imageView = instagramImage;
					break;
				case XING:
					imageView = xingImage;
					break;
				}
				
				switch(network) {
				case TWITTER:
					drawable = (loggedIn)? DrawableResources.slogin_twitter_loggedin: DrawableResources.slogin_twitter_loggedout;
					break;
				case FACEBOOK:
					drawable = (loggedIn)? DrawableResources.slogin_fb_loggedin: DrawableResources.slogin_fb_loggedout;
					break;
				case GOOGLEPLUS:
					drawable = (loggedIn)? DrawableResources.slogin_gplus_loggedin: DrawableResources.slogin_gplus_loggedout;
					break;
				case LINKEDIN:
					drawable = (loggedIn)? DrawableResources.slogin_linkedin_loggedin: DrawableResources.slogin_linkedin_loggedout;
					break;
				case INSTAGRAM:
					drawable = (loggedIn)? DrawableResources.slogin_instagram_loggedin: DrawableResources.slogin_instagram_loggedout;
					break;
				case XING:
					drawable = (loggedIn)? DrawableResources.slogin_xg_loggedin: DrawableResources.slogin_xg_loggedout;
					break;
				}
				
				imageView.setImageResource(drawable);
			}
		}
	}
}
