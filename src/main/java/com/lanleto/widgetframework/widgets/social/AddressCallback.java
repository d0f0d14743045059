package com.lanleto.widgetframework.widgets.social;

import com.lanleto.analytics.events.SocialFeedLoadedEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.widgetframework.widgets.TextListener;

/**
 * Shows the resolved address on the map row. Only the first address is shown: it sets
 * mapWidget.loggedIn, and text that arrives while that is set is ignored.
 */
final class AddressCallback
  implements TextListener
{
  final MapWidget mapWidget;
  
  AddressCallback(MapWidget paramMapWidget)
  {
    mapWidget = paramMapWidget;
  }
  
  @Override
  public final void onText(String paramString)
  {
    if (!mapWidget.loggedIn)
    {
      // The address is stored before the row is marked loaded. The model is updated only after
      // every row change and the analytics event.
      mapWidget.mapRow.setmMapAdress(paramString);
      mapWidget.loggedIn = true;
      mapWidget.mapRow.setState(63);
      mapWidget.mapRow.setMap(paramString);
      mapWidget.mapRow.setOnClickListener(new AddressClickListener(this));
      AnalyticsManager.getInstance().forward(new SocialFeedLoadedEvent("address", "CallerID"));
      mapWidget.model.attach();
    }
  }
}
