/*
 * Lists the ad sources, each paired with the string key used in configuration.
 */
package com.telsano.vehiclemgrui.config

enum class AdNameType(val type: String) {
    BAIDU("baidu"),
    GDT("gdt"),
    CSJ("csj"),
    MOBD("mdtt"),
    AdmobOfficial("admob_official"),
    AdmobGoogle("admob_google"),
    NO("no")
}
