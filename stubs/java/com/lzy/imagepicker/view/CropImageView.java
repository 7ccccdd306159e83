// Working replacement for the ImagePicker library: the crop view's shape setting. The picker
// here crops without an interactive frame, so only the shape enum is used.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
