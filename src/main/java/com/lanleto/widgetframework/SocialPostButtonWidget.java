/*
 * Controls a post button under a root view, and shows it only once the widget is ready and has a
 * non-empty name. markReady shows it at once unless the widget was built as deferred, in which
 * case a later showSocialPost call is needed. The name must be set before that call for the button
 * to appear, and hide hides both the root and the button.
 */
package com.lanleto.widgetframework;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lanleto.ViewIds;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

public final class SocialPostButtonWidget
{
  private Button postButton = null;
  private boolean ready = false;
  private String name = null;
  
  private View rootView = null;

  private boolean deferred = false;
  
  
  
  public SocialPostButtonWidget(View rootView, boolean deferred)
  {
    this.rootView = rootView;
    this.deferred = deferred;
    
    postButton = (Button)rootView.findViewById(ViewIds.controllerPostButtonSocialId);
    
    // The button starts hidden, so the visibility check in showSocialPost lets the first
    // qualifying call through.
    postButton.setVisibility(View.GONE);
  }
  
  
  
  public final void hide()
  {
    rootView.setVisibility(View.GONE);
    postButton.setVisibility(View.GONE);
  }
  
  
  
  public final void showSocialPost()
  {
    // While the button is visible, repeat calls do nothing, so the text is not formatted again.
    if(this.ready && !TextUtils.isEmpty(this.name) && postButton.getVisibility() != View.VISIBLE)
    {
      // post
      postButton.setText(StringCache.getFormatted(StringKey.SOCIALASSOCIATIONIDENTIFYPROFILE__F_NAME, name));
      postButton.setVisibility(View.VISIBLE);

      // ensure visible
      if(rootView.getVisibility() != View.VISIBLE)
      {
        rootView.setVisibility(View.VISIBLE);
      }
    }
  }
  
  
  
  public final View getPostButton()
  {
    return postButton;
  }



  public final void setSelected(boolean b)
  {
    postButton.setSelected(b);
  }



  public final void setClickListener(android.view.View.OnClickListener linkSocialListener)
  {
    postButton.setOnClickListener(linkSocialListener);
  }



  public final void markReady()
  {
    ready = true;
    
    if(!deferred)
    {
      showSocialPost();
    }
  }



  public final void setName(String socialName)
  {
    name = socialName;
  }
}
