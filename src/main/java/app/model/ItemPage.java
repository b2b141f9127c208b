/*
 * Gson model of one page of items, with its own id and the next page's id, marked Serializable.
 * The raw items list can be read whole, or split by itemType through two filters: 0 for regular
 * items and 5 for promoted ones.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemPage implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("next_page")
    private long nextPage;
    @SerializedName("items")
    private List<PageItem> items;

    public long getId() {
        return id;
    }

    public List<PageItem> getItems() {
        return items;
    }

    public long getNextPage() {
        return nextPage;
    }

    /**
     * Returns null rather than an empty list when items is null or nothing matches, and skips null
     * entries. Example: items of types 0, 5, null, 0 give a two-element list.
     */
    public List<PageItem> getRegularItems() {
        List<PageItem> list = null;
        if (items != null) {
            for (PageItem item : items) {
                if (item != null && item.getItemType() == 0) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Same scan as getRegularItems but keeps itemType 5, and it likewise returns null when nothing
     * matches.
     */
    public List<PageItem> getPromotedItems() {
        List<PageItem> list = null;
        if (items != null) {
            for (PageItem item : items) {
                if (item != null && item.getItemType() == 5) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }
}
