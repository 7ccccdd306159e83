/*
 * Edit field that, on each text change, has EmojiconHandler put picture spans over the emoji
 * characters of its own editable text, drawn at the field's text size.
 */
package net.calviza.chat.emoji.ui;

import android.content.Context;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that shows the chat emojis typed into it as pictures.
 */
public class EmojiconEditText extends EditText {
    private int mEmojiconSize;

    public EmojiconEditText(Context context) {
        this(context, null);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmojiconSize = (int) getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // If this runs before the constructor has stored the size, the field is still 0, so the
        // size is read from the text size here.
        if (mEmojiconSize == 0) {
            mEmojiconSize = (int) getTextSize();
        }
        EmojiconHandler.addEmojis(getContext(), getText(), mEmojiconSize, DynamicDrawableSpan.ALIGN_BOTTOM);
    }
}
