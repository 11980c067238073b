// Stands in for XCLCharts' XEnum (not served by the registries): the chart settings' choices.
package org.xclcharts.renderer;

public class XEnum {

    /** Where a slice's label goes: inside the slice, or outside it at the end of a broken line. */
    public enum SliceLabelStyle {
        INSIDE, BROKENLINE
    }

    /** A legend of one entry per line. */
    public enum LegendType {
        COLUMN
    }

    public enum HorizontalAlign {
        RIGHT
    }

    public enum VerticalAlign {
        TOP
    }
}
