// Stands in for yarolegovich's ScaleTransformer (not served by the registries): the item in the centre at full
// size, the others shrinking towards the minimum scale with their distance from it.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private float mMinScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        float scale = 1f - (1f - mMinScale) * Math.abs(position);
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private final ScaleTransformer mTransformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            mTransformer.mMinScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return mTransformer;
        }
    }
}
