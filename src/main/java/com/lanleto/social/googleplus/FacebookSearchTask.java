/*
 * Merges the responses of a Facebook search into one result list and posts it to the listener
 * through AppManager. Each successful response is parsed into identity details, and user results
 * are also saved through FacebookNetwork. A page whose name equals the query exactly replaces
 * everything and stops further merging. Any exception reports failure to the listener instead of
 * results.
 */
package com.lanleto.social.googleplus;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.parsers.ParserFactory;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookSearchTask implements Runnable {
    final FacebookSearch owner;

    FacebookSearchTask(FacebookSearch search) {
        super();
        owner = search;
    }

    @Override
    public final void run() {
        try {
            SocialIdentityDetails[] identities;
            ArrayList<SocialIdentityDetails> array = new ArrayList();
            // Once this is true, every remaining response is skipped, so the exact page stays the
            // only result.
            boolean is_page = false;

            // Responses parsed before an exact page match are cleared from the list, though any
            // user results among them have already been saved.
            for (Response response : owner.responses.keySet()) {
                if (is_page || !FacebookNetwork.isSuccessful(response))
                    continue;

                SearchKind option = owner.responses.get(response);

                GraphObject object = response.getGraphObject();
                JSONObject json_result = object.getInnerJSONObject();
                String result = json_result.toString();
                identities = ParserFactory.createParserFor(SocialNetworkEnum.FACEBOOK).fetchAllDetails(result);
                // A null or empty parse adds nothing and saves nothing.
                if ((identities == null) || (identities.length <= 0))
                    continue;

                List<SocialIdentityDetails> parsed = Arrays.asList(identities);

                // a single page whose name matches the query exactly replaces all other results
                if ((option == SearchKind.page) && (identities != null) && (identities.length == 1)
                        && identities[0].getFullName().equalsIgnoreCase(owner.query)) {
                    array.clear();
                    array.add(identities[0]);
                    is_page = true;
                } else {
                    array.addAll(parsed);
                    if (option == SearchKind.user) {
                        FacebookNetwork.saveUsers(owner.network, parsed);
                    }
                }
            }
            // An empty array is posted too when nothing was parsed.
            AppManager.post(new SearchResultNotifier(owner.network, owner.listener, array.toArray(new SocialIdentityDetails[array.size()]), owner.searchField));
        } catch (JSONException err) {
            ServiceLocator.getLogger().logError("facebook.sdk", "", err);
            owner.network.notifyFailure(owner.listener);
        } catch (Exception err) {
            ServiceLocator.getLogger().logError("facebook.sdk", "", err);
            owner.network.notifyFailure(owner.listener);
        }
    }
}
