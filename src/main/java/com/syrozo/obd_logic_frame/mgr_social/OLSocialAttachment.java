/*
 * A Parcelable attachment of an answer or question: id, numeric type, text content or a file path,
 * and an optional report type. It converts to and from SocialAttachmentModel, though neither
 * toModel nor fromModel touches filepath, and writes itself to a Parcel in the order id, type,
 * report_type, content, filepath.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.SocialAttachmentModel;

public class OLSocialAttachment implements Parcelable {
    private Integer id;                 //附件ID
    private int     type;                 //附件类型
    private String  content;
    private String  filepath;
    private Integer report_type;

    // types 1, 2 and 3 are file based, others carry text content
    public OLSocialAttachment(Integer id, int type, String content, String filepath) {
        this.id = id;
        this.type = type;
        // Only one of filepath and content is kept: type 2 with both given stores the path and
        // leaves content null; type 5 stores the content and leaves filepath null.
        if(type == 1 || type == 2 ||type == 3) {
            this.filepath = filepath;
        }
        else {
            this.content = content;
        }
    }

    /**
     * Unboxes id, so a null id, as after the no-argument constructor, throws NullPointerException.
     */
    public int getAttachmentID() {
        return this.id;
    }

    public int getAttachmentType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getFilepath() {
        return filepath;
    }

    public Integer getReport_type() {
        return report_type;
    }

    public void setAttachmentID(int id) {
        this.id = id;
    }

    public void setAttachmentType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setReport_type(Integer report_type) {
        this.report_type = report_type;
    }
    /**
     * filepath stays out of the model; the other four fields are copied.
     */
    public SocialAttachmentModel toModel() {
        SocialAttachmentModel model = new SocialAttachmentModel();
        model.id = this.id;
        model.report_type = this.report_type;
        model.content = this.content;
        model.type = this.type;

        return model;
    }

    public void fromModel(SocialAttachmentModel item) {
        this.id = item.id;
        this.type = item.type;
        this.content = item.content;
        this.report_type = item.report_type;
    }


    public OLSocialAttachment(SocialAttachmentModel item) {
        fromModel(item);
    }

    public OLSocialAttachment() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt cannot take null, so a null id or report_type is replaced by 0 on this instance
        // before writing; getReport_type returns 0 rather than null afterwards.
        if(id == null) {
            id = 0;
        }
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        if(report_type == null) {
            report_type = 0;
        }
        dest.writeInt(this.report_type);
        dest.writeString(this.content);
        dest.writeString(this.filepath);
    }

    public static final Parcelable.Creator<OLSocialAttachment> CREATOR = new Parcelable.Creator<OLSocialAttachment>() {

        public OLSocialAttachment createFromParcel(Parcel source) {
            return new OLSocialAttachment(source);
        }

        public OLSocialAttachment[] newArray(int size) {
            return new OLSocialAttachment[size];
        }
    };

    /**
     * Reads in writeToParcel order, so id and report_type come back as 0 where they were null.
     */
    public OLSocialAttachment(Parcel in){
        this.id = in.readInt();
        this.type = in.readInt();
        this.report_type = in.readInt();
        this.content = in.readString();
        this.filepath = in.readString();

    }

}
