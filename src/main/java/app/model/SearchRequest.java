package app.model;

import c8.b_2;

/**
 * Carries the inherited token and id plus a parent id and search text.
 */
public class SearchRequest extends IdentifiedToken {
    @b_2("parent_id")
    private long parentId;
    @b_2("search_text")
    private String searchText;

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }


    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
