/*
 * EditText that shows its right compound drawable as a clear icon only while there is text, and
 * empties the text when a touch is released over that icon. The icon is captured whenever a
 * non-null right drawable passes through setCompoundDrawables. updateClearDrawable then adds or
 * removes it on each text change. Text events are also forwarded to one optional
 * OnTextChangeLisener.
 */
package net.calviza.taldevel.user.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义文本框  带清除内容按钮
 *
 */
public class MyEditText extends EditText implements  View.OnFocusChangeListener{

    private final String logTag = "MyEditText";
    /**
     * This field has no initializer, so a value stored by setCompoundDrawables while the
     * superclass constructor runs is not reset afterwards. It keeps the icon even while the icon
     * is hidden.
     */
    private Drawable clearDrawable;
    private Rect paddingRect;
    private OnTextChangeLisener textChangeListener = null;
    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public MyEditText(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    /* 初始化文本框 */
    private void init() {

        updateClearDrawable();
        //当输入框里面内容发生变化的时候回调的方法
        addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(textChangeListener != null)
                    textChangeListener.afterTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(textChangeListener != null)
                    textChangeListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is refreshed before the listener is told, so it already matches the new
                // text.
                updateClearDrawable();
                if(textChangeListener != null)
                    textChangeListener.onTextChanged(s, start, before, count);
            }
        });

    }

    /**
     * 是否显示删除图标
     */
    private void updateClearDrawable(){
        // Left, top and bottom drawables are kept; only the right one is swapped.
        Drawable[] drawables = this.getCompoundDrawables();
        if (this.getText().toString().length() == 0){
            this.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        }else {
            this.setCompoundDrawables(drawables[0], drawables[1], clearDrawable, drawables[3]);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearDrawable = null;
        paddingRect = null;
    }

    /**
     * 当手指抬起的位置在clearDrawable的区域，我们将此视为进行删除操作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The horizontal band lies between the content edge and the right padding, where the
            // right drawable sits. With width 600, total right padding 80 and right padding 20, x
            // must fall in (520, 580). With height 100 and an icon 40 high, top is 30 and y must
            // fall in (30, 70).
            int x = (int) event.getX();
            //判断触摸点是否在水平范围内
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))&& (x < (getWidth() - getPaddingRight()));
            //获取删除图标的高度
            int iconHeight = clearDrawable.getBounds().height();
            int touchY = (int) event.getY();
            int top = (getHeight() - iconHeight) / 2;
            //判断触摸点是否在垂直范围内
            boolean isInnerHeight = (touchY > top) && (touchY < (top + iconHeight));
            //当此图标有效，触摸点在图标的水平、垂直范围内，则清除编辑框中的内容
            if (isInnerWidth && isInnerHeight) {
                this.setText("");
            }
        }
        // The event is always passed on to EditText, including after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable, such as when updateClearDrawable hides the icon, does not erase
        // the remembered icon.
        if (right != null) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            updateClearDrawable();
        } else {
            // Removes all four compound drawables. Later, updateClearDrawable can put back only
            // the right one, taken from clearDrawable.
            setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
    }

    /**
     * Only one listener is held: a new call replaces the previous one, and null stops forwarding.
     */
    public void setOnTextChangetListener(OnTextChangeLisener listener){
        this.textChangeListener = listener;
    } /**
     * 监听EditBox文本框的文本变化
     */
    public interface OnTextChangeLisener {

        public void beforeTextChanged(CharSequence s, int start, int count, int after);

        /* 文本框里面的文本发生改变的时候会执行的方法 */
        public void onTextChanged(CharSequence s, int start, int before, int count);

        public void afterTextChanged(Editable s);
    }


}
