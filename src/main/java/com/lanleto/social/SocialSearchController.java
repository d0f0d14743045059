/*
 * Runs a staged search that fills a SocialContact's per-network ids from the handlers' query
 * results. startSearch asks the Facebook handler to reauthorize. Its callbacks move state out of
 * INITIALIZED, and handleStateChange then runs iteration 1 (Facebook by phone), then iteration 2
 * (company or username). After that it picks a unique connected candidate from stored multi-match
 * lists and passes the subject to the SessionController. Each lookup callback calls advanceState,
 * which counts completions in stepIndex until every handler, plus any extra phone searches, has
 * reported, then moves to the next SearchState. Separately, onLoginResult collects auth states and
 * tells the session controller to start once every searchable network has reported.
 */
package com.lanleto.social;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SessionController;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class SocialSearchController implements ProviderListener {
	// state
	private HashMap<SocialNetworkEnum, SocialProvider> networkHandlers;
	/**
	 * A weak reference, so the search does not keep the session controller alive. It is cleared
	 * after the final hand-off.
	 */
	private WeakReference<SessionController> listenerRef;
	
	/**
	 * Filled by onLoginResult. runIteration unboxes get() for every handler's network, so each one
	 * needs an entry before an iteration runs.
	 */
	private HashMap<SocialNetworkEnum, Boolean> authStates;
	
	private volatile SocialContact subject;
	public SocialContact getSubject(){
		return subject;
	}
	
	private SearchState state;
	/**
	 * Completions counted in the current stage; advanceState compares it with the expected number
	 * of callbacks.
	 */
	private int stepIndex;
	private boolean filterByName;
	private ArrayList<String> wantedNames;
	/**
	 * Number of extra Facebook phone lookups in iteration 1. Each one adds one expected callback
	 * to advanceState's target.
	 */
	private int extraSearches;

    /**
     * Multi-match results per network, kept across both iterations and consumed in
     * DONE_SECOND_ITERATION.
     */
    private HashMap<SocialNetworkEnum, ArrayList<SocialIdentityDetails>> foundDetails;
	private long searchStartTime, validationStartTime;
	
	// helper methods
	private void runIteration(int iteration){
		// main subject of search
		String search = subject.getPreferredName();
		// Iteration 2 searches by company first, then username, and falls back to the preferred
		// name.
		if (iteration == 2){
			if (subject.getCompany() != null){
				search = subject.getCompany();
			}else if (subject.getUsername() != null){
				search = subject.getUsername();
			}
		}
		
		String fbSearch;
		// Facebook gets its own term: the primary phone in iteration 1 (or the main term if there
		// is no phone), and the company or preferred name in iteration 2, never the username.
		if (iteration == 1){
			fbSearch = subject.getPrimaryPhone() == null ? search : subject.getPrimaryPhone();
		}else{
			fbSearch = subject.getCompany() != null ? subject.getCompany() : subject.getPreferredName();
		}
		ServiceLocator.getLogger().info(this, String.format("searchSocial iteration #%d mainSearchsubject = %s, fbSearch = %s, phone = %s", iteration, search, fbSearch, subject.getPrimaryPhone()));
		
		ServiceLocator.getLogger().info(this, "timing - iteration #" + iteration + " begins");
        // search all numbers found, once, in Facebook
		if (subject.takePhoneNumbers(false).length > 1 && iteration == 1 && authStates.get(SocialNetworkEnum.FACEBOOK)) {
			// For example, three numbers give extraSearches 3, meaning three more callbacks to
			// wait for; a single number from takePhoneNumbers(true) adds none.
			extraSearches = subject.takePhoneNumbers(true).length == 1 ? 0 : subject.takePhoneNumbers(true).length;
			for(String phoneNumber : subject.takePhoneNumbers(true)) {
				ServiceLocator.getLogger().info(this, String.format("searchSocial facebook searching %s", phoneNumber));

				networkHandlers.get(SocialNetworkEnum.FACEBOOK).lookupByQuery(phoneNumber, this);
			}	
		}
		
		// Networks that are skipped call advanceState directly, so each handler contributes
		// exactly one step per iteration whether or not it searched.
		for(SocialNetworkEnum cuNetwork: networkHandlers.keySet()){
			String cuSearch = cuNetwork != SocialNetworkEnum.FACEBOOK ? search : fbSearch;
		
			// Only consider not-already identified networks
			if (authStates.get(cuNetwork) && AppManager.isNullOrEmpty(subject.getNetworkId(cuNetwork)) 
				&& !AppManager.isNullOrEmpty(cuSearch)){
                ServiceLocator.getLogger().info(this, String.format("searchSocial current iteration = %d cuNetwork = %s", iteration, cuNetwork.toString()));

				// The handler is expected to answer through onSearchResults, onConnected or
				// onFailed, each of which calls advanceState once.
				networkHandlers.get(cuNetwork).lookupByQuery(cuSearch, this);
			}else{
				// if we don't search there, mark as complete
				advanceState();
			}
		}
	}
	
	/**
	 * Keeps the first item for each id by hasSameId and preserves order; A, B, A' gives A, B. Each
	 * item is compared with everything kept so far.
	 */
	private static ArrayList<SocialIdentityDetails> removeDuplicates(ArrayList<SocialIdentityDetails> inputList){
		ArrayList<SocialIdentityDetails> outputList = new ArrayList<SocialIdentityDetails>();
		for(SocialIdentityDetails sid: inputList){
			boolean duplicatesInner = false;
			for(SocialIdentityDetails sid2: outputList){
				if (sid.hasSameId(sid2)){
					duplicatesInner = true;
				}
			}
			if (!duplicatesInner){
				outputList.add(sid);
			}
		}

		return outputList;
	}
	
	/**
	 * Both timers start here; the Facebook handler's reply then drives state out of INITIALIZED
	 * through the listener callbacks.
	 */
	public void startSearch(){
		searchStartTime = System.currentTimeMillis();
		validationStartTime = System.currentTimeMillis();
		networkHandlers.get(SocialNetworkEnum.FACEBOOK).reauthorize(this, subject);
	}
	
	private void storeResults(SocialNetworkEnum psn, SocialIdentityDetails[] pdetails){
		// Appends to any existing list, so multi-match results from iterations 1 and 2 build up
		// for the same network.
		ArrayList<SocialIdentityDetails> results = foundDetails.get(psn) == null ? new ArrayList<SocialIdentityDetails>() : foundDetails.get(psn);
		
		for (int i = 0; i < pdetails.length; i++){
			results.add(pdetails[i]);
		}
		foundDetails.put(psn, results);
	}
	
	// social network callbacks
	@Override
	public synchronized void onLoginResult(SocialProvider psender, boolean presult) {
        ServiceLocator.getLogger().info(this, String.format("onIsAuthResponse returned with result %b from SocialNetwork %s", presult, psender.getNetwork().toString()));
		// add to auth status hashMap
		if (!authStates.containsKey(psender.getNetwork())){
			// Networks that need no auth for search count as authorized whatever presult says.
			authStates.put(psender.getNetwork(), !psender.getNetwork().shouldAuthForSearch() ? true : presult);
            ServiceLocator.getLogger().info(this, String.format("onIsAuthResponse current networkAuthStates Sizes = %d", authStates.size()));
			
			// if status acquired, start searching
			if (authStates.size() == SocialNetworkManager.getInstance().getSearchableNetworks().length){
                ServiceLocator.getLogger().info(this, "All social network reported auth status, notifying caller - " + listenerRef.toString());
				if (listenerRef != null && listenerRef.get() != null){
                    listenerRef.get().start();
                }
			}
		}else{
            ServiceLocator.getLogger().warn(getClass().getName(), "Strange - got response from an already ok network!");
		}
	}

    // We do not attempt to approve identities at this point
	@Override
	public void onIdentitiesLoaded(SocialProvider psender, SocialIdentity[] presults) { }

	@Override
	public void onConnected(SocialProvider psender) {
		// The first connect during validation starts iteration 1; later connects count as one
		// finished lookup.
		if (state == SearchState.INITIALIZED){
			state = SearchState.DONE_VALIDATING;
			handleStateChange();
		}else{
            ServiceLocator.getLogger().info(this, String.format("onError origin %s", psender.getNetwork().toString()));
			advanceState();
		}
	}

    @Override
    public void onDisconnected(SocialProvider psender){ }

	@Override
	public synchronized void onSearchResults(SocialProvider psender, SocialIdentityDetails[] results, SearchField pfield) {
		long searchEnd = System.currentTimeMillis();
        ServiceLocator.getLogger().info(this, String.format("onSearchResult origin %s number of results - %d", psender.getNetwork().toString(), (results==null?0:results.length)));
		// if only one - upgrade to found
		if (results.length > 0 && results.length == 1){
			boolean hasFoundAnId = false;
			// optimize away name checks in facebook search
			if (!filterByName || (state == SearchState.DONE_VALIDATING && psender.getNetwork() == SocialNetworkEnum.FACEBOOK)){
				hasFoundAnId = true;
			}else{
			// check if it's among names of contact
				for (String s : wantedNames){
					// Adoption requires an exact, case-insensitive match of the full name against
					// one of the contact's names.
					if (s.equalsIgnoreCase(results[0].getFullName())){
						hasFoundAnId = true;
					}
				}
			}
			// if it works...store
			if (hasFoundAnId){
                ServiceLocator.getLogger().info(this, String.format("onSearchResult origin %s returned id = %s", psender.getNetwork().toString(), results[0].getId()));
				subject.setNetworkId(psender.getNetwork(), results[0].getId());
				subject.setPhotoUrl(psender.getNetwork(), results[0].getPictureUrl());
				
				// store name if none before
				applyNameSource(psender.getNetwork(), results[0].getFullName());
				if (AppManager.isNullOrEmpty(subject.getPreferredName())){
					subject.setDisplayName(results[0].getFullName());
				}
			}
		}
		
		// facebook pass validation result stores data for company
		if (state == SearchState.INITIALIZED && psender.getNetwork() == SocialNetworkEnum.FACEBOOK && results.length == 1){
			subject.setCompany(results[0].getFullName());
		}else if (results.length > 1){
		// if multiple - keep the results matching the contact's names, otherwise store them all
			ArrayList<SocialIdentityDetails> preFiltered = new ArrayList<SocialIdentityDetails>();
			
			for(SocialIdentityDetails sid: results){
				// filter for multiple by persons name
				if (filterByName){
					for (String s: wantedNames){
						if (s.equalsIgnoreCase(sid.getFullName())){
							preFiltered.add(sid);
						}
					}
				}
			}
			
			// Exactly one name match is adopted at once. For example, 4 results with one "Ann Lee"
			// set the id; zero or several matches store the whole original array instead.
			if (preFiltered.size() == 1){
				SocialIdentityDetails onlyResult = preFiltered.get(0);
                ServiceLocator.getLogger().info(this, String.format("onSearchResult multiple filtering logic got a match origin %s id = %s", psender.getNetwork().toString(), onlyResult.getId()));
				subject.setNetworkId(psender.getNetwork(), onlyResult.getId());
				applyNameSource(psender.getNetwork(), onlyResult.getFullName());
				// store name if none before
				if (AppManager.isNullOrEmpty(subject.getPreferredName())){
					subject.setDisplayName(onlyResult.getFullName());
				}
			}else{
				storeResults(psender.getNetwork(), results);
			}
		}
		
        ServiceLocator.getLogger().info(this, String.format("timing - onSearchResult runtime = %dms", (System.currentTimeMillis() - searchEnd)));
		
		// Every result callback, including an empty one, counts one step.
		advanceState();
	}
	
	private synchronized void advanceState(){
		// check if networkCallbacks is finished
		final int statesNeeded = extraSearches > 0 ? networkHandlers.size() - 1 + extraSearches : networkHandlers.size() - 1; 
		
		if (stepIndex == statesNeeded && state != SearchState.DONE){
			// recalculate states needed for next stage
			stepIndex = 0;
			
			// This guard stops at DONE, the last enum value, so the state never runs past the end
			// of the enum.
			if ((state.ordinal() + 1) < SearchState.values().length){
				state = SearchState.values()[state.ordinal() + 1];
			}
			handleStateChange();
		}else{
			// increase search progress
			stepIndex++;
		}
	}

	private synchronized void handleStateChange(){
        // Reset so the next stage waits only for handler callbacks, unless runIteration sets new
        // extra searches.
        extraSearches = 0;
        ServiceLocator.getLogger().info(this, "handleStateChange......");
		switch (state){
			case DONE_VALIDATING:
				ServiceLocator.getLogger().info(this, String.format("timing FACEBOOK validating runtime = %dms", (System.currentTimeMillis() - validationStartTime)));
				runIteration(1);
				break;
			case DONE_FIRST_ITERATION:
				runIteration(2);
				break;
			// For networks still without an id, the stored results are deduplicated and kept only
			// if exactly one connected candidate remains.
			case DONE_SECOND_ITERATION:
				// finalize search
				for (SocialNetworkEnum cuNetwork : networkHandlers.keySet()){
					if (AppManager.isNullOrEmpty(subject.getNetworkId(cuNetwork)) // id shouldn't be set yet
							// results for this network should exist
							&& foundDetails.containsKey(cuNetwork)){
						ArrayList<SocialIdentityDetails> results = removeDuplicates(foundDetails.get(cuNetwork));
						ArrayList<SocialIdentityDetails> candidates = new ArrayList<SocialIdentityDetails>();
						
						for (SocialIdentityDetails sid: results){
							if (sid.isConnected()){
								candidates.add(sid);
							}
						}
						
						if (candidates.size() == 1){
							subject.setNetworkId(cuNetwork, candidates.get(0).getId());
						}
					}
				}
				// Moves straight on to the hand-off without waiting for further callbacks.
				state = SearchState.DONE_WEEDING;
				handleStateChange();
				break;
			case DONE_WEEDING:
				long searchEnded = System.currentTimeMillis();
				
				ServiceLocator.getLogger().info(this, String.format("timing - Social Search runtime - %dms", (searchEnded - searchStartTime)));
				
                if (listenerRef != null && listenerRef.get() != null){
                    // The session controller receives the contact with all ids found.
                    listenerRef.get().registerCallback(subject);
                }
				
				listenerRef.clear();
				break;
		}
		
		// Once in DONE, advanceState never moves the state again; later callbacks only bump
		// stepIndex.
		if (state == SearchState.DONE_WEEDING){
			state = SearchState.DONE;
		}
	}
	
    @Override
    public void onDetailsLoaded(SocialProvider psender, SocialIdentityDetails pdetails) {
        // Non-null details skip to iteration 1. A null result only drops that network's id and
        // leaves the state unchanged.
        if (pdetails != null){
            // assume good enough
            state = SearchState.DONE_VALIDATING;
            handleStateChange();
        }else{
            subject.removeNetworkId(psender.getNetwork());
        }
    }

    @Override
	public void onFailed(SocialProvider psender) {
		// A failure during validation drops the unconfirmed id and still starts iteration 1; a
		// later failure counts as one finished lookup.
		if (state == SearchState.INITIALIZED){
			// drop the network id that could not be validated
			subject.removeNetworkId(psender.getNetwork());
            ServiceLocator.getLogger().info(this, String.format("onError origin %s dropped the social identity ", psender.getNetwork().toString()));
			
			// goto step 2 in search
			state = SearchState.DONE_VALIDATING;
			handleStateChange();
		}else{
			advanceState();
		}
	}
	
	private void applyNameSource(SocialNetworkEnum psn, String name){
		// Only Facebook and Twitter record a name source; other networks are ignored here.
		switch(psn){
			case FACEBOOK:
				subject.setName(NameSourceEnum.FACEBOOK, name);
				break;
			case TWITTER:
				subject.setName(NameSourceEnum.TWITTER, name);
				break;
		}
	}
}
