/*
 * Holds one fetched question with its owner details, attachments and answers, filled from a
 * SocialQuestionQueryItemModel by fromModel or rebuilt from a Parcel. fromModel also derives
 * display_name from the owner's nickname and logon name, and wraps each attachment and answer
 * model in its OL counterpart. writeToParcel and the Parcel constructor share a fixed field order
 * that differs from the declaration order, so a new field must be added at the same position in
 * both.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.SocialAnswerQueryItemModel;
import com.telsano.model.SocialAttachmentModel;
import com.telsano.model.SocialQuestionQueryItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OLSocialQuestionQueryItem implements Parcelable {

    private Integer id;
    private int type;
    private String title;
    private String Summary;
    private String content;
    private Date create_time;
    private Date update_time;
    private String owner_logon_name;
    private String owner_nickname;
    private String[] images;
    private int owner_id;

    private String display_name;
    private String owner_avatar_id;
    private int answer_count;
    private String owner_avatar_url;
    private List<OLSocialAttachment> attachments;

    /**
     * Public, so callers can read or replace it directly as well as through addAnswers and
     * getAnswers.
     */
    public List<OLSocialAnswerQueryItem> answers;

    /**
     * Sets id to 0 rather than leaving it null, so getId and writeToParcel, which both unbox it to
     * int, work on a fresh item.
     */
    public OLSocialQuestionQueryItem() {
        id = 0;
        type = 0;
        title = null;
        Summary = null;

        content = null;
        create_time = null;
        update_time = null;

        owner_logon_name = null;
        owner_nickname = null;

        images = null;
        owner_id = 0;
        display_name = null;
        owner_avatar_id = null;
        answer_count = 0;
        owner_avatar_url = null;
        attachments = null;
        answers = null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unboxes id to int, so id must be non-null here; after setId(null) this call throws a
     * NullPointerException.
     */
    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public OLSocialQuestionQueryItem(SocialQuestionQueryItemModel m) {
        fromModel(m);
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String [] images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }

    public String getOwner_logon_name() {
        return owner_logon_name;
    }

    public void setOwner_logon_name(String logon_name) {
        this.owner_logon_name = logon_name;
    }

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public void setOwner_nickname(String nick) {
        this.owner_nickname = nick;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_avatar_id() {
        return owner_avatar_id;
    }

    public void setOwner_avatar_id(String avatar_id) {
        this.owner_avatar_id = avatar_id;
    }

    /**
     * There is no setter; display_name is set only by fromModel or the Parcel constructor.
     */
    public String getDisplay_name() {
        return display_name;
    }

    public int getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(int answer_count) {
        this.answer_count = answer_count;
    }

    public String getOwner_avatar_url() {
        return owner_avatar_url;
    }

    public void setOwner_avatar_url(String owner_avatar_url) {
        this.owner_avatar_url = owner_avatar_url;
    }

    /**
     * Created lazily as an ArrayList on the first add; a later fromModel call replaces it
     * wholesale.
     */
    public void addAttachment(OLSocialAttachment attach) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(attach);
    }

    public void addAnswers(OLSocialAnswerQueryItem attach) {
        if (answers == null) {
            answers = new ArrayList<>();
        }
        answers.add(attach);
    }

    public List<OLSocialAttachment> getAttachments() {
        return attachments;
    }

    public List<OLSocialAnswerQueryItem> getAnswers() {
        return answers;
    }


    /**
     * Overwrites every mirrored field from m, so attachments or answers added earlier are
     * discarded; m itself must be non-null.
     */
    public void fromModel(SocialQuestionQueryItemModel m) {
        id = m.id;
        type = m.type;
        title = m.title;
        Summary = m.summary;

        content = m.content;

        answer_count = m.answer_count;
        create_time = m.create_time;
        update_time = m.update_time;

        owner_logon_name = m.owner_logon_name;
        owner_nickname = m.owner_nickname;
        owner_avatar_url = m.owner_avatar_url;


        owner_id = m.owner_id;
        // Prefers a non-empty nickname, otherwise the logon name: nickname "" with logon name
        // "driver1" gives "driver1", and a null nickname gives the same.
        if (owner_nickname != null && owner_nickname.length() > 0) {
            display_name = owner_nickname;
        }
        else {
            display_name = owner_logon_name;
        }

        owner_avatar_id = m.owner_avatar_id;

        // Both lists are always non-null after this method, empty when the model has none, unlike
        // the default constructor, which leaves them null.
        attachments = new ArrayList<>();
        if (m.attachments != null) {
            for (SocialAttachmentModel am : m.attachments ) {
                OLSocialAttachment a = new OLSocialAttachment(am);
                attachments.add(a);
            }
        }

        // Assigns the same array reference, so later changes to the model's array show through
        // this item.
        this.images = m.images;

        answers = new ArrayList<>();
        if (m.answers != null) {
            for (SocialAnswerQueryItemModel am : m.answers ) {
                OLSocialAnswerQueryItem a = new OLSocialAnswerQueryItem(am);
                answers.add(a);
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: answer_count comes straight after Summary,
     * and both dates are written as epoch milliseconds, so create_time and update_time must be
     * non-null when this runs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.Summary);
        dest.writeInt(this.answer_count);
        dest.writeString(this.content);
        dest.writeString(this.owner_logon_name);
        dest.writeString(this.owner_nickname);
        dest.writeString(this.display_name);
        dest.writeString(this.owner_avatar_id);
        dest.writeLong(this.create_time.getTime());
        dest.writeLong(this.update_time.getTime());
        // writeList writes each element through writeValue, so every element must be of a type
        // Parcel can write, such as a Parcelable.
        dest.writeList(this.attachments);
        dest.writeList(this.answers);
        dest.writeString(this.owner_avatar_url);
        dest.writeInt(this.owner_id);
        dest.writeStringArray(this.images);
    }

    public OLSocialQuestionQueryItem(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.title = in.readString();
        this.Summary = in.readString();
        this.answer_count = in.readInt();
        this.content = in.readString();
        this.owner_logon_name = in.readString();
        this.owner_nickname = in.readString();
        this.display_name = in.readString();
        this.owner_avatar_id = in.readString();
        this.create_time = new Date(in.readLong());
        this.update_time = new Date(in.readLong());

        this.attachments = new ArrayList<>();
        // The class loader lets Parcel resolve the element classes when it rebuilds the entries
        // written by writeList.
        this.attachments = in.readArrayList(OLSocialAttachment.class.getClassLoader());

        this.answers = new ArrayList<>();
        this.answers = in.readArrayList(OLSocialAnswerQueryItem.class.getClassLoader());
        this.owner_avatar_url = in.readString();
        this.owner_id = in.readInt();
        // createStringArray returns null when writeStringArray was given null, so a missing images
        // array stays null after the round trip.
        this.images = in.createStringArray();
    }

    public static final Creator<OLSocialQuestionQueryItem> CREATOR = new Creator<OLSocialQuestionQueryItem>() {
        @Override
        public OLSocialQuestionQueryItem createFromParcel(Parcel source) {
            return new OLSocialQuestionQueryItem(source);
        }

        @Override
        public OLSocialQuestionQueryItem[] newArray(int size) {
            return new OLSocialQuestionQueryItem[size];
        }
    };
}
