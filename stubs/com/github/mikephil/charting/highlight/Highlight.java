// Stand-in for MPAndroidChart's Highlight (the library is not served here).
package com.github.mikephil.charting.highlight;

/** Only named by the app (in OnChartValueSelectedListener); it carries nothing. */
public class Highlight {
}
