/*
 * Holds a start and end Date under the short JSON keys "s" and "e"; how they are parsed depends on
 * the Gson date settings.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DateRangeModel implements Serializable {

    private static final long serialVersionUID = -1954691646114015029L;

    @Expose
    @SerializedName("e")
    private Date end;

    @Expose
    @SerializedName("s")
    private Date start;

    /**
     * Nothing checks that start comes before end, and the getters return the stored Date objects
     * themselves.
     */
    public final Date getEnd() {
        return end;
    }

    public final Date getStart() {
        return start;
    }

    public final void setEnd(Date end) {
        this.end = end;
    }

    public final void setStart(Date start) {
        this.start = start;
    }
}
