/*
 * Builds the emoji keyboard in code: a frame that holds one EmojiconGridFragment as a child, and a
 * row with one button per emoji set plus a backspace button. A set button swaps a new grid
 * fragment into the frame with that set's data and type, and the first set is shown when the view
 * is first made. The frame's id is generated once and kept in the saved state, so after a restore
 * the child fragment manager finds the frame its grid lives in. The backspace listener is taken
 * from the host on attach and dropped on detach.
 */
package net.calviza.chat.emoji.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.calviza.chat.emoji.Emojicon;
import net.calviza.chat.emoji.GlassBoy;
import net.calviza.chat.emoji.People;

/**
 * The chat's emoji keyboard: the pages of one emoji set (small faces or big GlassBoy pictures),
 * a button per set and a backspace button. Taps on an emoji go to the host's
 * EmojiconGridFragment.OnEmojiconClickedListener, the backspace to its
 * OnEmojiconBackspaceClickedListener.
 */
public class EmojiconsFragment extends Fragment {
    private static final String USE_SYSTEM_DEFAULT_KEY = "useSystemDefaults";
    private static final String GRID_ID_KEY = "gridId";

    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
    private boolean mUseSystemDefault;
    private int mGridId;

    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(USE_SYSTEM_DEFAULT_KEY, useSystemDefault);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment. If neither implements the listener,
        // attaching fails at once.
        if (context instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) context;
        } else if (getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(context + " must implement interface "
                    + OnEmojiconBackspaceClickedListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // Cleared so no reference to the host outlives the attachment; the backspace click checks
        // for null.
        mOnEmojiconBackspaceClickedListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the same id lets the restored child grid find its frame again.
        if (savedInstanceState != null) {
            mGridId = savedInstanceState.getInt(GRID_ID_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(GRID_ID_KEY, mGridId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing arguments bundle means false.
        mUseSystemDefault = getArguments() != null && getArguments().getBoolean(USE_SYSTEM_DEFAULT_KEY);
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout grid = new FrameLayout(context);
        // A new id is made only on first creation; after a restore the saved id is reused.
        if (mGridId == 0) {
            mGridId = View.generateViewId();
        }
        grid.setId(mGridId);
        // Height 0 with weight 1 lets the grid take all the height the tab row leaves.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout tabs = new LinearLayout(context);
        // Each set button gets an equal share of the row's width, and the backspace button keeps
        // its own width.
        tabs.addView(tab(context, "☺", People.DATA, 1), new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(tab(context, "★", GlassBoy.DATA, 2), new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ImageButton backspace = new ImageButton(context);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmojiconBackspaceClickedListener != null) {
                    mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        tabs.addView(backspace);
        root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only on first creation. After a restore, the child fragment manager brings back the grid
        // that was shown.
        if (savedInstanceState == null) {
            showSet(People.DATA, 1);
        }
    }

    /**
     * Builds one set button whose click shows that set in the grid.
     */
    private Button tab(Context context, String label, final Emojicon[] data, final int type) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSet(data, type);
            }
        });
        return button;
    }

    private void showSet(Emojicon[] data, int type) {
        // Each switch builds a new grid fragment, and replace removes the previous one, so the
        // frame holds one grid at a time.
        getChildFragmentManager().beginTransaction()
                .replace(mGridId, EmojiconGridFragment.newInstance(data, null, mUseSystemDefault, 0, type))
                .commit();
    }

    /**
     * Deletes the character (or emoji) before the cursor, as the keyboard's delete key does.
     */
    public static void backspace(EditText editText) {
        // Action 0 is ACTION_DOWN, so a single key-down of the delete key is dispatched. The
        // field's own key handling then removes what is before the cursor.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    /**
     * Puts the emoji in place of the selection, or at the cursor.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative start means the field has no selection, so the emoji goes to the end of the
        // text.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            // Selection ends can come in either order, so min and max give the range. For example,
            // a backwards selection 7..3 replaces 3..7. With start equal to end, the emoji is
            // inserted at the cursor.
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(),
                    0, emojicon.getEmoji().length());
        }
    }

    /**
     * Implemented by the host activity or parent fragment; called on each backspace tap while
     * attached.
     */
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
