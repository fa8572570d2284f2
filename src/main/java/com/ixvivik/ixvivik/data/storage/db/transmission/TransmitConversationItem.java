/*
 * Holds one transfer record, both as a Room entity stored in transmission_records and as a
 * Parcelable passed between components. Records come from two factories: one copies a transmission
 * message, and the other builds an outgoing record from a picked local file. They are saved
 * through the transmission DAO. Identity rests only on guid, which is the primary key and the only
 * field equals and hashCode compare, so two objects with the same guid count as the same record
 * whatever their other fields hold.
 */
package com.ixvivik.ixvivik.data.storage.db.transmission;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.ixvivik.ixvivik.data.entities.dto.transmission.TransmissionMessageDTO;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

// 传输会话内容项

@Entity(tableName = "transmission_records")
public class TransmitConversationItem implements Parcelable {

    /**
     * Must be set before insert, because the no-argument constructor leaves it null.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "transfer_guid")
    public String guid;
    @ColumnInfo(name = "transfer_as_receiver")
    public boolean asReceiver;
    @ColumnInfo(name = "transfer_created_time")
    public long createDateTime;
    @ColumnInfo(name = "transfer_description")
    public String fileDesc;
    @ColumnInfo(name = "transfer_file_name")
    public String fileName;
    @ColumnInfo(name = "transfer_file_size")
    public long fileSize;
    @ColumnInfo(name = "transfer_file_url")
    public String fileUrl;
    @ColumnInfo(name = "transfer_modified_time")
    public long modifiedDateTime;
    @ColumnInfo(name = "transfer_peer_name")
    public String peerName;
    @ColumnInfo(name = "transfer_result")
    public int result;
    @ColumnInfo(name = "transfer_send_type")
    public int sendType;
    @ColumnInfo(name = "transfer_status")
    public int status;
    @ColumnInfo(name = "transfer_tranfering")
    public boolean transfering;
    @ColumnInfo(name = "remote_file_url")
    public String remoteFileUrl;
    @ColumnInfo(name = "avatar")
    public String avatar;

    /**
     * Kept only in memory: it is not a column and is not written to the Parcel, so it is false on
     * every item loaded from the database or unparceled.
     */
    @Ignore
    public boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public TransmitConversationItem() {
    }

    public static TransmitConversationItem valueOf(TransmissionMessageDTO item) {

        TransmitConversationItem result = new TransmitConversationItem();
        // A null message yields an empty item whose guid is still null.
        if (item != null) {

            result.guid = item.getGuid();
            result.asReceiver = item.isAsReceiver();
            result.createDateTime = item.getCreateDateTime();
            result.fileDesc = item.getFileDesc();
            result.fileName = item.getFileName();
            result.fileSize = item.getFileSize();
            // The message's file path goes into fileUrl, while its file URL goes into
            // remoteFileUrl. avatar is not copied.
            result.fileUrl = item.getFilePath();
            result.remoteFileUrl = item.getFileUrl();
            result.modifiedDateTime = item.getModifiedDateTime();
            result.peerName = item.getPeerName();
            result.result = item.getResult();
            result.sendType = item.getSendType();
            result.status = item.getStatus();
            result.transfering = item.isTransfering();

        }

        return result;
    }

    public static TransmitConversationItem valueOf(PickedItem item) {

        TransmitConversationItem result = new TransmitConversationItem();
        if (item != null) {

            // A fresh random guid makes each picked file a new record, so picking the same file
            // twice gives two items that are not equal.
            result.guid = UUID.randomUUID().toString();
            result.asReceiver = false;
            // Stored in seconds since the epoch: current milliseconds divided by 1000, e.g.
            // 123,456,789 ms becomes 123,456. The Calendar locale does not change that instant.
            result.createDateTime = Calendar.getInstance(Locale.CHINA).getTime().getTime() / 1000L;
            result.fileDesc = "Image File";

            File file = new File(item.path);
            result.fileName = file.getName();
            // File.length returns 0 for a path that does not exist, so a missing file gets size 0
            // instead of an error.
            result.fileSize = file.length();
            result.fileUrl = item.path;
            result.remoteFileUrl = "";
            result.modifiedDateTime = result.createDateTime;
            result.peerName = "";
            result.result = 0;
            result.sendType = 0;
            result.status = 0;
            result.transfering = false;

        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof TransmitConversationItem))
            return false;

        return this.guid.equals(((TransmitConversationItem)obj).guid);
    }

    @Override
    public int hashCode() {

        // Uses the same single field that equals compares, so equal items hash equally: 31 plus
        // the guid's hash.
        int hash = 31;
        hash += this.guid.hashCode();

        return hash;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected TransmitConversationItem(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. avatar and isSelected
        // are not carried, so they come back as null and false.
        this.guid = in.readString();
        // Booleans travel as ints: 1 is true and any other value is false.
        this.asReceiver = in.readInt() == 1;
        this.createDateTime = in.readLong();
        this.fileDesc = in.readString();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.fileUrl = in.readString();
        this.remoteFileUrl = in.readString();
        this.modifiedDateTime = in.readLong();
        this.peerName = in.readString();
        this.result = in.readInt();
        this.sendType = in.readInt();
        this.status = in.readInt();
        this.transfering = in.readInt() == 1;
    }

    public static final Creator<TransmitConversationItem> CREATOR = new Creator<TransmitConversationItem>() {
        @Override
        public TransmitConversationItem createFromParcel(Parcel source) {
            return new TransmitConversationItem(source);
        }

        @Override
        public TransmitConversationItem[] newArray(int size) {
            return new TransmitConversationItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor.
        dest.writeString(this.guid);
        dest.writeInt(this.asReceiver ? 1 : 0);
        dest.writeLong(this.createDateTime);
        dest.writeString(this.fileDesc);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeString(this.fileUrl);
        dest.writeString(this.remoteFileUrl);
        dest.writeLong(this.modifiedDateTime);
        dest.writeString(this.peerName);
        dest.writeInt(this.result);
        dest.writeInt(this.sendType);
        dest.writeInt(this.status);
        dest.writeInt(this.transfering ? 1 : 0);
    }
}
