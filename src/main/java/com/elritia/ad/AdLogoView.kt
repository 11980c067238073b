/*
 * Shows an ad-source badge. The constructor inflates view_ad_logo into this FrameLayout and keeps
 * references to its Baidu and CSJ logo containers and images. setAdLogoType first sets visibility
 * for the given AdNameType, then sets the CSJ drawable when the type is CSJ.
 */
package com.elritia.ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.telsano.vehiclemgrui.config.AdNameType

/**
 * The AttributeSet parameter is non-null, so the view is created by layout inflation or with an
 * explicit attribute set.
 */
class AdLogoView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var baiduLogoContainer: ViewGroup? = null
    private var baiduLogoImage: ImageView? = null
    private var adImage: ImageView? = null

    private var csjLogoContainer: ViewGroup? = null
    private var csjLogoImage: ImageView? = null

    init {
        val inflate = View.inflate(context, R.layout.view_ad_logo, this)
        baiduLogoContainer = inflate.findViewById(R.id.container_logo_baidu)
        baiduLogoImage = inflate.findViewById(R.id.img_logo_baidu)
        adImage = inflate.findViewById(R.id.img_ad)

        csjLogoContainer = inflate.findViewById(R.id.container_logo_csj)
        csjLogoImage = inflate.findViewById(R.id.img_logo_csj)
    }

    /**
     * GDT and NO hide this whole view, CSJ swaps the Baidu container for the CSJ one, and any
     * other type changes nothing. Nothing here sets this view back to VISIBLE, so once it is
     * hidden it stays hidden after later calls.
     */
    private fun setAdLogoVisibility(adNameType: AdNameType) {
        when (adNameType) {
            AdNameType.GDT -> {
                visibility = View.GONE
            }
            AdNameType.CSJ -> {
                baiduLogoContainer?.visibility = View.GONE
                csjLogoContainer?.visibility = View.VISIBLE
            }
            AdNameType.NO -> {
                visibility = View.GONE
            }
            else -> {
            }
        }
    }

    fun setAdLogoType(adNameType: AdNameType, adObject: Any? = null) {
        setAdLogoVisibility(adNameType)
        when (adNameType) {
            AdNameType.BAIDU -> {
            }
            AdNameType.GDT -> {
            }
            AdNameType.CSJ -> {
                csjLogoImage?.setImageResource(R.drawable.ic_ad_logo_csj)
            }
            else -> {
            }
        }
    }

}
