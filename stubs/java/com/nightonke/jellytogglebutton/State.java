// Working replacement for the JellyToggleButton library: the toggle's position, off (LEFT) or
// on (RIGHT).
package com.nightonke.jellytogglebutton;

public enum State {
    LEFT,
    RIGHT
}
