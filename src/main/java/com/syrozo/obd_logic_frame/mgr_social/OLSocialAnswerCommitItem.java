/*
 * A Parcelable answer draft for a question: optional id, question id, text content and a list of
 * OLSocialAttachment, convertible to SocialAnswerCommitItemModel through toModel. Attachments can
 * be passed in or added later; the parcel form writes id as a nullable value and attachments as a
 * typed list, and the Parcel constructor reads them back in the same order.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.SocialAnswerCommitItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OLSocialAnswerCommitItem implements Parcelable {
    private int question_id;        //问题ID
    private Integer id;
    private String content;                     //答案内容
    private List<OLSocialAttachment> attachments;

    /**
     * A null attachments argument is replaced by an empty ArrayList; a non-null list is kept by
     * reference, so later addAttachment calls also change the caller's list.
     */
    public OLSocialAnswerCommitItem(Integer id, int question_id, String content, List<OLSocialAttachment> attachments) {
        this.id = id;
        this.question_id = question_id;
        this.content = content;
        this.attachments = attachments;
        if(attachments == null)
            this.attachments = new ArrayList<>();
    }

    /**
     * Creates a CopyOnWriteArrayList only when the list is still null, as after the no-argument
     * constructor; otherwise appends to the existing list.
     */
    public void addAttachment(OLSocialAttachment attachment) {
        if(this.attachments == null) {
            this.attachments = new CopyOnWriteArrayList<OLSocialAttachment>();
        }
        this.attachments.add(attachment);
    }

    public void clearAttachment() {
        if(this.attachments!=null)
            this.attachments.clear();
    }

    public List<OLSocialAttachment> getAttachments() {
        return attachments;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the boxed id typed as Object, null when no id was set.
     */
    public Object getId() {
        return id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    /**
     * Always gives the model a fresh non-null attachments list, empty when this item has none,
     * filled by each attachment's own toModel.
     */
    public SocialAnswerCommitItemModel toModel() {
        SocialAnswerCommitItemModel model = new SocialAnswerCommitItemModel();
        model.id = this.id;
        model.content = this.content;
        model.question_id = this.question_id;
        model.attachments = new ArrayList<>();
        if(attachments != null)
        for (OLSocialAttachment item:attachments) {
            model.attachments.add(item.toModel());
        }
        return model;
    }

    public OLSocialAnswerCommitItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id may be null for an answer that is not yet saved; writeValue keeps the null.
        dest.writeValue(id);
        dest.writeInt(question_id);
        dest.writeString(content);
        dest.writeTypedList(attachments);
    }

    public OLSocialAnswerCommitItem(Parcel in) {
        // Reads in the same order writeToParcel writes: id, question_id, content, attachments.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.question_id = in.readInt();
        this.content = in.readString();
        this.attachments = in.createTypedArrayList(OLSocialAttachment.CREATOR);
    }

    public static final Parcelable.Creator<OLSocialAnswerCommitItem> CREATOR = new Parcelable.Creator<OLSocialAnswerCommitItem>() {

        public OLSocialAnswerCommitItem createFromParcel(Parcel source) {
            return new OLSocialAnswerCommitItem(source);
        }

        public OLSocialAnswerCommitItem[] newArray(int size) {
            return new OLSocialAnswerCommitItem[size];
        }
    };

}
