/*
 * Turns events from the observed contact into network lookups once NetworkSearchController has
 * registered it. A name event searches by name. The two index events treat their argument as an
 * index into the contact's phone numbers and emails. Each query string is sent at most once per
 * controller, compared ignoring case. A network is queried only if it has reported a login result,
 * either needs no login for search or is logged in, has no id on the contact yet, and can search
 * that kind of field. Lookups report back to the controller itself, and each request id other than
 * -1 is kept so stopSearch can cancel it.
 */
package com.lanleto.social;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.broadcast.SourceListener;

import java.util.Iterator;

final class SearchCallbackAdapter extends SourceListener
{
  final NetworkSearchController owner;

  SearchCallbackAdapter(NetworkSearchController paramNetworkSearchController)
  {
    this.owner = paramNetworkSearchController;
  }

  /**
   * These events do not start any search.
   */
  public final void onHide()
  {
  }

  public final void onNameSource(NameSourceEnum paramNameSourceEnum)
  {
    String str2 = this.owner.owner.getName(paramNameSourceEnum);
    if (!this.owner.hasQueried(str2))
    {
      ServiceLocator.getLogger().debug(this.owner.getClass().getName(), "searchNetworks using query -" + str2);
      Iterator localIterator = this.owner.authStates.keySet().iterator();
      while (localIterator.hasNext())
      {
        SocialNetworkEnum localSocialNetworkEnum = (SocialNetworkEnum)localIterator.next();
        boolean bool2 = ((Boolean)this.owner.authStates.get(localSocialNetworkEnum)).booleanValue();
        String str3 = this.owner.owner.getNetworkId(localSocialNetworkEnum);
        // A network stops being searched as soon as a match sets its id, and nothing new starts
        // after stopSearch.
        if (((localSocialNetworkEnum.shouldAuthForSearch() && bool2) || (!localSocialNetworkEnum.shouldAuthForSearch()))
            && (AppManager.isNullOrEmpty(str3)) && (!this.owner.stopped)
            && (this.owner.owner.getNetworkId(localSocialNetworkEnum) == null))
        {
          SocialProvider localSocialProvider = (SocialProvider)this.owner.searchers.get(localSocialNetworkEnum);
          if (localSocialProvider.getNetwork().canSearchNames())
          {
            int i = localSocialProvider.lookupByQuery(str2, this.owner);
            // -1 means there is no request to track, so only real ids are kept for cancellation.
            if (i != -1)
              this.owner.addPendingId(localSocialNetworkEnum, i);
          }
        }
      }
      // The query is recorded even when no network was eligible, so it is not retried by this
      // controller.
      this.owner.queries.add(str2);
    }
  }

  public final void onNetwork(SocialNetworkEnum paramSocialNetworkEnum)
  {
  }

  public final void onNetworkIndex(SocialNetworkEnum paramSocialNetworkEnum, int paramInt)
  {
  }

  public final void onPhotoSource(PhotoSourceEnum paramPhotoSourceEnum)
  {
  }

  /**
   * Null or empty phone numbers return before any check and are never recorded as queries.
   */
  public final void onPosition(int paramInt)
  {
    String str2 = this.owner.owner.getPhoneNumber(paramInt);
    if (AppManager.isNullOrEmpty(str2))
      return;
    if (!this.owner.hasQueried(str2))
    {
      ServiceLocator.getLogger().debug(this.owner.getClass().getName(), "searchUsingPhone using query -" + str2);
      if ((this.owner.authStates != null) && (this.owner.queries != null) && (this.owner.owner != null) && (str2 != null))
      {
        Iterator localIterator = this.owner.authStates.keySet().iterator();
        while (localIterator.hasNext())
        {
          SocialNetworkEnum localSocialNetworkEnum = (SocialNetworkEnum)localIterator.next();
          boolean bool = ((Boolean)this.owner.authStates.get(localSocialNetworkEnum)).booleanValue();
          String str3 = this.owner.owner.getNetworkId(localSocialNetworkEnum);
          if (((localSocialNetworkEnum.shouldAuthForSearch() && bool) || (!localSocialNetworkEnum.shouldAuthForSearch()))
              && (AppManager.isNullOrEmpty(str3)) && (!this.owner.stopped)
              && (this.owner.owner.getNetworkId(localSocialNetworkEnum) == null))
          {
            SocialProvider localSocialProvider = (SocialProvider)this.owner.searchers.get(localSocialNetworkEnum);
            if (localSocialProvider.getNetwork().canSearchPhones())
            {
              // Searching by PHONE lets a single result be accepted in onSearchResults without a
              // name check.
              int i = localSocialProvider.lookupByField(str2, this.owner, SearchField.PHONE);
              if (i != -1)
                this.owner.addPendingId(localSocialNetworkEnum, i);
            }
          }
        }
        this.owner.queries.add(str2);
      }
    }
  }

  /**
   * Unlike onPosition, there is no empty check here; the email at this index goes straight to
   * hasQueried.
   */
  public final void onProgress(int paramInt)
  {
    String str2 = this.owner.owner.getEmail(paramInt);
    if (!this.owner.hasQueried(str2))
    {
      ServiceLocator.getLogger().debug(this.owner.getClass().getName(), "searchUsingEmail using query -" + str2);
      Iterator localIterator = this.owner.authStates.keySet().iterator();
      while (localIterator.hasNext())
      {
        SocialNetworkEnum localSocialNetworkEnum = (SocialNetworkEnum)localIterator.next();
        boolean bool2 = ((Boolean)this.owner.authStates.get(localSocialNetworkEnum)).booleanValue();
        String str3 = this.owner.owner.getNetworkId(localSocialNetworkEnum);
        if (((localSocialNetworkEnum.shouldAuthForSearch() && bool2) || (!localSocialNetworkEnum.shouldAuthForSearch()))
            && (AppManager.isNullOrEmpty(str3)) && (!this.owner.stopped)
            && (this.owner.owner.getNetworkId(localSocialNetworkEnum) == null))
        {
          SocialProvider localSocialProvider = (SocialProvider)this.owner.searchers.get(localSocialNetworkEnum);
          if (localSocialProvider.getNetwork().canSearchEmails())
          {
            // Searching by EMAIL also lets a single result be accepted without a name check.
            int i = localSocialProvider.lookupByField(str2, this.owner, SearchField.EMAIL);
            if (i != -1)
              this.owner.addPendingId(localSocialNetworkEnum, i);
          }
        }
      }
      this.owner.queries.add(str2);
    }
  }

  public final void onRefresh()
  {
  }

  public final void onShow()
  {
  }
}
