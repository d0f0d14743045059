/*
 * Shows the phone section of a full-details view as a hidden container, which PhoneRowListener
 * fills with one row per phone entry. createView must run before any rows arrive, since the
 * listener writes into rootView and phoneContainer. onRecycle chooses each row's backgrounds and
 * bottom separator from the model's RowPosition and the row's index, so the section's rows join
 * the surrounding group.
 */
package com.lanleto.widgetframework.fulldetails;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.ListPositionWidget;
import com.lanleto.widgetframework.events.layout.ListItemView;
import com.lanleto.widgetframework.events.layout.RowPosition;
import com.lanleto.widgetframework.groups.TripleTextListener;

import java.util.ArrayList;

/**
 * Widget which returns the View to be added to the phoneSms container
 */
public final class PhoneWidget extends ListItemView {

  /**
   * These fields are package-visible so PhoneRowListener can read and update them directly.
   */
  View rootView = null;
  LinearLayout phoneContainer = null;
  /**
   * True until the first row is built; that row alone shows the call icon.
   */
  boolean showIcon = true;
  /**
   * Rows in the order they were added. Index 0 is the topmost row, and the styling below is driven
   * by this order.
   */
  ArrayList<View> rows = new ArrayList<View>();
  /**
   * Screen density used to size rows; it stays 1 until the constructor reads the display metrics.
   */
  float density = 1f;

  private TripleTextListener listener = new PhoneRowListener(this);

  public PhoneWidget(Context context, BaseWidget model) {
    super(context, model);
    // Density comes from the default display, reached through the application context rather than
    // the widget's own context.
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager mainWindow= (WindowManager) AppManager.getContext().getSystemService(Context.WINDOW_SERVICE);
    mainWindow.getDefaultDisplay().getMetrics(metrics);
    density = metrics.density;
  }

  @Override
  public View createView() {
    rootView = View.inflate(context, Layout.widget_fulldetails_phonesms, null);
    phoneContainer = (LinearLayout) rootView.findViewById(ViewIds.widgetfdphonecontainer);
    rootView.setVisibility(View.GONE);
    return rootView;
  }

  public TripleTextListener getListener() {
    return listener;
  }


  /**
   * Styles row 0 as the top of a group with a visible separator. With more than one row, the
   * separator is padded on the left by the icon frame's width so it starts after the icon column;
   * that width is 0 if the frame has not been laid out yet.
   */
  private void applyTopStyle() {
    View rowTop = rows.get(0);
    RelativeLayout rowRlTop = (RelativeLayout) rowTop.findViewById(ViewIds.phoneRowContainer);
    ViewGroup iconFrameTop = (ViewGroup) rowTop.findViewById(ViewIds.iconFrame);
    ImageView seperatorTop = (ImageView) rowTop.findViewById(ViewIds.bottomseperator);
    seperatorTop.setVisibility(View.VISIBLE);
    iconFrameTop.setBackgroundResource(DrawableResources.profile_left_grey_top);
    rowRlTop.setBackgroundResource(DrawableResources.profile_content_line_top);
    if (rows.size()>1) {
      seperatorTop.setPadding(iconFrameTop.getWidth(), 0, 1, 0);
    }
  }

  /**
   * Styles the row at index as a middle row with a visible separator.
   */
  private void applyMiddleStyle(int index) {
    View rowMid = rows.get(index);
    RelativeLayout rowRl = (RelativeLayout) rowMid.findViewById(ViewIds.phoneRowContainer);
    ViewGroup iconFrame = (ViewGroup) rowMid.findViewById(ViewIds.iconFrame);
    ImageView seperator = (ImageView) rowMid.findViewById(ViewIds.bottomseperator);
    seperator.setVisibility(View.VISIBLE);
    iconFrame.setBackgroundResource(DrawableResources.profile_left_grey_mid);
    rowRl.setBackgroundResource(DrawableResources.profile_content_middle);
  }

  /**
   * Styles the row at index as the last row of a group and hides its separator.
   */
  private void applyBottomStyle(int index) {
    View view = rows.get(index);
    RelativeLayout rowRl = (RelativeLayout) view.findViewById(ViewIds.phoneRowContainer);
    ViewGroup iconFrame = (ViewGroup) view.findViewById(ViewIds.iconFrame);
    ImageView seperator = (ImageView) view.findViewById(ViewIds.bottomseperator);
    seperator.setVisibility(View.INVISIBLE);
    iconFrame.setBackgroundResource(DrawableResources.profile_left_grey_bottom);
    rowRl.setBackgroundResource(DrawableResources.profile_content_line_bottom);
  }

  @Override
  public void onRecycle() {
    // Does nothing until createView has run and at least one row exists. The model must be a
    // ListPositionWidget, or the cast throws.
    if (rootView!=null && rows.size()>0) {
      RowPosition rowPosition = ((ListPositionWidget)model).getPosition();
      switch (rowPosition) {
        // The section starts a group that continues below, so row 0 is the top row and all others
        // are middle rows; for example, 3 rows give top, middle, middle.
        case TOP:
          // apply top helper
          if (rows.size()==1) {
            applyTopStyle();
          } else {
            applyTopStyle();
             for (int i=1;i<rows.size();i++) {
               applyMiddleStyle(i);
             }
          }
          break;
        // The group continues both above and below, so every row is a middle row.
        case MIDDLE:
          for (int i=0;i<rows.size();i++) {
            applyMiddleStyle(i);
          }
          break;
        // The last row closes the group; for example, 3 rows give middle, middle, bottom.
        case BOTTOM:
          if (rows.size()==1) {
            applyBottomStyle(0);
          } else {
            for (int i=0;i<rows.size()-1;i++) {
              applyMiddleStyle(i);
            }
            applyBottomStyle(rows.size()-1);
          }
          break;
        // One row gets the one-line backgrounds. Otherwise the rows run top, middles, bottom; for
        // example, 2 rows give top then bottom, because the loop from 1 to size-2 is empty.
        case SINGLE:
          if (rows.size()==1) {
            View view = rows.get(0);
            RelativeLayout rowRl = (RelativeLayout) view.findViewById(ViewIds.phoneRowContainer);
            ViewGroup iconFrame = (ViewGroup) view.findViewById(ViewIds.iconFrame);
            ImageView seperator = (ImageView) view.findViewById(ViewIds.bottomseperator);
            seperator.setVisibility(View.INVISIBLE);
            iconFrame.setBackgroundResource(DrawableResources.profile_left_grey_one_line);
            rowRl.setBackgroundResource(DrawableResources.profile_content_line_one_line);
          } else {
            applyTopStyle();
            for (int i=1;i<rows.size()-1;i++) {
              applyMiddleStyle(i);
            }
            applyBottomStyle(rows.size() - 1);
          }
          break;
      }
    }
  }

}
