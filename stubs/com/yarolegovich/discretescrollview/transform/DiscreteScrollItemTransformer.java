// Stands in for yarolegovich's DiscreteScrollItemTransformer (not served by the registries): changes an item of
// a DiscreteScrollView by its distance from the centre (-1 .. 1).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
