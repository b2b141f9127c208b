/*
 * Downloaded-sticker entity, used as a Gson model and as the entity class that StickerDaoSession
 * registers with DownloadedStickerDao. localId has no serialized name, so Gson writes it under its
 * field name. The other five fields line up with the DOWNLOADED_STICKER columns that
 * StickerDaoMaster creates.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DownloadedSticker {
    /**
     * Boxed Long so that it can hold null, unlike the primitive itemId.
     */
    public Long localId;
    @SerializedName("item_id")
    private long itemId;
    @SerializedName("sticker_pack")
    private String stickerPack;
    @SerializedName("user_rate")
    private int userRate;
    @SerializedName("sticker_url")
    private String stickerUrl;
    @SerializedName("type")
    private int type;

    /**
     * No-arg constructor for Gson and reflective creation; every field keeps its default until
     * set.
     */
    public DownloadedSticker() {
    }

    /**
     * Parameters follow the table's column order: _id as localId, then ITEM_ID, STICKER_PACK_DATA,
     * USER_RATE, STICKER_URL and TYPE.
     */
    public DownloadedSticker(Long localId, long itemId, String stickerPack,
            int userRate, String stickerUrl, int type) {
        this.localId = localId;
        this.itemId = itemId;
        this.stickerPack = stickerPack;
        this.userRate = userRate;
        this.stickerUrl = stickerUrl;
        this.type = type;
    }

    public long getItemId() {
        return itemId;
    }

    public String getStickerPack() {
        return stickerPack;
    }

    public String getStickerUrl() {
        return stickerUrl;
    }

    public int getType() {
        return type;
    }

    public int getUserRate() {
        return userRate;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setStickerPack(String stickerPack) {
        this.stickerPack = stickerPack;
    }

    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserRate(int userRate) {
        this.userRate = userRate;
    }
}
