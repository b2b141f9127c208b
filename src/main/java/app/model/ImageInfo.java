/*
 * Image descriptor with a URL, height, corner radius, fit flag and aspect ratio. Gson fills it,
 * and as a Parcelable it can pass between Android components. writeToParcel and the Parcel
 * constructor handle the five fields in the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImageInfo implements Parcelable {
    @SerializedName("url")
    private String url;
    @SerializedName("height")
    private int height;
    @SerializedName("radius")
    private int radius;
    @SerializedName("fit")
    private boolean fit;
    @SerializedName("aspect_ratio")
    private float aspectRatio;

    public ImageInfo(Parcel in) {
        url = in.readString();
        height = in.readInt();
        radius = in.readInt();
        // fit is sent as a byte, and any nonzero byte reads back as true.
        fit = in.readByte() != 0;
        aspectRatio = in.readFloat();
    }

    public ImageInfo() {
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(height);
        dest.writeInt(radius);
        // Keep this order in step with the Parcel constructor: url, height, radius, fit,
        // aspectRatio. If one side is reordered or extended without the other, every later read is
        // wrong.
        dest.writeByte((byte) (fit ? 1 : 0));
        dest.writeFloat(aspectRatio);
    }

    public int getRadius() {
        return radius;
    }

    public boolean isFit() {
        return fit;
    }
}
