/*
 * Base LinearLayout for one configurable input row: it holds the config item that subclasses read
 * from, exposes that item's name, description, type and required flag, and supplies default no-op
 * or null behavior for the value hooks that subclasses override.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syrozo.obd_logic_frame.chat.OLRoleItemConfigModelItem;

public  class BaseChartView extends LinearLayout implements MyChatInterface {



    /**
     * Starts as an empty item so the getters below can be called before setParameterObject
     * replaces it.
     */
    protected OLRoleItemConfigModelItem parameterObject = new OLRoleItemConfigModelItem();
    protected Context mContext;
    public OLRoleItemConfigModelItem getParameterObject() {
        return parameterObject;
    }

    @Override
    public void setParameterObject(OLRoleItemConfigModelItem parameterObject) {

        this.parameterObject = parameterObject;
    }


    /**
     * Does nothing here; subclasses with an editable field override it to write into that field.
     */
    public void setEditDefault(String myEditDefault){}


    public BaseChartView(Context context) {
        super(context);
        this.mContext=context;

    }

    public BaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;


    }

    /**
     * Returns null unless a subclass overrides it with the row's entered value.
     */
    public  String getParameterValue(){
        return null;
    }


    public String getParameterName(){
        return parameterObject.getParameterName();
    }


    public String getParameterDescription(){
        return parameterObject.getParameterDescription();
    }


    public String getParameterType(){
        return parameterObject.getParameterType();
    }

    public Boolean getParameterIsMust(){   return  parameterObject.isMust();}

}
