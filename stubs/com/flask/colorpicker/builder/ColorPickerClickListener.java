// Stand-in for the flask colorpicker library (not served by Maven Central): a small colour wheel
// dialog; this listener receives the chosen colour when the dialog's positive button is pressed.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    /** allColors holds every colour slot of the dialog; this picker has one, the selected colour. */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
