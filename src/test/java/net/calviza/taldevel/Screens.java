package net.calviza.taldevel;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Looks at and acts on a screen the way a user would. */
final class Screens {
    private Screens() {
    }

    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** The shown view with this id. */
    static View shown(View root, int id) {
        for (View view : all(root, id)) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no shown view " + root.getResources().getResourceEntryName(id));
    }

    static void tap(View root, int id) {
        shown(root, id).performClick();
    }

    static void type(View root, int id, String text) {
        ((EditText) shown(root, id)).setText(text);
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        addTexts(root, texts);
        return texts;
    }

    private static void addTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Swipes each pager inside the view to its last page. */
    static void swipeToEnd(View view) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                swipeToEnd(group.getChildAt(i));
            }
        }
    }
}
