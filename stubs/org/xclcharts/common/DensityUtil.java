// Stands in for XCLCharts' DensityUtil (not served by the registries): dp to pixels.
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
