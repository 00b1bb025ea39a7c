// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): called members only.
package com.github.mikephil.charting.components;

/** The chart's legend; the stand-in chart draws none. */
public class Legend extends ComponentBase {
}
