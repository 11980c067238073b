/*
 * A Parcelable list of OLCategoryItem entries with a count, built from a SocialCategoryModel or
 * grown one item at a time with addAttachment. fromModel takes count from the model as is, so
 * count need not equal the list size.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.SocialCategoryItemModel;
import com.telsano.model.SocialCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class OLSocialCategorys implements Parcelable {
    private Integer count = 0;
    private List<OLCategoryItem> Categorys = null;

    /**
     * Appends one category, creating the list first if it is still null.
     */
    public  void addAttachment(OLCategoryItem attachment) {
        if(this.Categorys == null) {
            this.Categorys = new ArrayList<>();
        }
        this.Categorys.add(attachment);
    }

    /**
     * Returns the live list, null for an instance made with the no-argument constructor until an
     * item is added.
     */
    public List<OLCategoryItem> getCategorys() {
        return Categorys;
    }

    public OLSocialCategorys() {
    }

    public void fromModel(SocialCategoryModel model) {
        this.count = model.count;
        // The list is always replaced, even when the model has no items, so it is empty rather
        // than null afterwards.
        this.Categorys = new ArrayList<OLCategoryItem>();
        if(model.CategoryItems != null) {
            for (SocialCategoryItemModel item :
                    model.CategoryItems) {
                OLCategoryItem as = new OLCategoryItem(item);
                this.Categorys.add(as);
            }
        }
    }

    public OLSocialCategorys(SocialCategoryModel item) {
        fromModel(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeList(this.Categorys);
    }

    public static final Parcelable.Creator<OLSocialCategorys> CREATOR = new Parcelable.Creator<OLSocialCategorys>() {

        public OLSocialCategorys createFromParcel(Parcel source) {
            return new OLSocialCategorys(source);
        }

        public OLSocialCategorys[] newArray(int size) {
            return new OLSocialCategorys[size];
        }
    };

    public OLSocialCategorys(Parcel in) {
        this.count = in.readInt();
        this.Categorys = new ArrayList<>();
        // readArrayList uses OLCategoryItem's class loader to rebuild the items writeList wrote.
        this.Categorys = in.readArrayList(OLCategoryItem.class.getClassLoader());
    }
}
