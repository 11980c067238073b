/*
 * Represents one activity feed entry read from JSON: owner details, a creation date, an
 * action_type number and sixteen payload slots, object1 to object16, each typed as a question,
 * answer, unit or comment model. getObject uses action_type to pick the one slot that applies, so
 * callers can read that method instead of the individual fields and cast its result.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DynamicStatueModel implements Serializable {
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("owner_id")
    public Integer owner_id;
    @Expose
    @SerializedName("owner_login_name")
    public String owner_login_name;
    @Expose
    @SerializedName("owner_avatar_url")
    public String owner_avatar_url;
    @Expose
    @SerializedName("owner_avatar_id")
    public String owner_avatar_id;
    /**
     * The JSON key "owner_nick_name" fills owner_nickname and "create_date" fills create_time, so
     * these field names differ from their keys.
     */
    @Expose
    @SerializedName("owner_nick_name")
    public String owner_nickname;
    @Expose
    @SerializedName("create_date")
    public Date create_time;
    @Expose
    @SerializedName("action_type")
    public Integer action_type;
    /**
     * The slot types group by action_type: 1 and 13 hold question models; 2, 14, 15 and 16 hold
     * answer models; 3, 4, 5 and 9 to 12 hold unit models; 6, 7 and 8 hold comment models.
     */
    @Expose
    @SerializedName("object1")
    public SocialQuestionQueryItemModel object1;
    @Expose
    @SerializedName("object2")
    public SocialAnswerQueryItemModel object2;

    @Expose
    @SerializedName("object3")
    public UnitModel object3;
    @Expose
    @SerializedName("object4")
    public UnitModel object4;
    @Expose
    @SerializedName("object5")
    public UnitModel object5;
    @Expose
    @SerializedName("object6")
    public UnitCommentContentModelExtend object6;
    @Expose
    @SerializedName("object7")
    public UnitCommentContentModelExtend object7;
    @Expose
    @SerializedName("object8")
    public UnitCommentContentModelExtend object8;
    @Expose
    @SerializedName("object9")
    public UnitModel object9;
    @Expose
    @SerializedName("object10")
    public UnitModel object10;
    @Expose
    @SerializedName("object11")
    public UnitModel object11;
    @Expose
    @SerializedName("object12")
    public UnitModel object12;
    @Expose
    @SerializedName("object13")
    public SocialQuestionQueryItemModel object13;
    @Expose
    @SerializedName("object14")
    public SocialAnswerQueryItemModel object14;
    @Expose
    @SerializedName("object15")
    public SocialAnswerQueryItemModel object15;
    @Expose
    @SerializedName("object16")
    public SocialAnswerQueryItemModel object16;

    /**
     * Returns the field whose number equals action_type: action_type 6 yields object6, a
     * UnitCommentContentModelExtend, and 14 yields object14, an answer model. Any value outside 1
     * to 16 matches no case and returns null, as does a matching slot that the JSON left empty.
     */
    public Object getObject(){
        Object object = null;
        switch (action_type){
            case 1:
                object = object1;break;
            case 2:
                object = object2;break;
            case 3:
                object = object3;break;
            case 4:
                object = object4;break;
            case 5:
                object = object5;break;
            case 6:
                object = object6;break;
            case 7:
                object = object7;break;
            case 8:
                object = object8;break;
            case 9:
                object = object9;break;
            case 10:
                object = object10;break;
            case 11:
                object = object11;break;
            case 12:
                object = object12;break;
            case 13:
                object = object13;break;
            case 14:
                object = object14;break;
            case 15:
                object = object15;break;
            case 16:
                object = object16;break;
        }
        return object;
    }
}
