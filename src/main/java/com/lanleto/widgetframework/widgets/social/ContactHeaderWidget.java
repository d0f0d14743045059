/*
 * Drives a contact header view: it binds child views found in a supplied layout, collects contact
 * photos from several sources and shows either a single avatar or a swipeable pager of photos.
 * Photo URLs arrive through onPhotoUrl and are handed to the remote image manager, whose
 * PhotoLoadCallback feeds addBitmap, while cached bitmaps enter addBitmap directly through
 * onPhoto. The sources list is kept sorted by priority, and together with the bitmaps map it is
 * shared with PhotoPagerAdapter, which reads both to build pages. setView must run before any
 * callback, since every view field starts null. A single alert slot shows at most one birthday,
 * position or relationship message until a Facebook or LinkedIn removal clears it.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.ViewIds;
import com.lanleto.analytics.events.MatchedPictureEvent;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.TextFitTextView;
import com.lanleto.util.RelativeDateFormatter;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.DisplayMode;
import com.lanleto.widgetframework.events.layout.ItemViewBase;
import com.lanleto.widgetframework.ui.TouchViewPager;
import com.lanleto.widgetframework.ui.abs.PhotoBitmapSource;
import com.lanleto.widgetframework.widgets.ProfileListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ContactHeaderWidget extends ItemViewBase implements
		PhotoBitmapSource, ProfileListener {
	private View headerView = null;
	private TouchViewPager viewPager = null;
	private TextView topTextView = null;
	private TextView birthdayTextView = null;
	private TextView callNameTextView = null;
	private ImageView avatarImageView = null;
	private ImageView sourceIconImageView = null;
	private RelativeLayout avatarContainer = null;

	/**
	 * Final image URL per source, as built by buildImageUrl; an entry is dropped when the matching
	 * network is removed.
	 */
	private HashMap<PhotoSourceEnum, String> pictureUrls = null;
	/**
	 * Loaded bitmap per source; package-visible so PhotoPagerAdapter can read it, and returned as
	 * is by getPhotoBitmaps.
	 */
	HashMap<PhotoSourceEnum, Bitmap> bitmaps = null;
	/**
	 * Sources that have a bitmap, sorted by PhotoPriorityComparator; its size picks between the
	 * single avatar and the pager, and its order is the pager's page order.
	 */
	ArrayList<PhotoSourceEnum> sources = null;
	/** which sources loaded bitmaps */
	private Set<PhotoSourceEnum> loadedSources = null;
	/**
	 * Profile URL per network, filled by onNetworkText and read by both click listeners to open a
	 * profile.
	 */
	HashMap<SocialNetworkEnum, String> socialUrls = null;
	
	private PhotoPagerAdapter adapter = null;

	private DisplayMode viewMode = DisplayMode.CALLSCREEN;
	/**
	 * True once showAlert has filled the alert line; later alerts are ignored until onNetwork
	 * resets it.
	 */
	private boolean alertShown = false;
	/**
	 * While true, the visibility changes made elsewhere are skipped, so that setHidden(false) can
	 * restore the right state later.
	 */
	private boolean hidden = false;

	public ContactHeaderWidget(Context context, BaseWidget baseWidget) {
		super(context, baseWidget);
		bitmaps = new HashMap<PhotoSourceEnum, Bitmap>();
		pictureUrls = new HashMap<PhotoSourceEnum, String>();
		sources = new ArrayList<PhotoSourceEnum>();
		loadedSources = new HashSet<PhotoSourceEnum>();
		socialUrls = new HashMap<SocialNetworkEnum, String>();
		adapter = new PhotoPagerAdapter(this);
	}

	/**
	 * Returns the view passed to setView, or null before that call.
	 */
	@Override
	public final View createView() {
		return headerView;
	}

	/**
	 * In FULLDETAILS mode the top line and the alert line are hidden; other modes only record the
	 * mode, which later picks the analytics label and whether setHidden(false) shows the top line.
	 */
	public final void setViewMode(DisplayMode mode) {
		viewMode = mode;

		switch (viewMode) {
		case FULLDETAILS:
			topTextView.setVisibility(View.INVISIBLE);
			birthdayTextView.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * Looks up every child view by id. The alert line and the pager start invisible, so the single
	 * avatar is shown until a second photo arrives.
	 */
	public final void setView(View parent) {
		headerView = parent;

		viewPager = (TouchViewPager) parent
				.findViewById(ViewIds.headerViewPager);
		topTextView = (TextView) parent
				.findViewById(ViewIds.headerTopTextView);
		callNameTextView = (TextFitTextView) parent
				.findViewById(ViewIds.headerCallNameTextView);
		birthdayTextView = (TextView) parent
				.findViewById(ViewIds.headerTextViewBirthday);
		avatarContainer = (RelativeLayout) parent
				.findViewById(ViewIds.headerAvatarContainer);
		sourceIconImageView = (ImageView) parent
				.findViewById(ViewIds.header_image_source_icon);
		avatarImageView = (ImageView) parent
				.findViewById(ViewIds.headeritemimage);
		birthdayTextView.setVisibility(View.INVISIBLE);
		viewPager.setVisibility(View.INVISIBLE);
		viewPager.setAdapter(adapter);
	}

	private boolean checkSource(PhotoSourceEnum source) {
		for (PhotoSourceEnum key : pictureUrls.keySet()) {
			if (source != null) {
				key.equals(source);
			}
		}
		return true;
	}

	/**
	 * Handles a bitmap delivered from cache; loadedSources keeps a source from being added twice
	 * this way, and null bitmaps are ignored.
	 */
	@Override
	public final void onPhoto(PhotoSourceEnum src, Bitmap bmp) {
		if (bmp != null) {
			if (checkSource(src)
					&& !loadedSources.contains(src)) {
				DebugLog.logDebug(this, "Displaying " + src.name()
						+ "'s pic from cache");

				loadedSources.add(src);
				addBitmap(src, bmp);
			}
		}
	}

	/**
	 * Empty URLs are skipped. The request asks for half the avatar view's current size, e.g. a 200
	 * by 160 view asks for 100 by 80, and the image comes back later through PhotoLoadCallback.
	 */
	@Override
	public final void onPhotoUrl(PhotoSourceEnum src, String url) {
		if (!TextUtils.isEmpty(url)) {
			if (checkSource(src)) {
				AnalyticsManager.getInstance().forward(
						(new MatchedPictureEvent(src,
								viewMode == DisplayMode.CALLSCREEN ? "CallerID"
										: "FullDetails")));

				DebugLog.logDebug(this, "onNewPicture - (" + src + ") " + url);
				int w = avatarImageView.getWidth();
				int h = avatarImageView.getHeight();
				String u = buildImageUrl(src, url);

				pictureUrls.put(src, u);

				RemoteImageManager.getInstance().load(u,
						new PhotoLoadCallback(this, src), w / 2, h / 2);
			}
		}
	}

	/**
	 * Stores the bitmap and rebuilds sources as a sorted copy, replacing the list rather than
	 * changing it in place. A repeated source replaces its bitmap without growing the list.
	 */
	protected final void addBitmap(PhotoSourceEnum src, Bitmap bmp) {
		DebugLog.logDebug(this, "HHHH addBmp (" + sources.size() + ")  - "
				+ src);

		if (bmp != null) {
			bitmaps.put(src, bmp);

			final SocialNetworkEnum net = toSocialNetwork(src);
			
			ArrayList<PhotoSourceEnum> updated = new ArrayList<PhotoSourceEnum>(sources);
			if (!updated.contains(src)) {
				updated.add(src);
			}
			Collections.sort(updated, new PhotoPriorityComparator(this));
			sources = updated;

			int w1 = bmp.getWidth();
			int h1 = bmp.getHeight();
			DebugLog.logDebug(this, "HHHH addBmp (" + sources.size() + ")");

			// Example: a first photo from FACEBOOK gives size 1, so the plain avatar shows it with
			// the Facebook badge; a later TWITTER photo gives size 2, and the pager appears in
			// place of the avatar.
			if (sources.size() == 1) {
				final int iconRes = getSourceIcon(src);
				// A source with no icon (0) hides the badge view instead of leaving a previous
				// badge in it.
				if (iconRes > 0) {
					sourceIconImageView.setImageResource(iconRes);
					if (!hidden) {
						sourceIconImageView.setVisibility(View.VISIBLE);
					}
				} else {
					if (!hidden) {
						sourceIconImageView.setVisibility(View.INVISIBLE);
					}
				}

				sourceIconImageView.setOnClickListener(new SocialLinkClickListener(this, net));

				avatarImageView.setImageBitmap(bmp);
				avatarImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				adapter.notifyDataSetChanged();
			} else if (sources.size() > 1) {
				if (adapter == null) {
					adapter = new PhotoPagerAdapter(this);
					viewPager.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();

				if (!hidden) {
					viewPager.setVisibility(View.VISIBLE);
					avatarContainer.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Only FACEBOOK URLs are changed, by appending a 500 by 500 size query, e.g. "<url>" becomes
	 * "<url>?width=500&height=500"; Locale.ENGLISH keeps the digits ASCII whatever the default
	 * locale.
	 */
	public final static String buildImageUrl(final PhotoSourceEnum src,
			final String originalUrl) {
		String u = originalUrl;
		if (src == PhotoSourceEnum.FACEBOOK) {
			int wh = 500;
			u = String.format(Locale.ENGLISH, "%s?width=%d&height=%d",
					originalUrl, wh, wh);
		}

		return u;
	}

	/**
	 * Maps a photo source to the network whose profile its badge opens; resolver sources and any
	 * others give null, and the pager then attaches no click listener.
	 */
	static SocialNetworkEnum toSocialNetwork(PhotoSourceEnum src) {
		final SocialNetworkEnum net;
		switch (src) {
		case FACEBOOK:
			net = SocialNetworkEnum.FACEBOOK;
			break;
		case TWITTER:
			net = SocialNetworkEnum.TWITTER;
			break;
		case LINKEDIN:
			net = SocialNetworkEnum.LINKEDIN;
			break;
		case GOOGLEPLUS:
			net = SocialNetworkEnum.GOOGLEPLUS;
			break;
		case INSTAGRAM:
			net = SocialNetworkEnum.INSTAGRAM;
			break;
		case RESOLVER:
		case RESOLVER_DEFAULT:
		default:
			net = null;
			break;
		}

		return net;
	}

	/**
	 * Returns the drawable id for a source's badge, or 0 when it has none; callers treat any value
	 * above 0 as an icon to show.
	 */
	static int getSourceIcon(PhotoSourceEnum src) {
		int icon = 0;
		switch (src) {
		case FACEBOOK:
			icon = DrawableResources.icon_facebook;
			break;
		case TWITTER:
			icon = DrawableResources.icon_twitter;
			break;
		case LINKEDIN:
			icon = DrawableResources.icon_linkedin;
			break;
		case GOOGLEPLUS:
			icon = DrawableResources.icon_google;
			break;
		case INSTAGRAM:
			icon = DrawableResources.icon_instagram_border;
			break;

		case RESOLVER:
			icon = DrawableResources.icon;
			break;

		case RESOLVER_DEFAULT:
			icon = DrawableResources.icon;
			break;
		default:
			icon = 0;
			break;
		}

		return icon;
	}

	@Override
	public final void onText(String txt) {
		topTextView.setText(txt);
	}

	/**
	 * Formats the date with RelativeDateFormatter and shows it as a birthday alert, unless another
	 * alert is already on screen.
	 */
	@Override
	public final void onDate(GregorianCalendar date) {
		long mills = date.getTimeInMillis();
		String s = RelativeDateFormatter.formatRelative(mills);
		showAlert(AlertType.Birthday, s);
	}

	/**
	 * The first caller wins: the type's icon is set on the left of the alert line, and alertShown
	 * blocks any later alert until onNetwork clears it.
	 */
	private void showAlert(AlertType alertType, String txt) {
		if (!alertShown) {
			DebugLog.logDebug(this, "setSpecialAlert alertType " + alertType);
			birthdayTextView.setCompoundDrawablesWithIntrinsicBounds(
					alertType.getIconRes(), 0, 0, 0);
			birthdayTextView.setVisibility(View.VISIBLE);
			birthdayTextView.setText(txt);
			alertShown = true;
		}
	}

	@Override
	public final void onSubtitle(String nskType) {
		callNameTextView.setVisibility(View.VISIBLE);
		callNameTextView.setText(nskType); 
	}

	/**
	 * Shows the name text as a position-change alert through the shared single alert slot.
	 */
	@Override
	public final void onName(String name) {
		showAlert(AlertType.PositionChange, name);
	}

	/**
	 * Shows the title text as a relationship-change alert through the same single slot.
	 */
	@Override
	public final void onTitle(String title) {
		showAlert(AlertType.RelationshipChange, title);
	}

	/**
	 * Puts an incoming or outgoing call icon at the start of the top line.
	 */
	@Override
	public final void onFlag(boolean isIncoming) {
		int i = (isIncoming ? DrawableResources.icon_incomming_call_s
				: DrawableResources.icon_outgoing_call_s);
		topTextView.setCompoundDrawablesWithIntrinsicBounds(i, 0, 0, 0);
	}

	@Override
	public final void onNetworkText(SocialNetworkEnum net, String url) {
		socialUrls.put(net, url);
	}

	/**
	 * Removes everything tied to a network: its profile URL and, if it maps to a photo source,
	 * that source's URL, bitmap, loaded mark and pager page. The display then falls back to the
	 * remaining photo or to the default avatar.
	 */
	@Override
	public final void onNetwork(SocialNetworkEnum net) {
		socialUrls.remove(net);
		PhotoSourceEnum src = PhotoSourceEnum.fromSocialNetworkEnum(net);
		if (src != null) {
			DebugLog.logDebug(this, "removePhoto - (" + src + ") ");
			pictureUrls.remove(src);
			bitmaps.remove(src);
			loadedSources.remove(src);
			sources.remove(src);
			adapter.notifyDataSetChanged();
			// Back to one photo: the pager is hidden, and the remaining source's bitmap and badge
			// move to the plain avatar; with two or more left, the pager only refreshes.
			if (sources.size() == 1) {
				if (!hidden) {
					viewPager.setVisibility(View.INVISIBLE);
				}
				PhotoSourceEnum s = sources.get(0);
				Bitmap b = bitmaps.get(s);
				avatarImageView.setImageBitmap(b);
				int i = getSourceIcon(s);
				if (!hidden) {
					avatarContainer.setVisibility(View.VISIBLE);
				}
				sourceIconImageView.setImageResource(i);
				sourceIconImageView.setOnClickListener(new SocialLinkClickListener(this, toSocialNetwork(s)));
				
			} else if (sources.size() == 0) {
				avatarImageView.setImageResource(DrawableResources.default_avatar);
				if (!hidden) {
					avatarContainer.setVisibility(View.VISIBLE);
				}
				sourceIconImageView.setImageBitmap(null);
			}
		}

		// A Facebook or LinkedIn removal also clears the alert line and frees the slot for the
		// next alert, even when that network had no photo.
		if (alertShown
				&& (net == SocialNetworkEnum.FACEBOOK || net == SocialNetworkEnum.LINKEDIN)) {
			birthdayTextView.setVisibility(View.INVISIBLE);
			birthdayTextView.setText("");
			alertShown = false;
		}
	}

	/**
	 * Hiding collapses the pager, avatar and alert. Showing again rebuilds visibility from the
	 * current state: the pager when there is more than one source and the avatar otherwise, the
	 * top line only in CALLSCREEN mode, and the alert line only when an alert is set.
	 */
	public final void setHidden(boolean isHidden) {
		hidden = isHidden;
		if (!hidden) {
			if (sources.size() > 1) {
				viewPager.setVisibility(View.VISIBLE);
				avatarContainer.setVisibility(View.INVISIBLE);
			} else {
				viewPager.setVisibility(View.INVISIBLE);
				avatarContainer.setVisibility(View.VISIBLE);
			}
			if (viewMode == DisplayMode.CALLSCREEN) {
				topTextView.setVisibility(View.VISIBLE);
			}
			if (alertShown) {
				birthdayTextView.setVisibility(View.VISIBLE);
			}
		} else {
			viewPager.setVisibility(View.GONE);
			avatarContainer.setVisibility(View.GONE);
			birthdayTextView.setVisibility(View.GONE);
			topTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the live map, not a copy, so callers see later additions and removals.
	 */
	@Override
	public final Map<PhotoSourceEnum, Bitmap> getPhotoBitmaps() {
		return this.bitmaps;
	}
}
