/*
 * Models one node of a tree of diagnostic items, each holding a first reading (value, isOk), a
 * second reading (Secondvalue, SecondisOk) and child nodes. A caller builds the tree, then calls
 * setSecondValues on the root with a map of second readings keyed by item id; it walks every node,
 * fills the second reading and clears isSame where the two readings differ or the id is absent.
 * findChildModeItem and removeChildItemById search the tree depth first. The tree can be turned
 * into JSON by Gson or by hand, and it crosses Android component boundaries as a Parcelable whose
 * write and read orders match field by field.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OLDiagSalfModeItemValue  implements Parcelable {
    public int itemId;
    public boolean isOk;
    public String title;
    public  String value;
    public int Itemlv;
    public String Secondvalue;
    public boolean SecondisOk;
    /**
     * Set non-null by both constructors and Clear, which the recursive walks rely on because they
     * iterate it without a null check.
     */
    public List<OLDiagSalfModeItemValue> ChildModeItem;
    /**
     * setSecondValues can only clear this flag; it returns to true through the constructors,
     * Clear, or a parcel that carried true.
     */
    public boolean isSame;
    public OLDiagSalfModeItemValue(){
        this.itemId = 0;
        this.isOk = true;
        this.title = null;
        this.value = null;
        this.Itemlv = 0;
        this.Secondvalue = null;
        this.SecondisOk = true;
        this.ChildModeItem = new ArrayList<>();
        this.isSame = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Resets every field to the constructor defaults except Itemlv, which keeps its value; the
     * child list is replaced rather than emptied, so any other holder of the old list still sees
     * its contents.
     */
    public void Clear(){
        this.itemId = 0;
        this.isSame = true;
        this.isOk = true;
        this.title = null;
        this.value = null;
        this.Secondvalue = null;
        this.SecondisOk = true;
        this.ChildModeItem = new ArrayList<>();
    }

    /**
     * Depth-first pre-order search: this node is tested first, so passing its own id returns the
     * node itself; among children the first match in list order wins, and null comes back when no
     * node in the subtree has the id.
     */
    public OLDiagSalfModeItemValue findChildModeItem(int ModeItemId){
        if(this.itemId == ModeItemId){ return this; }
        for (OLDiagSalfModeItemValue smmiv: this.ChildModeItem) {
            OLDiagSalfModeItemValue dsmiv = smmiv.findChildModeItem(ModeItemId);
            if(dsmiv != null) { return dsmiv; }
        }
        return null;
    }

    public int getChildItemCount() {
        return this.ChildModeItem.size();
    }
    /**
     * Scans direct children in order; the first one whose id matches is removed and the method
     * returns at once, so the for-each iterator never advances over the changed list. Each
     * non-matching child is searched recursively before the scan moves on, and this node's own id
     * is not checked.
     */
    public void removeChildItemById(int itemId) {
        for (OLDiagSalfModeItemValue smmiv: this.ChildModeItem){
            if(smmiv.itemId == itemId){
                this.ChildModeItem.remove(smmiv);
                return;
            }else{
                smmiv.removeChildItemById(itemId);
            }
        }
    }

    /**
     * Fills the second reading of this node and then, recursively, of every descendant, and
     * compares it with the first reading. Example: value "12" and isOk true against a map entry
     * with value "15" and isOk true gives Secondvalue "15" and isSame false.
     */
    public void setSecondValues(Map<Integer, OLDiagModeItemValue> secondsmmap, String sValue) {
        OLDiagModeItemValue dmiv = secondsmmap.get(this.itemId);
        if(dmiv != null){
            // Item 0x3 (OL_DMUIID_TC) takes its second text from sValue instead of the map entry,
            // though the entry must still exist to reach this branch.
            if (this.itemId == 0x3) {
                this.Secondvalue = sValue;
            } else {
                this.Secondvalue = dmiv.value;
            }
            // For item 0x3, a non-empty sValue marks the second reading not OK and an empty one
            // marks it OK, so sValue must be non-null whenever the map holds id 0x3.
            if(this.itemId == 0x3){
                if (sValue.length() > 0){
                    this.SecondisOk = false;
                }else{
                    this.SecondisOk = true;
                }
            }else{
                this.SecondisOk = dmiv.isOk;
            }
            // If either text is null, no comparison is made and isSame keeps whatever value it
            // had.
            if (this.Secondvalue != null && this.value != null ) {
                if(!this.Secondvalue.equals(this.value) || this.isOk != this.SecondisOk){
                    this.isSame = false;
                }
            }
        }else{
            // An id missing from the map counts as a difference.
            this.isSame = false;
        }
        // Children are visited even when this node had no map entry, so every node in the tree is
        // processed.
        for (OLDiagSalfModeItemValue smmiv : this.ChildModeItem){
            smmiv.setSecondValues(secondsmmap, sValue);
        }
    }
    /**
     * Serializes by Gson reflection over the instance fields, nesting the ChildModeItem list and
     * using field names as keys.
     */
    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Builds the JSON tree recursively, with one nested object per child in list order; a
     * JSONException is printed, and the object filled so far is returned instead of the exception
     * being thrown.
     */
    public JSONObject toJsonObject() {
        JSONObject res =  new JSONObject();
        try {
            res.put("itemId", this.itemId);
            res.put("isOk", this.isOk);
            res.put("title", this.title);
            res.put("value", this.value);
            res.put("Itemlv", this.Itemlv);
            res.put("Secondvalue", this.Secondvalue);
            res.put("SecondisOk", this.SecondisOk);
            res.put("isSame", this.isSame);
            JSONArray childModeItemArray = new JSONArray();
            for (OLDiagSalfModeItemValue modeItem : this.ChildModeItem) {
                childModeItemArray.put(modeItem.toJsonObject());
            }
            res.put("ChildModeItem", childModeItemArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemId);
        dest.writeByte((byte) (this.isOk ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.value);
        dest.writeInt(this.Itemlv);
        dest.writeString(this.Secondvalue);
        dest.writeByte((byte) (this.SecondisOk ? 1 : 0));
        dest.writeTypedList(this.ChildModeItem);
        dest.writeByte((byte) (this.isSame ? 1 : 0));
    }

    /**
     * Defaults are set first, then each one is overwritten in write order; createTypedArrayList
     * rebuilds the children through CREATOR, recursing over the whole subtree.
     */
    public OLDiagSalfModeItemValue(Parcel in) {
        this.itemId = 0;
        this.isOk = true;
        this.title = null;
        this.value = null;
        this.Itemlv = 0;
        this.Secondvalue = null;
        this.SecondisOk = true;
        this.ChildModeItem = new ArrayList<>();
        this.isSame = true;

        this.itemId = in.readInt();
        this.isOk = in.readByte() != 0;
        this.title = in.readString();
        this.value = in.readString();
        this.Itemlv = in.readInt();
        this.Secondvalue = in.readString();
        this.SecondisOk = in.readByte() != 0;
        this.ChildModeItem = in.createTypedArrayList(OLDiagSalfModeItemValue.CREATOR);
        this.isSame = in.readByte() != 0;
    }

    public static final Creator<OLDiagSalfModeItemValue> CREATOR = new Creator<OLDiagSalfModeItemValue>() {
        @Override
        public OLDiagSalfModeItemValue createFromParcel(Parcel in) {
            return new OLDiagSalfModeItemValue(in);
        }

        @Override
        public OLDiagSalfModeItemValue[] newArray(int size) {
            return new OLDiagSalfModeItemValue[size];
        }
    };
}
