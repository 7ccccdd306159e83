/*
 * Image span for one emoji. The drawable is loaded from its resource id on first use, given square
 * bounds of the requested size and kept for later draws.
 */
package net.calviza.chat.emoji.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws one emoji drawable in place of its characters, sized to the given square.
 */
class EmojiconSpan extends DynamicDrawableSpan {
    private final Context mContext;
    private final int mResourceId;
    private final int mSize;
    private Drawable mDrawable;

    public EmojiconSpan(Context context, int resourceId, int size, int alignment) {
        super(alignment);
        mContext = context;
        mResourceId = resourceId;
        mSize = size;
    }

    @Override
    public Drawable getDrawable() {
        // Loaded once and cached. Bounds of 0..mSize on both axes make the picture a square as
        // tall as the text it replaces.
        if (mDrawable == null) {
            mDrawable = mContext.getResources().getDrawable(mResourceId);
            mDrawable.setBounds(0, 0, mSize, mSize);
        }
        return mDrawable;
    }
}
