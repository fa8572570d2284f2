/*
 * A transfer message record that Gson fills from lower-case keys and that Android can pass between
 * components as a Parcelable. Every field has a plain getter and setter with no checks, so values
 * can be changed in place after parsing. writeToParcel lays out the nineteen fields in a fixed
 * order, with booleans written as ints, and the Parcel constructor reads them back in that order;
 * CREATOR is the entry point Android uses to call that constructor.
 */
package com.ixvivik.ixvivik.data.entities.dto.transmission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// 传输消息表现层实体 单体表现（包含0或1条数据）

public class TransmissionMessageDTO implements Parcelable {

    /**
     * Gson reads these exact lower-case key strings, including the spelling "transfering". A Java
     * field can be renamed freely, but a changed key string stops that value from being filled.
     */
    @SerializedName("asreceiver")
    private boolean asReceiver;
    /**
     * A long with no unit conversion here; the value passes through exactly as it was parsed or
     * parceled.
     */
    @SerializedName("createdatetime")
    private long createDateTime;
    @SerializedName("filedesc")
    private String fileDesc;
    @SerializedName("filename")
    private String fileName;
    /**
     * These counters and fileSize are longs, so byte counts above 2,147,483,647 still fit.
     */
    @SerializedName("bytessent")
    private long bytesSent;
    @SerializedName("bytesreceived")
    private long bytesReceived;
    @SerializedName("bytestotal")
    private long bytesTotal;
    @SerializedName("success")
    private boolean success;
    /**
     * Stored apart from bytesTotal; nothing in this class ties the two values together.
     */
    @SerializedName("filesize")
    private long fileSize;
    @SerializedName("fileurl")
    private String fileUrl;
    @SerializedName("filepath")
    private String filePath;
    /**
     * A plain string; nothing here checks its format or its uniqueness.
     */
    @SerializedName("guid")
    private String guid;
    @SerializedName("p2p")
    private boolean p2p;
    @SerializedName("modifieddatetime")
    private long modifiedDateTime;
    @SerializedName("peername")
    private String peerName;
    /**
     * result, sendType and status are raw ints copied as they are; this class gives no meaning to
     * their values.
     */
    @SerializedName("result")
    private int result;
    @SerializedName("sendtype")
    private int sendType;
    @SerializedName("status")
    private int status;
    @SerializedName("transfering")
    private boolean transfering;

    /**
     * Filled from "asreceiver"; a missing key leaves it false.
     */
    public boolean isAsReceiver() {
        return asReceiver;
    }

    public void setAsReceiver(boolean asReceiver) {
        this.asReceiver = asReceiver;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    /**
     * Setters store values without range checks, so a negative count, or one above the total, is
     * kept as given.
     */
    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public void setBytesTotal(long bytesTotal) {
        this.bytesTotal = bytesTotal;
    }

    /**
     * A primitive boolean: a missing JSON key and a 0 in the Parcel both read as false.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isP2p() {
        return p2p;
    }

    public void setP2p(boolean p2p) {
        this.p2p = p2p;
    }

    public long getModifiedDateTime() {
        return modifiedDateTime;
    }

    public void setModifiedDateTime(long modifiedDateTime) {
        this.modifiedDateTime = modifiedDateTime;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isTransfering() {
        return transfering;
    }

    public void setTransfering(boolean transfering) {
        this.transfering = transfering;
    }

    /**
     * It returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout, and the constructor must read it back in the same
        // order and with the same types. Booleans go out as int 1 or 0.
        dest.writeInt(this.asReceiver ? 1 : 0);
        // writeLong keeps the full 64 bits of each time and byte count.
        dest.writeLong(this.createDateTime);
        // writeString accepts null and readString returns it as null, so absent strings survive
        // the round trip.
        dest.writeString(this.fileDesc);
        dest.writeString(this.fileName);
        dest.writeLong(this.bytesSent);
        dest.writeLong(this.bytesReceived);
        dest.writeLong(this.bytesTotal);
        dest.writeInt(this.success ? 1 : 0);
        dest.writeLong(this.fileSize);
        dest.writeString(this.fileUrl);
        dest.writeString(this.filePath);
        dest.writeString(this.guid);
        dest.writeInt(this.p2p ? 1 : 0);
        dest.writeLong(this.modifiedDateTime);
        dest.writeString(this.peerName);
        // result, sendType and status are three ints in a row; swapping any two of them here
        // without changing the constructor would silently exchange their values, because all have
        // the same type.
        dest.writeInt(this.result);
        dest.writeInt(this.sendType);
        dest.writeInt(this.status);
        dest.writeInt(this.transfering ? 1 : 0);
    }

    /**
     * Reads must match writeToParcel one for one. Adding, dropping or moving a field on one side
     * only shifts every later read and fills fields with the wrong values.
     */
    protected TransmissionMessageDTO(Parcel in) {
        // Only 1 decodes as true, and any other int becomes false.
        this.asReceiver = in.readInt() == 1;
        // For example, if writeToParcel inserted a string before createDateTime, this readLong
        // would consume the wrong data and every later field would shift.
        this.createDateTime = in.readLong();
        this.fileDesc = in.readString();
        this.fileName = in.readString();
        this.bytesSent = in.readLong();
        this.bytesReceived = in.readLong();
        this.bytesTotal = in.readLong();
        // Uses the same 1-or-0 encoding as asReceiver and is read back with == 1.
        this.success = in.readInt() == 1;
        this.fileSize = in.readLong();
        this.fileUrl = in.readString();
        this.filePath = in.readString();
        this.guid = in.readString();
        this.p2p = in.readInt() == 1;
        this.modifiedDateTime = in.readLong();
        this.peerName = in.readString();
        this.result = in.readInt();
        this.sendType = in.readInt();
        this.status = in.readInt();
        this.transfering = in.readInt() == 1;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<TransmissionMessageDTO> CREATOR = new Creator<TransmissionMessageDTO>() {
        @Override
        public TransmissionMessageDTO createFromParcel(Parcel source) {
            // Android calls this with the Parcel positioned at the start of this object's data.
            return new TransmissionMessageDTO(source);
        }

        @Override
        public TransmissionMessageDTO[] newArray(int size) {
            // Only allocates an array of nulls; Android fills it by calling createFromParcel.
            return new TransmissionMessageDTO[size];
        }
    };
}
