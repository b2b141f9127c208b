/*
 * Token request extended with a numeric id, which is write-only here.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class IdentifiedToken extends AuthToken {
    @SerializedName("id")
    private long id;

    public void setId(long id) {
        this.id = id;
    }
}
