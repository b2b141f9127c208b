/*
 * Identified token request that carries a search text and a parent id, both set before
 * serialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class SearchRequest extends IdentifiedToken {
    @SerializedName("parent_id")
    private long parentId;
    @SerializedName("search_text")
    private String searchText;

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }


    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
