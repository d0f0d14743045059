/*
 * Turns taps in the association list into identity selections on the selector. Most positions are
 * shifted down by one, so position 3 selects identity 2.
 */
package com.lanleto.widgetframework.widgets.social;

import android.view.View;
import android.widget.AdapterView;

final class AssocItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SocialSelectorWidget selector;
  
  AssocItemClickListener(SocialSelectorWidget paramSocialSelectorWidget)
  {
    selector = paramSocialSelectorWidget;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (!selector.detailsShown)
    {
      // Position 0 and position 1 both select identity 0, and any position n above 0 selects n -
      // 1.
      if (paramInt > 0) {
        selector.selectIdentity(paramInt - 1);
      } else {
        selector.selectIdentity(0);
      }
    }
    else if (paramInt == 0)
    {
      // While details are shown only position 0 reacts, selecting identity 0. Every other position
      // is ignored.
      selector.selectIdentity(paramInt);
    }
  }
}
