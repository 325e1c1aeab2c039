/*
 * Holds a message read from JSON and lets it travel between Android components as a Parcelable.
 * The four fields are written and read in the same fixed order. getImage turns the stored value
 * into a full URL through ApiHttpClient, while the parcel carries the raw value.
 */
package com.quaronex.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.api.ApiHttpClient;

public class InfoMessage implements Parcelable {

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("id")
    private int id;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("message")
    private String message;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("image")
    private String image;

    @SerializedName("textMessage")
    private String textMessage;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The raw image field is passed through ApiHttpClient.getImageUrl on each call; the parcel
     * stores the raw value, so a round trip does not apply the conversion twice.
     */
    public String getImage() {
        return ApiHttpClient.getImageUrl(image);
    }

    public String getTextMessage() {
        return textMessage;
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, message, image, textMessage.
     * Reordering either side would put values into the wrong fields.
     */
    InfoMessage(Parcel in) {
        this.id = in.readInt();
        this.message = in.readString();
        this.image = in.readString();
        this.textMessage = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only an int and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.message);
        dest.writeString(this.image);
        dest.writeString(this.textMessage);
    }

    /**
     * Android builds instances from a parcel through this field; it calls the package-private
     * constructor above.
     */
    public static final Parcelable.Creator<InfoMessage> CREATOR
            = new Parcelable.Creator<InfoMessage>() {
        public InfoMessage createFromParcel(Parcel in) {
            return new InfoMessage(in);
        }

        public InfoMessage[] newArray(int size) {
            return new InfoMessage[size];
        }
    };
}
