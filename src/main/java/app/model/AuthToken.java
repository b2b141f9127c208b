package app.model;

import c8.b_2;

/**
 * Base of IdentifiedToken; token is public and can be set directly.
 */
public class AuthToken {

    @b_2("token")
    public String token;

}
