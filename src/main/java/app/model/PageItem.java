/*
 * One entry of a page, parsed by Gson. Its itemType is the field ItemPage filters on, and it may
 * carry an ad avatar, link, box, slider, tab or sticker item. It is also Parcelable. The parcel
 * carries only id, stickerItem and itemType, so a parcelled copy comes back with nativeAd, link,
 * box, slider and tab set to null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PageItem implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("item_type")
    private int itemType;
    @SerializedName("native_ad")
    private AdAvatar nativeAd;
    @SerializedName("link")
    private LinkInfo link;
    @SerializedName("box")
    private ItemBox box;
    @SerializedName("slider")
    private Slider slider;
    @SerializedName("tab")
    private PageSummary tab;
    @SerializedName("sticker_item")
    private StickerItem stickerItem;

    public PageItem(Parcel in) {
        id = in.readLong();
        // StickerItem's class loader lets readParcelable find that class's CREATOR. This read must
        // come second to match writeToParcel.
        stickerItem = in.readParcelable(StickerItem.class.getClassLoader());
        itemType = in.readInt();
    }

    public PageItem() {
    }

    public ItemBox getBox() {
        return box;
    }

    public long getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public LinkInfo getLink() {
        return link;
    }

    public Slider getSlider() {
        return slider;
    }

    public StickerItem getStickerItem() {
        return stickerItem;
    }

    public PageSummary getTab() {
        return tab;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setStickerItem(StickerItem stickerItem) {
        this.stickerItem = stickerItem;
    }

    public static final Creator<PageItem> CREATOR = new Creator<PageItem>() {
        @Override
        public PageItem createFromParcel(Parcel in) {
            return new PageItem(in);
        }

        @Override
        public PageItem[] newArray(int size) {
            return new PageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, stickerItem, itemType must match the Parcel constructor's reads
        // exactly.
        dest.writeLong(id);
        // A null stickerItem is written as a null marker and reads back as null.
        dest.writeParcelable(stickerItem, flags);
        dest.writeInt(itemType);
    }
}
