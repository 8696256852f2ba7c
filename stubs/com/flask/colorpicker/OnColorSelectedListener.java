// Stand-in for the flask colorpicker library (not served by Maven Central): a small colour wheel
// dialog; this listener hears each colour the user picks on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
