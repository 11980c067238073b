/*
 * Represents one item of an owner's activity feed: who acted, when, the action code, and the
 * single content object that action refers to (a question, an answer, a unit or a unit comment).
 * fromModel picks which content field to fill by switching on action_type, and getAction_type and
 * getUnitType collapse the same codes into coarser categories. writeToParcel and the Parcel
 * constructor carry only the ids, action code, time, owner names, avatar URL and sample picture
 * path. The four content references are not parcelled, so they are null in a copy rebuilt by
 * CREATOR.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.telsano.model.DynamicStatueModel;
import com.telsano.model.SocialAnswerQueryItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.model.UnitCommentContentModelExtend;
import com.telsano.model.UnitModel;

import java.util.Date;

public class OLOwnerModeldynamicState implements Parcelable {
    public int id;
    public int action_type;
    public int owner_id;
    public Date create_time;
    public String logerName;
    public String nikeName;
    public String ownerUrl;

    /**
     * Starts as an empty string rather than null, and is parcelled like the other strings.
     */
    public String samplePicFilePath="";

    // 单元信息
    public UnitCommentContentModelExtend unitCommentModel=null;
    public UnitModel unitModel = null;
    /**
     * fromModel sets at most one of the four content references per call; on a fresh instance the
     * others stay null.
     */
    public SocialQuestionQueryItemModel queryItemModel=null;
    public SocialAnswerQueryItemModel answerItemModel=null;

    public OLOwnerModeldynamicState(DynamicStatueModel model) {
        fromModel(model);
    }

    /**
     * Codes 1 and 13 fill queryItemModel, 2 and 14 to 16 fill answerItemModel, 6 to 8 fill
     * unitCommentModel, and 3 to 5 and 9 to 11 fill unitModel, each from the matching objectN
     * field. Any other code, such as 12, fills none of them. The common fields after the switch
     * are copied for every code.
     */
    public void fromModel(DynamicStatueModel model) {
        int i = model.action_type;
        Gson gson = new Gson();
        switch (i) {
            case 1:
                this.queryItemModel = model.object1;
                break;
            case 2:
                this.answerItemModel = model.object2;
                break;
            case 3:
                this.unitModel = model.object3;
                break;
            case 4:
                this.unitModel = model.object4;
                break;
            case 5:
                this.unitModel = model.object5;
                break;
            case 6:
                this.unitCommentModel = model.object6;
                break;
            case 7:
                this.unitCommentModel = model.object7;
                break;
            case 8:
                this.unitCommentModel = model.object8;
                break;
            case 9:
                this.unitModel = model.object9;
                break;
            case 10:
                this.unitModel = model.object10;
                break;
            case 11:
                this.unitModel = model.object11;
                break;
            case 13:
                this.queryItemModel = model.object13;
                break;
            case 14:
                this.answerItemModel = model.object14;
                break;
            case 15:
                this.answerItemModel = model.object15;
                break;
            case 16:
                this.answerItemModel = model.object16;
                break;
            // Unlisted codes leave every content field untouched, so a reference set by an earlier
            // fromModel call on the same object stays in place.
            default:
                break;
        }
        this.id=model.id;
        this.action_type = model.action_type;
        this.create_time=model.create_time;
        this.ownerUrl=model.owner_avatar_url;
        this.nikeName=model.owner_nickname;
        this.logerName=model.owner_login_name;
        this.owner_id = model.owner_id;
    }

    /**
     * Maps the detailed code to a display category that lines up with the field fromModel fills:
     * questions give 3, answers give 4 and unit comments give 2. Every other code, unit actions
     * included, gives 1. For example, action_type 15 returns 4 and action_type 9 returns 1.
     */
    public int getAction_type() {
        switch (this.action_type) {
            case 1:
            case 13:
                return 3;
            case 2:
            case 14:
            case 15:
            case 16:
                return 4;
            case 6:
            case 7:
            case 8:
                return 2;
        }
        return 1;
    }

    public SocialAnswerQueryItemModel getAnswerItemModel() {
        return answerItemModel;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public String getLogerName() {
        return logerName;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getOwnerUrl() {
        return ownerUrl;
    }

    public SocialQuestionQueryItemModel getQueryItemModel() {
        return queryItemModel;
    }

    public String getSamplePicFilePath() {
        return samplePicFilePath;
    }

    public UnitCommentContentModelExtend getUnitCommentModel() {
        return unitCommentModel;
    }
    public UnitModel getUnitModel() {
        return unitModel;
    }

    /**
     * True for codes 5, 11 and 8, one from each unit group that getUnitType separates (2, 3 and 1
     * respectively).
     */
    public boolean isUnitInfoHasImage() {
        return (this.action_type == 5 ||
                this.action_type == 11 ||
                this.action_type == 8);
    }

    /**
     * Groups the unit-related codes: comment codes 6 to 8 give 1, codes 3 to 5 give 2 and codes 9
     * to 11 give 3. Codes outside these groups are returned unchanged, so 13 returns 13.
     */
    public int getUnitType() {
        switch (this.action_type) {
            case 6:
            case 7:
            case 8:
                return 1;
            case 3:
            case 5:
            case 4:
                return 2;
            case 11:
            case 9:
            case 10:
                return 3;
        }
        return this.action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public void setAnswerItemModel(SocialAnswerQueryItemModel answerItemModel) {
        this.answerItemModel = answerItemModel;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogerName(String logerName) {
        this.logerName = logerName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setOwnerUrl(String ownerUrl) {
        this.ownerUrl = ownerUrl;
    }

    public void setQueryItemModel(SocialQuestionQueryItemModel queryItemModel) {
        this.queryItemModel = queryItemModel;
    }

    public void setSamplePicFilePath(String samplePicFilePath) {
        this.samplePicFilePath = samplePicFilePath;
    }

    public void setUnitCommentModel(UnitCommentContentModelExtend unitCommentModel) {
        this.unitCommentModel = unitCommentModel;
    }

    public void setUnitModel(UnitModel unitModel) {
        this.unitModel = unitModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, owner_id, action_type, the time as a long, then four strings; the
        // Parcel constructor reads in the same order.
        dest.writeInt(id);
        dest.writeInt(owner_id);
        dest.writeInt(action_type);
        // the reader always expects a long for the time
        if(create_time!=null)
            dest.writeLong(create_time.getTime());
        else
            dest.writeLong(0);
        dest.writeString(ownerUrl);
        dest.writeString(nikeName);
        dest.writeString(logerName);
        dest.writeString(samplePicFilePath);
    }

    /**
     * A time written as 0 for null is restored as the epoch Date, not as null.
     */
    public OLOwnerModeldynamicState(Parcel in) {
        id = in.readInt();
        owner_id = in.readInt();
        action_type = in.readInt();
        create_time = new Date(in.readLong());
        ownerUrl = in.readString();
        nikeName = in.readString();
        logerName = in.readString();
        samplePicFilePath = in.readString();
    }

    public static final Creator<OLOwnerModeldynamicState> CREATOR = new Creator<OLOwnerModeldynamicState>() {
        @Override
        public OLOwnerModeldynamicState createFromParcel(Parcel in) {
            return new OLOwnerModeldynamicState(in);
        }

        @Override
        public OLOwnerModeldynamicState[] newArray(int size) {
            return new OLOwnerModeldynamicState[size];
        }
    };
}
