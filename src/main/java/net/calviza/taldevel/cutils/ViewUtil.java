/*
 * Helpers for EditText cursors, for measuring a view before layout, and for a phone-number input
 * filter. getViewHeight goes through measureView, so it returns the measured height, usable before
 * the view is laid out.
 */
package net.calviza.taldevel.cutils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class ViewUtil {

    public static void setEditCursor(EditText editText) {
        editText.setSelection(editText.length());
    }

    public static int getViewHeight(View view) {
        ViewUtil.measureView(view);
        return view.getMeasuredHeight();
    }

    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED with size 0, so getChildMeasureSpec makes a fixed
        // pixel width EXACTLY and leaves MATCH_PARENT or WRAP_CONTENT unbounded.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is exact; 0, MATCH_PARENT and WRAP_CONTENT let the view
        // report its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public static InputFilter[] phoneEditView() {

        // 13 allows 11 digits plus the two spaces the second filter inserts.
        return new InputFilter[]{new InputFilter.LengthFilter(13), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String codeString = source.toString();
                // An empty source, as in a deletion, returns ""; any non-digit source, including
                // pasted text with spaces, is rejected whole.
                if (!Tools.isEmpty(codeString)) {
                    if (!Tools.isNumber(codeString)) {
                        return "";
                    } else {
                        // A single typed digit ending at position 2 or 7 gets a trailing space:
                        // typing 8 after "13" yields "138 ", and typing 4 after "138 123" yields
                        // "138 1234 ". Multi-character pastes get no spaces.
                        if (end - start == 1) {
                            if (dend == 2) {
                                return source + " ";
                            } else if (dend == 7) {
                                return source + " ";
                            }
                        }
                    }
                } else {
                    return "";
                }
                return source;
            }
        }};
    }
}
