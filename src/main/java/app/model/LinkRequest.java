package app.model;

import c8.b_2;

/**
 * Carries the inherited token and id plus a url.
 */
public class LinkRequest extends IdentifiedToken {
    @b_2("url")
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
