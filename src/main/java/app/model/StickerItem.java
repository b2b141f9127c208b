/*
 * Sticker entry parsed by Gson. It holds a preview image and a large image, caption text, its
 * StickerPack, a sticker URL, a float rate, an int userRate, a downloaded string and a type. It is
 * Parcelable, and PageItem writes it into its own parcel. All nine fields travel in one fixed
 * order, which writeToParcel and the Parcel constructor share.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.callbacks.StickerPack;
import com.google.gson.annotations.SerializedName;

public class StickerItem implements Parcelable {
    @SerializedName("image")
    private ImageInfo image;
    @SerializedName("big_image")
    private ImageInfo bigImage;
    @SerializedName("text")
    private String text;
    @SerializedName("sticker_pack")
    private StickerPack stickerPack;
    @SerializedName("sticker_url")
    private String stickerUrl;
    @SerializedName("rate")
    private float rate;
    @SerializedName("user_rate")
    private int userRate;
    /**
     * Kept as a String, not a boolean; this class does not interpret its values.
     */
    @SerializedName("downloaded")
    private String downloaded;
    @SerializedName("type")
    private int type;

    /**
     * Reads must follow writeToParcel's order exactly: image, bigImage, text, stickerPack,
     * stickerUrl, rate, userRate, downloaded, type. Any mismatch misreads every field after it.
     */
    public StickerItem(Parcel parcel) {
        // The class loaders let readParcelable resolve the nested ImageInfo and StickerPack
        // CREATORs. A null written for either one reads back as null.
        image = parcel.readParcelable(ImageInfo.class.getClassLoader());
        bigImage = parcel.readParcelable(ImageInfo.class.getClassLoader());
        text = parcel.readString();
        stickerPack = parcel.readParcelable(StickerPack.class.getClassLoader());
        stickerUrl = parcel.readString();
        rate = parcel.readFloat();
        userRate = parcel.readInt();
        downloaded = parcel.readString();
        type = parcel.readInt();
    }

    /**
     * No-arg constructor for Gson. Only stickerPack, stickerUrl, type and userRate have setters,
     * so the other fields come from JSON or a parcel.
     */
    public StickerItem() {
    }


    public ImageInfo getBigImage() {
        return bigImage;
    }

    public String getDownloaded() {
        return downloaded;
    }

    public ImageInfo getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are written with the same flags this method receives.
        dest.writeParcelable(image, flags);
        dest.writeParcelable(bigImage, flags);
        dest.writeString(text);
        dest.writeParcelable(stickerPack, flags);
        dest.writeString(stickerUrl);
        dest.writeFloat(rate);
        dest.writeInt(userRate);
        dest.writeString(downloaded);
        dest.writeInt(type);
    }

    /**
     * PageItem's readParcelable locates this CREATOR through StickerItem's class loader.
     */
    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };

    public float getRate() {
        return rate;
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

    public void setStickerPack(StickerPack stickerPack) {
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

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public String getText() {
        return text;
    }
}
