/*
 * Text-only carousel: each String item becomes one page that shows it in the tv view, and the
 * title callback is left empty.
 */
package net.calviza.taldevel.user.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.common.widget.banner.widget.Banner.BaseIndicatorBanner;

import net.calviza.taldevel.R;

public class SimpleTextBanner extends BaseIndicatorBanner<String, SimpleTextBanner> {

    public SimpleTextBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleTextBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTextBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty override, so the title TextView passed in is left untouched for every position.
     */
    @Override
    public void onTitleSlect(TextView tv, int position) {
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.adapter_simple_text, null);
        TextView tv = ButterKnife.findById(inflate, R.id.tv);
        // The page at a position shows the String at the same index in mDatas.
        tv.setText(mDatas.get(position));
        return inflate;
    }

}
