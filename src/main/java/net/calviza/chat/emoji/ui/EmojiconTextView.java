/*
 * Text view that copies each text it is given into a spannable builder, lets EmojiconHandler turn
 * the emoji characters into picture spans, and shows the result. The picture size is the text size
 * unless it is given to the constructor or to setEmojiconSize.
 */
package net.calviza.chat.emoji.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows the chat emojis of its text as pictures.
 */
public class EmojiconTextView extends TextView {
    private int mEmojiconSize;

    public EmojiconTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public EmojiconTextView(Context context, int emojiSize) {
        super(context);
        mEmojiconSize = emojiSize;
        // Running the current text through setText again applies the size stored just above.
        setText(getText());
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmojiconSize = (int) getTextSize();
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text becomes empty so the builder can always be made.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (mEmojiconSize == 0) {
            mEmojiconSize = (int) getTextSize();
        }
        EmojiconHandler.addEmojis(getContext(), builder, mEmojiconSize, DynamicDrawableSpan.ALIGN_BOTTOM);
        super.setText(builder, type);
    }

    /**
     * Affects only texts set after this call; the text already shown keeps its spans.
     */
    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
    }
}
