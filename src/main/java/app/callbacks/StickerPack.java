/*
 * Describes a sticker pack as it arrives in JSON, using Gson key names, and as it is carried
 * between Android components in a Parcel. Most fields are public. The sticker list, total size and
 * whitelist flag are private and have getters, and the flag also has a setter. The Parcel
 * constructor and writeToParcel must use the same field order, and each boolean travels as a
 * single byte.
 */
package app.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerPack implements Parcelable {

    @SerializedName(value = "identifier")
    public String identifier;
    @SerializedName(value = "android_play_store_link")
    public String androidPlayStoreLink;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "publisher")
    public String publisher;
    @SerializedName(value = "tray_image_file")
    public String trayImageFile;
    @SerializedName(value = "image_data_version")
    public String imageDataVersion;
    @SerializedName(value = "avoid_cache")
    public boolean avoidCache;
    @SerializedName(value = "publisher_email")
    public String publisherEmail;
    @SerializedName(value = "publisher_website")
    public String publisherWebsite;
    @SerializedName(value = "privacy_policy_website")
    public String privacyPolicyWebsite;
    @SerializedName(value = "license_agreement_website")
    public String licenseAgreementWebsite;
    @SerializedName(value = "ios_app_store_link")
    public String iosAppStoreLink;
    /**
     * Each entry is a StickerData and is parceled through that class's CREATOR.
     */
    @SerializedName(value = "stickers")
    private List<StickerData> stickers;
    @SerializedName(value = "total_size")
    private long totalSize;
    @SerializedName(value = "animated_sticker_pack")
    public boolean animatedStickerPack;

    public boolean isWhitelisted() {
        return whitelisted;
    }

    /**
     * The whitelist flag is read from the "is_whitelisted" key, and setWhitelisted can change it
     * later.
     */
    @SerializedName(value = "is_whitelisted")
    private boolean whitelisted;

    /**
     * Reads in exactly the order writeToParcel writes. androidPlayStoreLink comes after totalSize
     * rather than with the other links, and the three flags are spread among the strings. Any
     * mismatch would shift every field after it.
     */
    private StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        iosAppStoreLink = in.readString();
        // Rebuilds the list through StickerData.CREATOR, matching writeTypedList on the write
        // side.
        stickers = in.createTypedArrayList(StickerData.CREATOR);
        totalSize = in.readLong();
        androidPlayStoreLink = in.readString();
        // Any non-zero byte reads as true. The writer only uses 0 and 1.
        whitelisted = in.readByte() != 0;
        imageDataVersion = in.readString();
        avoidCache = in.readByte() != 0;
        animatedStickerPack = in.readByte() != 0;
    }

    public List<StickerData> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(iosAppStoreLink);
        // writeTypedList records null separately from an empty list, so a null sticker list comes
        // back as null from createTypedArrayList.
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeString(androidPlayStoreLink);
        // The three booleans are written as 1 or 0 bytes, in the same order the constructor reads
        // them back.
        dest.writeByte((byte) (whitelisted ? 1 : 0));
        dest.writeString(imageDataVersion);
        dest.writeByte((byte) (avoidCache ? 1 : 0));
        dest.writeByte((byte) (animatedStickerPack ? 1 : 0));
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
