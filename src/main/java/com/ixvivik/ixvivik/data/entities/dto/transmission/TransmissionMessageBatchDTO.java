/*
 * Carries a list of transmission messages with a type string, filled by Gson from the "items" and
 * "type" keys and passed between Android components as a Parcelable. The Parcel is read back by
 * position, so writeToParcel and the Parcel constructor must keep the same field order, items then
 * type. CREATOR is what Android calls to rebuild the object.
 */
package com.ixvivik.ixvivik.data.entities.dto.transmission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 传输消息表现层实体 批量表现（包含0及其它多条数据）

public class TransmissionMessageBatchDTO implements Parcelable {

    @SerializedName("items")
    private List<TransmissionMessageDTO> items;
    @SerializedName("type")
    private String type;

    public List<TransmissionMessageDTO> getItems() {
        return items;
    }

    public void setItems(List<TransmissionMessageDTO> items) {
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeString(this.type);
    }

    protected TransmissionMessageBatchDTO(Parcel in) {
        // An items list that was written as null comes back as null here, not as an empty list.
        this.items = in.createTypedArrayList(TransmissionMessageDTO.CREATOR);
        this.type = in.readString();
    }

    public static final Creator<TransmissionMessageBatchDTO> CREATOR = new Creator<TransmissionMessageBatchDTO>() {
        @Override
        public TransmissionMessageBatchDTO createFromParcel(Parcel source) {
            return new TransmissionMessageBatchDTO(source);
        }

        @Override
        public TransmissionMessageBatchDTO[] newArray(int size) {
            return new TransmissionMessageBatchDTO[size];
        }
    };





}
