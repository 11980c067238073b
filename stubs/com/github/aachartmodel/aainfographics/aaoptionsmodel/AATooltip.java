// Stands in for AAChartCore's AATooltip (not served by the registries): the box shown for a tapped point. The
// formats name the point's values as {point.key}, {point.low}, {point.q1}, {point.median}, {point.q3} and
// {point.high}; <br/> breaks a line and other tags are dropped.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AATooltip {

    public boolean useHTML = false;
    public String headerFormat = "{point.key}<br/>";
    public String pointFormat = "{point.high}<br/>{point.q3}<br/>{point.median}<br/>{point.q1}<br/>{point.low}";
    public boolean enabled = true;
    public Integer valueDecimals;
    public String backgroundColor = "#ffffff";
    public String borderColor = "#000000";
    public AAStyle style;

    public AATooltip useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AATooltip headerFormat(String prop) {
        headerFormat = prop;
        return this;
    }

    public AATooltip pointFormat(String prop) {
        pointFormat = prop;
        return this;
    }

    public AATooltip enabled(Boolean prop) {
        enabled = prop;
        return this;
    }

    public AATooltip valueDecimals(Integer prop) {
        valueDecimals = prop;
        return this;
    }

    public AATooltip backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }

    public AATooltip borderColor(String prop) {
        borderColor = prop;
        return this;
    }

    public AATooltip style(AAStyle prop) {
        style = prop;
        return this;
    }
}
