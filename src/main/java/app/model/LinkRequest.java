/*
 * Identified token request that also sends a URL, which is set before serialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class LinkRequest extends IdentifiedToken {
    @SerializedName("url")
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
