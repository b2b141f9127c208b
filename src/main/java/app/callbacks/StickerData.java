/*
 * Holds one sticker's image name, emoji list and byte size. Gson fills it from JSON, and it is
 * passed between Android components in a Parcel.
 */
package app.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerData implements Parcelable {

    @SerializedName(value = "image_name")
    public String imageName;
    @SerializedName(value = "emojis")
    public List<String> emojis;
    /**
     * This field has no JSON key set, so Gson maps it by the field name sizeBytes.
     */
    public long sizeBytes;

    private StickerData(Parcel in) {
        // Fields are read in the same order writeToParcel writes them. Changing one order without
        // the other would mix up the values.
        imageName = in.readString();
        emojis = in.createStringArrayList();
        sizeBytes = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageName);
        dest.writeStringList(emojis);
        dest.writeLong(sizeBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerData> CREATOR = new Creator<StickerData>() {
        @Override
        public StickerData createFromParcel(Parcel in) {
            return new StickerData(in);
        }

        @Override
        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };
}
