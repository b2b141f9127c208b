/*
 * Gson request base that carries a token, which IdentifiedToken and its subclasses inherit.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AuthToken {

    @SerializedName("token")
    public String token;

}
