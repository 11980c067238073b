/*
 * Holds a question being prepared for submission, built empty and filled through setters, from
 * explicit values, or from a Parcel, and turned by toModel into a SocialQuestionCommitItemModel
 * with each attachment converted in turn. writeToParcel and the Parcel constructor must keep the
 * same field order, since Parcel values are read back by position.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.SocialQuestionCommitItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OLSocialQuestionCommitItem implements Parcelable {
    private Integer id;
    private int type;
    private String title;
    private String content;

    private List<OLSocialAttachment> attachments;

    public OLSocialQuestionCommitItem() {

    }

    public OLSocialQuestionCommitItem(Integer id, int type, String title, String content, List<OLSocialAttachment> attachments){
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.attachments = attachments;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, type, title, content, attachments. id
     * goes through readValue, so a null id survives the round trip, and the attachment list comes
     * back as a plain ArrayList rather than the CopyOnWriteArrayList that addAttachment creates.
     */
    public OLSocialQuestionCommitItem(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.attachments = in.createTypedArrayList(OLSocialAttachment.CREATOR);
    }

    public SocialQuestionCommitItemModel toModel() {
        SocialQuestionCommitItemModel m = new SocialQuestionCommitItemModel();

        m.id = id;
        m.content = content;
        m.title = title;
        m.type = type;

        // When attachments is null, m.attachments keeps whatever default the model gives it rather
        // than becoming an empty list; after clearAttachment it is an empty list instead.
        if (attachments != null) {
            m.attachments = new ArrayList<>();
            for (OLSocialAttachment a: attachments) {
                m.attachments.add(a.toModel());
            }
        }

        return m;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Integer getQuestionID() { return id; }

    public int getQuestionType() { return type; }

    public void setQuestionID(Integer questionID)  { this.id = questionID; }

    public void setContent(String content) { this.content = content; }

    public void setQuestionType(int type) { this.type = type; }

    public void addAttachment(OLSocialAttachment attach) {
        if (attachments == null) {
            // Created lazily on the first add, so an item built with the no-argument constructor
            // keeps a null list until then.
            attachments = new CopyOnWriteArrayList<>();
        }
        attachments.add(attach);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this item and in
     * later toModel results.
     */
    public List<OLSocialAttachment> getAttachments() {
        return attachments;
    }

    public void clearAttachment() {
        if (null != attachments) {
            attachments.clear();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeTypedList(this.attachments);
    }

    public static final Creator<OLSocialQuestionCommitItem> CREATOR = new Creator<OLSocialQuestionCommitItem>() {
        @Override
        public OLSocialQuestionCommitItem createFromParcel(Parcel source) {
            return new OLSocialQuestionCommitItem(source);
        }

        @Override
        public OLSocialQuestionCommitItem[] newArray(int size) {
            return new OLSocialQuestionCommitItem[size];
        }
    };
}
