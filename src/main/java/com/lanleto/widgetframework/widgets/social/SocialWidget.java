/*
 * A list widget for social identities. The constructor's setup builds a HorizontalSocialWidget, a
 * SocialWidgetController as the listener and a SocialItemsAdapter. The controller writes network,
 * selected and identity into this widget as events arrive. The adapter and the click listener read
 * those fields to lay out and handle rows. createIdentityView builds the identity row used by
 * several adapters.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.events.layout.ItemViewBase;
import com.lanleto.widgetframework.ui.uiwidget.HorizontalSocialWidget;
import com.lanleto.widgetframework.widgets.ActionListener;
import com.lanleto.widgetframework.widgets.IdentityListener;

public class SocialWidget
  extends ItemViewBase
{
  protected HorizontalSocialWidget listWidget = null;
  protected IdentityListener listener = null;
  protected SocialItemsAdapter adapter = null;
  /**
   * Set by the controller's onNetwork and read when a profile is opened.
   */
  protected SocialNetworkEnum network = null;
  /**
   * When true, a tap on the identity row does not fire the callback, and the row shows the round
   * check icon.
   */
  protected boolean selected = false;
  /**
   * When non-null it takes row 0 of the adapter and shifts every item down by one.
   */
  protected SocialIdentityDetails identity = null;
  /**
   * Fired by a tap on the identity row while not selected.
   */
  protected ActionListener callback = null;
  /**
   * Installed on the list by the controller once identities arrive.
   */
  AdapterView.OnItemClickListener itemClickListener = new SocialItemClickListener(this);
  
  public SocialWidget(Context paramContext, BaseWidget paramBaseWidget)
  {
    super(paramContext, paramBaseWidget);
    // Setup runs inside the constructor, so subclass field initializers have not run yet.
    // ExtendedSocialWidget swaps the listener after this returns.
    setup(paramContext, paramBaseWidget);
  }
  
  public final void setCallback(ActionListener paramActionListener)
  {
    callback = paramActionListener;
  }
  
  protected void setup(Context paramContext, BaseWidget paramBaseWidget)
  {
    listWidget = new HorizontalSocialWidget(paramContext);
    // The list widget carries the base widget as its tag.
    listWidget.setTag(paramBaseWidget);
    listener = new SocialWidgetController(this);
    adapter = new SocialItemsAdapter(this);
    listWidget.setAdapter(adapter);
    listWidget.setmShouldAnimate(true);
  }
  
  @Override
  public final View createView()
  {
    return listWidget;
  }
  
  public final IdentityListener getListener()
  {
    return listener;
  }
  
  protected final void showItems()
  {
    // The same state value the controller checks and sets in onIdentityToggled.
    listWidget.setState(63);
  }
  
  /**
   * The first flag shows the check image, and the second replaces it with the round icon. The
   * second has no effect unless the first is true.
   */
  public static View createIdentityView(SocialIdentityDetails paramSocialIdentityDetails, boolean paramBoolean1, boolean paramBoolean2)
  {
    String str = paramSocialIdentityDetails.getFullName();
    String pictureUrl = paramSocialIdentityDetails.getPictureUrl();
    // Inflated with the application context, so it can be called from any adapter.
    View localView = View.inflate(AppManager.getContext(), Layout.widget_socialassicitem, null);
    ImageView localImageView = (ImageView)localView.findViewById(ViewIds.wsassocItemImage);
    if (paramBoolean1)
    {
      ImageView checkedImageView = (ImageView)localView.findViewById(ViewIds.wsassocItemChecked);
      if (paramBoolean2) {
        checkedImageView.setImageResource(DrawableResources.icon_cmn_round);
      }
      checkedImageView.setVisibility(View.VISIBLE);
    }
    TextView localTextView = (TextView)localView.findViewById(ViewIds.wsassocItemtext);
    // The picture is loaded only for a non-empty URL. Otherwise the layout's image stays.
    if (!TextUtils.isEmpty(pictureUrl)) {
      RemoteImageManager.getInstance().displayUrl(pictureUrl, localImageView);
    }
    localTextView.setText(str);
    return localView;
  }
  
  public final void refreshList()
  {
    listWidget.refresh();
  }
}
