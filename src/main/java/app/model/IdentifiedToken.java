package app.model;

import c8.b_2;

/**
 * Feedback, SearchRequest and LinkRequest extend this, so they carry both token and id.
 */
public class IdentifiedToken extends AuthToken {
    @b_2("id")
    private long id;

    public void setId(long id) {
        this.id = id;
    }
}
