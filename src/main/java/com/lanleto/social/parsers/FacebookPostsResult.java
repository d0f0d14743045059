package com.lanleto.social.parsers;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.models.UserProfile;

/**
 * Wraps the parsed post array. isSuccess() is true for any non-null array, including an empty one.
 */
public final class FacebookPostsResult extends NetworkResponse<UserProfile[]> {
    private UserProfile[] items;

    final FacebookParser parser;


    @Override
    public final Object getData() {

        return items;
    }

    @Override
    public final void setData(Object tempReturn) {
        // Anything other than a UserProfile[] throws ClassCastException.
        items = (UserProfile[]) tempReturn;
    }

    public FacebookPostsResult(FacebookParser parser) {
        super();
        this.parser = parser;
    }

    public final void setItems(UserProfile[] items) {
        this.items = items;
    }


    @Override
    public final boolean isSuccess() {
        return items != null;
    }
}
