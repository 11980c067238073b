// Stands in for AAChartCore's AAGradientColor (not served by the registries): a gradient fill as a map of its
// direction and its start and end colours, which the chart view paints.
package com.github.aachartmodel.aainfographics.aatools;

import java.util.HashMap;
import java.util.Map;

public class AAGradientColor {

    public static final AAGradientColor INSTANCE = new AAGradientColor();

    public static Map<String, Object> linearGradient(AALinearGradientDirection direction, String startColor, String endColor) {
        Map<String, Object> gradient = new HashMap<>();
        gradient.put("direction", direction);
        gradient.put("startColor", startColor);
        gradient.put("endColor", endColor);
        return gradient;
    }
}
