/*
 * Drives a social lookup for one contact. registerCallback starts a SocialRequestManager in FULL
 * mode and cancels any request still running. Each onDetailsReady stores that network's picture
 * URL on the contact and counts as one completion. Each onFinished also counts as one completion.
 * When the count equals the number of SocialNetworkEnum constants, checkAllNetworksDone logs the
 * total query time and reports to the tracker. start launches the search controller's search when
 * a controller is set. The three timestamp fields are used only for debug timing logs.
 */
package com.lanleto.logic.notify;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.logic.social.callback.SocialCallback;
import com.lanleto.logic.social.state.SocialRequestMode;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialSearchController;
import com.lanleto.social.auth.SessionController;
import com.lanleto.social.datatypes.SocialNetworkEnum;

import java.lang.ref.WeakReference;

/**
 * A class that handles the callbacks from the social request manager.
 *
 */
public final class SocialSearchCallback implements SocialCallback, SessionController
{
    @Override
    public void onDetailsReady(SocialNetworkEnum network, SocialIdentityDetails details)
    {
        // Requires registerCallback to have run first, because that is what sets account.
        this.account.setPhotoUrl(network, details.getPictureUrl());

        if(this.listener.get() != null)
        {
            this.listener.get();
        }
        // Every call to either callback adds one completion, no matter which network it came from.
        completedCount++;
        checkAllNetworksDone();
    }
    
    @Override
    public void onFinished()
    {
        completedCount++;

        if(listener.get() != null)
        {
            listener.get();
        }

        checkAllNetworksDone();
    }

    @Override
    public void registerCallback(SocialContact contact)
    {
        ServiceLocator.getLogger().logDebug(
                this,
                String.format("timing - Social Search runtime - %dms",
                            System.currentTimeMillis() - searchStartTime));
        this.account = contact;
        // Reset so that completions for the new request count from zero.
        completedCount = 0;

        // Only one request runs at a time, so any earlier request is cancelled and dropped before
        // its replacement is created.
        if (currentTask != null)
        {
            ServiceLocator.getLogger().logInfo(this, "cancelling current asyncGetSocial to create a new one");
            currentTask.cancelAll();
            currentTask = null;
        }

        this.currentTask = new SocialRequestManager(contact, this, SocialRequestMode.FULL);
        // This is the start time that checkAllNetworksDone subtracts when it logs the total query
        // time.
        queryStartTime = System.currentTimeMillis();
        currentTask.start();
    }

    @Override
    public void start()
    {
        ServiceLocator.getLogger().logDebug(this,
                                      String.format("timing - SearchManager auth check runtime - %dms",
                                                    System.currentTimeMillis() - authStartTime));


        // Without a search controller, start only logs the auth-check time.
        if (searchManager != null)
        {
            searchManager.getSubject();

            if (this.listener.get() != null)
            {
                this.listener.get();
            }
            ServiceLocator.getLogger().logInfo(this,
                                      "Received onAuthenticated from SocialSearchManager, starting lookup");
            // This is the start time that registerCallback subtracts for its search runtime log.
            searchStartTime = System.currentTimeMillis();
            searchManager.startSearch();
        }
    }
    
    private SocialContact account;
    
    private void checkAllNetworksDone()
    {
        // The test is equality, so if the enum has N constants, only the Nth completion triggers
        // the log and the report. An (N+1)th completion does not trigger them again.
        if(completedCount == SocialNetworkEnum.values().length)
        {
            ServiceLocator.getLogger().logDebug(this,
                                                String.format("timing - Social Querying runtime = %dms",
                                                              System.currentTimeMillis() - queryStartTime));
            
             ServiceLocator.getTracker().onFailure();
        }
    }
    
    /**
     * registerCallback resets this to zero, and both result callbacks increase it.
     */
    private int completedCount;

    private SocialSearchController searchManager;

    /**
     * The time when the search controller is started listening for
     * authentication statuses.
     */
    long authStartTime = 0;
    
    /**
     * The time when the search controller has detected a running search object
     * and started it.
     */
    long searchStartTime = 0;
    
    /**
     * The time when the search controller started querying social networks for
     * data
     */
    long queryStartTime = 0;
    
    /** The social request object that returns data from the social networks. */
    private SocialRequestManager currentTask;

    private WeakReference listener = new WeakReference(null);
}
