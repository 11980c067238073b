/*
 * Extends Fresco's SimpleDraweeView and overrides the step that builds its drawee hierarchy from
 * XML attributes. The override inflates a hierarchy builder from the attributes and applies the
 * requested aspect ratio to the view. It then stamps the screen density onto the placeholder and
 * failure bitmaps before building the hierarchy. The constructors only forward to the superclass;
 * the one taking a ready hierarchy skips attribute inflation.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.systrace.FrescoSystrace;

public class SimpleDraweeViewFix extends SimpleDraweeView {
    public SimpleDraweeViewFix(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    public void inflateHierarchy(Context context, AttributeSet attrs) {
        // Begin and end are guarded by the same check, so a trace section is opened only when the
        // matching close below will also run.
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("GenericDraweeView#inflateHierarchy");
        }
        GenericDraweeHierarchyBuilder builder =
                GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        setAspectRatio(builder.getDesiredAspectRatio());
        // Match the bitmap density of placeholder and failure images to the screen DPI
        Drawable placeholder = builder.getPlaceholderImage();
        // The instanceof test also rejects null, so a missing image, or one that is not
        // bitmap-backed, passes through unchanged.
        if (placeholder instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) placeholder;
            // Android scales a bitmap by target density over bitmap density; on a 480 dpi screen
            // this makes the factor 480/480, so the pixels are used as-is.
            bitmapDrawable.getBitmap().setDensity(context.getResources().getDisplayMetrics().densityDpi);
        }
        Drawable failure = builder.getFailureImage();
        if (failure instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) failure;
            bitmapDrawable.getBitmap().setDensity(context.getResources().getDisplayMetrics().densityDpi);
        }
        // Built only after the edits above, so the hierarchy holds the density-adjusted drawables.
        setHierarchy(builder.build());
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
    }

    public SimpleDraweeViewFix(Context context) {
        super(context);
    }

    public SimpleDraweeViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeViewFix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleDraweeViewFix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
