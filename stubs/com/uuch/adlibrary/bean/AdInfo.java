// Stand-in for the ad-dialog library's AdInfo (com.uuch.adlibrary, not served): the link of an ad.
package com.uuch.adlibrary.bean;

public class AdInfo {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
