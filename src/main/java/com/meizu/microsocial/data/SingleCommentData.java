/*
 * Comment message record holding the ids of sender and receiver, the target content id, type, read
 * flag, timestamp, both texts, an image and both members' profiles. It also carries two view-side
 * values, a view type and a message number. As a Parcelable it can cross an Android Parcel:
 * writeToParcel writes every field in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Only the two view-side setters return this for
 * chaining; the other setters return void.
 */
package com.meizu.microsocial.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleCommentData implements Parcelable{
    private int id;
    private long toUid;  //评论接收者用户id
    private int toId;
    private long fromUid; //评论发送者用户id
    private int fromId;
    private int contentId; //评论的内容id
    private int type; //消息类型
    private int readed; //是否已读
    private long createTime; //评论时间戳
    private String fromContent; //原文内容
    private String toContent; //评论内容
    private RecommendImageItemData pic; //原文图片
    private MemberUserData toMember; //被回复人信息
    private MemberUserData fromMember; //回复人用户信息

    /**
     * View-side value rather than comment data, yet it is still written to and read from the
     * Parcel, after the nested members.
     */
    @ViewType
    private int mViewType;
    /**
     * Second view-side value; it is the last field in the Parcel order.
     */
    private int mMessageNumber;

    public int getMessageNumber() {
        return mMessageNumber;
    }

    /**
     * Returns this so calls chain, e.g. new SingleCommentData().setViewType(v).setMessageNumber(3)
     * yields the same object with both set.
     */
    public SingleCommentData setMessageNumber(int messageNumber) {
        this.mMessageNumber = messageNumber;
        return this;
    }

    public int getViewType() {
        return mViewType;
    }

    public SingleCommentData setViewType(int viewType) {
        this.mViewType = viewType;
        return this;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFromContent() {
        return fromContent;
    }

    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
    }

    public String getToContent() {
        return toContent;
    }

    public void setToContent(String toContent) {
        this.toContent = toContent;
    }

    public RecommendImageItemData getPic() {
        return pic;
    }

    public void setPic(RecommendImageItemData pic) {
        this.pic = pic;
    }

    public MemberUserData getToMember() {
        return toMember;
    }

    public void setToMember(MemberUserData toMember) {
        this.toMember = toMember;
    }

    public MemberUserData getFromMember() {
        return fromMember;
    }

    public void setFromMember(MemberUserData fromMember) {
        this.fromMember = fromMember;
    }

    @Override
    public String toString() {
        // Prints every field, including the view-side ones. The nested pic and members print
        // through their own toString, and a null reference prints as "null".
        return "SingleCommentData{" +
                "id=" + id +
                ", toUid=" + toUid +
                ", toId=" + toId +
                ", fromUid=" + fromUid +
                ", fromId=" + fromId +
                ", contentId=" + contentId +
                ", type=" + type +
                ", readed=" + readed +
                ", createTime=" + createTime +
                ", fromContent='" + fromContent + '\'' +
                ", toContent='" + toContent + '\'' +
                ", pic=" + pic +
                ", toMember=" + toMember +
                ", fromMember=" + fromMember +
                ", mViewType=" + mViewType +
                ", mMessageNumber=" + mMessageNumber +
                '}';
    }

    /**
     * Returns 0, the value for no special contents; the nested objects' own flags are not
     * consulted.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: the Parcel constructor reads in exactly this order, so
        // adding, removing or reordering a field here needs the same change there, or every later
        // value is read from the wrong position.
        dest.writeInt(this.id);
        dest.writeLong(this.toUid);
        dest.writeInt(this.toId);
        dest.writeLong(this.fromUid);
        dest.writeInt(this.fromId);
        dest.writeInt(this.contentId);
        dest.writeInt(this.type);
        dest.writeInt(this.readed);
        dest.writeLong(this.createTime);
        // writeString accepts null and readString gives null back, so missing texts survive the
        // round trip.
        dest.writeString(this.fromContent);
        dest.writeString(this.toContent);
        // Nested objects are written with flags 0 instead of the incoming flags; writeParcelable
        // also records the class name, or a null marker, which readParcelable uses to rebuild the
        // right type.
        dest.writeParcelable(this.pic, 0);
        dest.writeParcelable(this.toMember, 0);
        dest.writeParcelable(this.fromMember, 0);
        dest.writeInt(this.mViewType);
        dest.writeInt(this.mMessageNumber);
    }

    /**
     * Leaves every number at 0 and every reference null until the setters fill them.
     */
    public SingleCommentData() {
    }

    /**
     * Package-private and used by CREATOR; each read mirrors one write in writeToParcel, in the
     * same sequence.
     */
    SingleCommentData(Parcel in) {
        this.id = in.readInt();
        this.toUid = in.readLong();
        this.toId = in.readInt();
        this.fromUid = in.readLong();
        this.fromId = in.readInt();
        this.contentId = in.readInt();
        this.type = in.readInt();
        this.readed = in.readInt();
        this.createTime = in.readLong();
        this.fromContent = in.readString();
        this.toContent = in.readString();
        // Passing the nested types' class loaders lets the Parcel resolve their classes; a null
        // marker written earlier reads back as null.
        this.pic = in.readParcelable(RecommendImageItemData.class.getClassLoader());
        this.toMember = in.readParcelable(MemberUserData.class.getClassLoader());
        this.fromMember = in.readParcelable(MemberUserData.class.getClassLoader());
        this.mViewType = in.readInt();
        this.mMessageNumber = in.readInt();
    }

    /**
     * Android looks up this public static field by name to rebuild objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<SingleCommentData> CREATOR = new Creator<SingleCommentData>() {
        @Override
        public SingleCommentData createFromParcel(Parcel source) {
            return new SingleCommentData(source);
        }

        @Override
        public SingleCommentData[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel to fill.
            return new SingleCommentData[size];
        }
    };
}
