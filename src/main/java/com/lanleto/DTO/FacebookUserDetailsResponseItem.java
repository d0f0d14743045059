package com.lanleto.DTO;

import java.io.Serializable;

/**
 * The Facebook "me" answer as Gson reads it (fields name,username,first_name,last_name,email).
 * Passed between the sign-up screens as a Serializable extra.
 */
public class FacebookUserDetailsResponseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String username;
    private String first_name;
    private String last_name;
    private String email;

    public FacebookUserDetailsResponseItem() {
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getUsername() {
        return username;
    }

    public final String getEmail() {
        return email;
    }

    /**
     * The Graph picture address of this user in its large size.
     */
    public final String getLargePicture() {
        return "https://graph.facebook.com/" + id + "/picture?type=large";
    }
}
