/*
 * Shows a single website line in a full-details view. createView inflates the layout hidden, and
 * WebsiteRowListener later fills in the text and reveals it. onRecycle restyles that one line from
 * the model's RowPosition, choosing backgrounds, separator visibility and padding so it fits the
 * surrounding group.
 */
package com.lanleto.widgetframework.fulldetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.ListPositionWidget;
import com.lanleto.widgetframework.events.layout.ListItemView;
import com.lanleto.widgetframework.events.layout.RowPosition;
import com.lanleto.widgetframework.groups.CountSelectionListener;

/**
 * Widget which returns the View to be added to the website container
 */
public final class WebsiteWidget extends ListItemView {

  /**
   * Package-visible so WebsiteRowListener can update them; both are null until createView runs.
   */
  View rootView = null;
  TextView websiteText = null;

  public WebsiteWidget(Context context, BaseWidget model) {
    super(context, model);
  }

  @Override
  public void onRecycle() {
    // Skipped before createView. The separator is made visible first, so a reused view that was
    // BOTTOM or SINGLE shows it again for TOP or MIDDLE.
    if (rootView!=null) {
      ViewGroup iconFrame = (ViewGroup) rootView.findViewById(ViewIds.iconFrame);
      ImageView seperator = (ImageView) rootView.findViewById(ViewIds.bottomseperator);
      TextView eachWebsite = (TextView) rootView.findViewById(ViewIds.widgetfdwebsitetext);
      seperator.setVisibility(View.VISIBLE);
      RowPosition position = ((ListPositionWidget) model).getPosition();
      switch (position) {
        case TOP:
          iconFrame.setBackgroundResource(DrawableResources.profile_left_grey_top);
          eachWebsite.setBackgroundResource(DrawableResources.profile_content_line_top);
          // Padding values are raw pixels, not scaled by density. Only MIDDLE uses a zero top
          // inset; the other positions use -1.
          eachWebsite.setPadding(18, -1, 0, 5);
          break;
        case MIDDLE:
          iconFrame.setBackgroundResource(DrawableResources.profile_left_grey_mid);
          eachWebsite.setBackgroundResource(DrawableResources.profile_content_middle);
          eachWebsite.setPadding(18, 0, 0, 5);
          break;
        case BOTTOM:
          iconFrame.setBackgroundResource(DrawableResources.profile_left_grey_bottom);
          eachWebsite.setBackgroundResource(DrawableResources.profile_content_line_bottom);
          seperator.setVisibility(View.INVISIBLE);
          eachWebsite.setPadding(18, -1, 0, 5);
          break;
        case SINGLE:
          iconFrame.setBackgroundResource(DrawableResources.profile_left_grey_one_line);
          eachWebsite.setBackgroundResource(DrawableResources.profile_content_line_one_line);
          seperator.setVisibility(View.INVISIBLE);
          eachWebsite.setPadding(18, -1, 0, 5);
          break;
      }
    }
  }

  @Override
  public View createView() {
    rootView = View.inflate(context, Layout.widget_fulldetails_website, null);
    websiteText = (TextView) rootView.findViewById(ViewIds.widgetfdwebsitetext);
    rootView.setVisibility(View.GONE);
    return rootView;
  }

  /**
   * Created when the field is initialised, so getListener returns the same instance on every call.
   */
  private CountSelectionListener listener = new WebsiteRowListener(this);

  public CountSelectionListener getListener() {
    return listener;
  }
}
