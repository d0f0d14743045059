/*
 * Coordinates the search for one contact's accounts on each searchable social network and writes
 * what it finds back into that contact. The constructor builds one provider per network.
 * startAuthChecks makes this controller each provider's listener, and onLoginResult collects their
 * login answers. Once every provider has answered, a SearchCallbackAdapter is registered as an
 * observer of the contact and the contact is refreshed. That lets the adapter start lookups by
 * name, phone and email, whose results return to onSearchResults here. startSearch is a separate
 * path whose replies go to a ProviderResultListener that counts them. stopSearch cancels the
 * adapter's recorded requests. The package-private fields are the state those helper classes read
 * and change.
 */
package com.lanleto.social;

import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.RequestManager;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.broadcast.SourceListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class NetworkSearchController
  implements ProviderListener
{
  /**
   * Set once every provider has reported a login result, so the observer is registered and refresh
   * runs a single time.
   */
  private boolean allAuthDone = false;
  /**
   * Latest login result per network; its keys also decide which networks the adapter searches.
   */
  HashMap<SocialNetworkEnum, Boolean> authStates = null;
  /**
   * Replies counted so far per network for startSearch, compared against expectedCounts.
   */
  HashMap<SocialNetworkEnum, Integer> completedCounts = null;
  /**
   * Held weakly so the controller does not keep the callback alive; each use checks the result for
   * null.
   */
  WeakReference<SearchResultCallback> callbackRef = null;
  /**
   * The contact being searched for and updated with matches.
   */
  SocialContact owner = null;
  /**
   * Request ids per network from the adapter's lookups, kept so stopSearch can cancel them.
   */
  private HashMap<SocialNetworkEnum, ArrayList<Integer>> pendingIds = null;
  private ProviderListener resultListener;
  /**
   * Query strings already sent. hasQueried compares them ignoring case, so each name, phone or
   * email is searched once.
   */
  ArrayList<String> queries = null;
  private SourceListener searchCallback = null;
  HashMap<SocialNetworkEnum, SocialProvider> searchers = null;
  /**
   * Set by stopSearch; the adapter checks it before starting any new lookup.
   */
  boolean stopped = false;

  /**
   * Each searchable network gets its own provider and an empty pending-id list here. The readiness
   * check in onLoginResult compares against the size of searchers, and addPendingId relies on the
   * pending list for each network existing.
   */
  public NetworkSearchController(SocialContact paramSocialContact, SearchResultCallback paramSearchResultCallback)
  {
    this.searchCallback = new SearchCallbackAdapter(this);
    this.resultListener = new ProviderResultListener(this);
    this.pendingIds = new HashMap();
    this.searchers = new HashMap();
    this.authStates = new HashMap();
    this.queries = new ArrayList();
    this.expectedCounts = new HashMap();
    this.completedCounts = new HashMap();
    this.owner = paramSocialContact;
    this.callbackRef = new WeakReference(paramSearchResultCallback);
    SocialNetworkManager.getInstance();
    SocialNetworkEnum[] arrayOfSocialNetworkEnum = SocialNetworkManager.getSearchableNetworks();
    int i = arrayOfSocialNetworkEnum.length;
    for (int j = 0; j < i; j++)
    {
      SocialNetworkEnum localSocialNetworkEnum = arrayOfSocialNetworkEnum[j];
      this.pendingIds.put(localSocialNetworkEnum, new ArrayList());
      SocialNetworkManager.getInstance();
      SocialProvider localSocialProvider = SocialNetworkManager.createNetworkHandler(localSocialNetworkEnum);
      this.searchers.put(localSocialNetworkEnum, localSocialProvider);
    }
  }

  // Keeps only the first of several details that share the same id.
  private static ArrayList<SocialIdentityDetails> removeDuplicateDetails(ArrayList<SocialIdentityDetails> paramArrayList)
  {
    ArrayList<SocialIdentityDetails> localArrayList = new ArrayList<SocialIdentityDetails>();
    Iterator localIterator1 = paramArrayList.iterator();
    while (localIterator1.hasNext())
    {
      SocialIdentityDetails localSocialIdentityDetails = (SocialIdentityDetails)localIterator1.next();
      int i = 0;
      Iterator localIterator2 = localArrayList.iterator();
      while (localIterator2.hasNext())
      {
        if (localSocialIdentityDetails.hasSameId((SocialIdentityDetails)localIterator2.next()))
          i = 1;
      }
      if (i == 0)
        localArrayList.add(localSocialIdentityDetails);
    }
    return localArrayList;
  }

  /**
   * The network must be one of the searchable networks from the constructor; otherwise the list
   * lookup returns null and add throws.
   */
  void addPendingId(SocialNetworkEnum paramSocialNetworkEnum, int paramInt)
  {
    ((ArrayList)this.pendingIds.get(paramSocialNetworkEnum)).add(Integer.valueOf(paramInt));
  }

  /**
   * Runs only when the contact has no id for the network yet and already holds candidate details.
   * Duplicates by id are removed, and a match is applied only when exactly one remaining candidate
   * reports isConnected. For example, three candidates where two share an id and one is connected
   * lead to that one being applied, while two connected candidates leave the choice open.
   */
  private void autoSelectMatch(SocialNetworkEnum paramSocialNetworkEnum)
  {
    String str = this.owner.getNetworkId(paramSocialNetworkEnum);
    SocialIdentityDetails[] arrayOfSocialIdentityDetails = this.owner.getIdentityDetailsArray(paramSocialNetworkEnum);
    if ((!AppManager.isNullOrEmpty(str)) || (arrayOfSocialIdentityDetails == null) || (arrayOfSocialIdentityDetails.length <= 0))
      return;
    ArrayList localArrayList1 = new ArrayList();
    ArrayList<SocialIdentityDetails> localArrayList2 = new ArrayList<SocialIdentityDetails>();
    int i = arrayOfSocialIdentityDetails.length;
    for (int j = 0; j < i; j++)
      localArrayList2.add(arrayOfSocialIdentityDetails[j]);
    Iterator localIterator1 = removeDuplicateDetails(localArrayList2).iterator();
    while (localIterator1.hasNext())
    {
      SocialIdentityDetails localSocialIdentityDetails1 = (SocialIdentityDetails)localIterator1.next();
      if (localSocialIdentityDetails1.isConnected())
        localArrayList1.add(localSocialIdentityDetails1);
    }
    if (localArrayList1.size() == 1)
      applyMatch(paramSocialNetworkEnum, (SocialIdentityDetails)localArrayList1.get(0));
  }

  /**
   * If the contact has marked this network as removed, the detail is only stored as a candidate
   * and no id is set. Otherwise the detail's id becomes the contact's id for the network, and its
   * full name is stored under the matching name source if one exists. Its nickname is added to the
   * contact's emails, and a live callback receives onIdentityFound.
   */
  private void applyMatch(SocialNetworkEnum paramSocialNetworkEnum, SocialIdentityDetails paramSocialIdentityDetails)
  {
    if (this.owner.isRemoved(paramSocialNetworkEnum))
    {
      applyResults(paramSocialNetworkEnum, new SocialIdentityDetails[] { paramSocialIdentityDetails });
      return;
    }
    this.owner.setNetworkId(paramSocialNetworkEnum, paramSocialIdentityDetails.getId());
    String str = paramSocialIdentityDetails.getFullName();
    NameSourceEnum localNameSourceEnum = NameSourceEnum.fromSocialEnum(paramSocialNetworkEnum);
    if (localNameSourceEnum != null)
      this.owner.setName(localNameSourceEnum, str);
    this.owner.addEmail(paramSocialIdentityDetails.getNickname());
    SearchResultCallback localSearchResultCallback = (SearchResultCallback)this.callbackRef.get();
    if (localSearchResultCallback != null)
      localSearchResultCallback.onIdentityFound(paramSocialNetworkEnum, paramSocialIdentityDetails.getId());
  }

  private void applyResults(SocialNetworkEnum paramSocialNetworkEnum, SocialIdentityDetails[] paramArrayOfSocialIdentityDetails)
  {
    this.owner.addIdentityDetails(paramSocialNetworkEnum, paramArrayOfSocialIdentityDetails);
  }

  /**
   * Number of distinct contact names that startSearch expects replies for, per network.
   */
  HashMap<SocialNetworkEnum, Integer> expectedCounts = null;

  /**
   * The remaining ProviderListener events need no handling here.
   */
  public final void onConnected(SocialProvider paramSocialProvider)
  {
  }

  public final void onDetailsLoaded(SocialProvider paramSocialProvider, SocialIdentityDetails paramSocialIdentityDetails)
  {
  }

  public final void onDisconnected(SocialProvider paramSocialProvider)
  {
  }

  public final void onFailed(SocialProvider paramSocialProvider)
  {
  }

  public final void onIdentitiesLoaded(SocialProvider paramSocialProvider, SocialIdentity[] paramArrayOfSocialIdentity)
  {
  }

  /**
   * Counts distinct networks, since put replaces an earlier answer for the same network. With
   * three providers, the observer is added on the first answer from the third network, whatever
   * the answers are. allAuthDone keeps a later repeated answer from registering the observer
   * twice.
   */
  public final void onLoginResult(SocialProvider paramSocialProvider, boolean paramBoolean)
  {
    this.authStates.put(paramSocialProvider.getNetwork(), Boolean.valueOf(paramBoolean));
    ServiceLocator.getLogger().debug(this, "onIsAuthResponse: " + paramSocialProvider + " " + paramBoolean);
    ServiceLocator.getLogger().debug(this, "onIsAuthResponse: " + this.authStates.size() + " " + this.searchers.size());
    if ((this.authStates.size() == this.searchers.size()) && (!this.allAuthDone))
    {
      this.allAuthDone = true;
      if (this.allAuthDone)
      {
        // Registering the observer before refresh lets the refresh's name, phone and email events
        // reach the adapter and start the searches.
        this.owner.addObserver(this.searchCallback);
        this.owner.refresh();
      }
    }
  }

  public final void onSearchResults(SocialProvider paramSocialProvider, SocialIdentityDetails[] paramArrayOfSocialIdentityDetails, SearchField paramSearchField)
  {
    ServiceLocator.getLogger().debug(this, String.format("onSearchResult origin %s number of results - %d | type %s", new Object[] { paramSocialProvider.getNetwork().toString(), Integer.valueOf(paramArrayOfSocialIdentityDetails == null ? 0 : paramArrayOfSocialIdentityDetails.length), paramSearchField.toString() }));
    // Results from social networks are matched against the contact, while results from the local
    // address book fill in local data instead.
    if (paramSocialProvider.getNetwork() != SocialNetworkEnum.LOCAL)
    {
      // With exactly one result, a phone or email search accepts it directly. A name search
      // accepts it only if its full name equals one of the contact's names, ignoring case.
      if ((paramArrayOfSocialIdentityDetails != null) && (paramArrayOfSocialIdentityDetails.length > 0) && (paramArrayOfSocialIdentityDetails.length == 1))
      {
        boolean bool;
        if ((paramSearchField == SearchField.PHONE) || (paramSearchField == SearchField.EMAIL))
          bool = true;
        else
          bool = false;
        if (!bool)
        {
          Iterator localIterator = this.owner.getNames().iterator();
          while (localIterator.hasNext())
          {
            if (((String)localIterator.next()).equalsIgnoreCase(paramArrayOfSocialIdentityDetails[0].getFullName()))
            {
              bool = true;
              break;
            }
          }
        }
        // A match is applied only while the contact has no id for this network; otherwise the
        // result is stored as a candidate.
        if ((bool) && (this.owner.getNetworkId(paramSocialProvider.getNetwork()) == null))
        {
          ServiceLocator.getLogger().debug(this, String.format("onSearchResult origin %s returned id = %s", new Object[] { paramSocialProvider.getNetwork().toString(), paramArrayOfSocialIdentityDetails[0].getId() }));
          applyMatch(paramSocialProvider.getNetwork(), paramArrayOfSocialIdentityDetails[0]);
        }
        else
        {
          applyResults(paramSocialProvider.getNetwork(), paramArrayOfSocialIdentityDetails);
        }
      }
      else if ((paramArrayOfSocialIdentityDetails != null) && (paramArrayOfSocialIdentityDetails.length > 1))
      {
        // Several results are narrowed to those whose full name equals a contact name. Exactly one
        // such result is applied as the match; otherwise all the original results are stored as
        // candidates. E.g. results "A B" and "C D" for a contact named "a b" narrow to "A B",
        // which is applied.
        ArrayList localArrayList = new ArrayList();
        int j = paramArrayOfSocialIdentityDetails.length;
        for (int k = 0; k < j; k++)
        {
          SocialIdentityDetails localSocialIdentityDetails = paramArrayOfSocialIdentityDetails[k];
          Iterator localIterator3 = this.owner.getNames().iterator();
          while (localIterator3.hasNext())
          {
            String str3 = (String)localIterator3.next();
            // The contains check stops a result from being added twice when the contact holds the
            // same name from several sources.
            if ((str3.equalsIgnoreCase(localSocialIdentityDetails.getFullName())) && (!localArrayList.contains(localSocialIdentityDetails)))
              localArrayList.add(localSocialIdentityDetails);
          }
        }
        if ((localArrayList.size() == 1) && (this.owner.getNetworkId(paramSocialProvider.getNetwork()) == null))
        {
          SocialIdentityDetails localSocialIdentityDetails1 = (SocialIdentityDetails)localArrayList.get(0);
          ServiceLocator.getLogger().debug(this, String.format("onSearchResult multiple filtering logic got a match origin %s id = %s", new Object[] { paramSocialProvider.getNetwork().toString(), localSocialIdentityDetails1.getId() }));
          applyMatch(paramSocialProvider.getNetwork(), localSocialIdentityDetails1);
        }
        else
        {
          applyResults(paramSocialProvider.getNetwork(), paramArrayOfSocialIdentityDetails);
        }
      }
      // Runs after every non-local reply, even a null or empty one, so a single connected
      // candidate stored earlier can still be chosen.
      autoSelectMatch(paramSocialProvider.getNetwork());
    }
    else if (this.owner.getLocalIdentities().length <= 0)
    {
      // Local results are used only while the contact has no local identities yet. The first
      // result with a non-empty id sets the photo lookup URL, every result's tags are added as
      // phone numbers, and the first non-empty full name fills the local name if that is empty.
      boolean bool1 = false;
      int m = paramArrayOfSocialIdentityDetails.length;
      for (int n = 0; n < m; n++)
      {
        SocialIdentityDetails localSocialIdentityDetails3 = paramArrayOfSocialIdentityDetails[n];
        if ((!TextUtils.isEmpty(localSocialIdentityDetails3.getId())) && (!bool1))
        {
          this.owner.setPhotoUrl(PhotoSourceEnum.LOCAL_LKUP, "lcontactlkup://" + localSocialIdentityDetails3.getId());
          bool1 = true;
        }
        String[] arrayOfString = localSocialIdentityDetails3.getTags().toArray(new String[0]);
        int i1 = arrayOfString.length;
        for (int i2 = 0; i2 < i1; i2++)
          this.owner.addPhoneNumber(arrayOfString[i2], null);
        if ((!TextUtils.isEmpty(localSocialIdentityDetails3.getFullName())) && (TextUtils.isEmpty(this.owner.getName(NameSourceEnum.LOCAL))))
          this.owner.setName(NameSourceEnum.LOCAL, localSocialIdentityDetails3.getFullName());
      }
      // Storing these as local identities makes this branch skip later local replies.
      this.owner.addLocalIdentities(paramArrayOfSocialIdentityDetails);
    }
  }

  /**
   * Makes this controller the listener of every provider, so their login results arrive at
   * onLoginResult.
   */
  public final void startAuthChecks()
  {
    Iterator localIterator = this.searchers.values().iterator();
    while (localIterator.hasNext())
      ((SocialProvider)localIterator.next()).setListener(this);
  }

  /**
   * Queries the network once for every contact name, repeats included, through the counting
   * ProviderResultListener. The expected reply count is the number of distinct names. The network
   * must be one of the searchable networks, or the provider lookup returns null.
   */
  public final void startSearch(SocialNetworkEnum paramSocialNetworkEnum)
  {
    ArrayList localArrayList1 = this.owner.getNames();
    ArrayList localArrayList2 = new ArrayList();
    Iterator localIterator1 = localArrayList1.iterator();
    while (localIterator1.hasNext())
    {
      String str3 = (String)localIterator1.next();
      if (!localArrayList2.contains(str3))
        localArrayList2.add(str3);
    }
    // Both counts are reset here, so startSearch must run before ProviderResultListener receives
    // replies for this network, since it unboxes both values.
    this.expectedCounts.put(paramSocialNetworkEnum, Integer.valueOf(localArrayList2.size()));
    this.completedCounts.put(paramSocialNetworkEnum, Integer.valueOf(0));
    Iterator localIterator2 = this.owner.getNames().iterator();
    while (localIterator2.hasNext())
    {
      String str1 = (String)localIterator2.next();
      ((SocialProvider)this.searchers.get(paramSocialNetworkEnum)).lookupByQuery(str1, this.resultListener);
    }
  }

  /**
   * Only requests recorded through addPendingId are cancelled; lookups started by startSearch are
   * not tracked there. The stopped flag keeps the adapter from starting more lookups, and removing
   * the observer stops further contact events from reaching it.
   */
  public final void stopSearch()
  {
    this.stopped = true;
    this.owner.removeObserver(this.searchCallback);
    Iterator localIterator1 = this.pendingIds.keySet().iterator();
    while (localIterator1.hasNext())
    {
      SocialNetworkEnum localSocialNetworkEnum = (SocialNetworkEnum)localIterator1.next();
      Iterator localIterator2 = ((ArrayList)this.pendingIds.get(localSocialNetworkEnum)).iterator();
      while (localIterator2.hasNext())
      {
        Integer localInteger = (Integer)localIterator2.next();
        RequestManager.getInstance().cancel(localInteger.intValue());
      }
    }
  }

  // True when the query was already searched, ignoring case.
  synchronized boolean hasQueried(String paramString)
  {
    Iterator localIterator = this.queries.iterator();
    while (localIterator.hasNext())
    {
      if (((String)localIterator.next()).equalsIgnoreCase(paramString))
        return true;
    }
    return false;
  }
}
