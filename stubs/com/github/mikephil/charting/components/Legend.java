// Stand-in for MPAndroidChart's Legend (library not served); the app only switches it and colours
// its text.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
