/*
 * Guide pager whose items are drawable resource ids, one image per page. Only the last page shows
 * the jump and skip texts, and taps on them go to the single OnJumpClickL listener set through
 * setOnJumpClickL.
 */
package net.calviza.taldevel.user.ui.widget.banner;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.widget.banner.widget.Banner.BaseIndicatorBanner;

import net.calviza.taldevel.R;

public class SimpleGuideBanner extends BaseIndicatorBanner<Integer, SimpleGuideBanner> {

    public SimpleGuideBanner(Context context) {
        // Both short constructors pass through to the three-argument one with defStyleAttr 0, so
        // its setup runs on every creation path.
        this(context, null, 0);
    }

    public SimpleGuideBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleGuideBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBarShowWhenLast(false);
    }


    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.adapter_simple_guide, null);
        ImageView iv = ButterKnife.findById(inflate, R.id.iv);
        TextView tv = ButterKnife.findById(inflate, R.id.tv_jump);
        TextView tvSkip = ButterKnife.findById(inflate, R.id.tv_skip);
        // setFlags replaces the whole flag set, so anti-aliasing has to be switched on after it or
        // the underline call would clear it.
        tvSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSkip.getPaint().setAntiAlias(true);
        // The Integer is loaded as a resource id, which matches ImageType.ResId below.
        Integer imgUrl = mDatas.get(position);
        // Shown only on the final page: with three pages, position 2 shows both texts while
        // positions 0 and 1 hide them.
        tv.setVisibility(position == mDatas.size() - 1 ? VISIBLE : GONE);
        tvSkip.setVisibility(position == mDatas.size() - 1 ? VISIBLE : GONE);
        ImageUtil.loadImg(iv, imgUrl, ImageType.ResId);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so it may be set after the pages
                // exist; with none set, the tap does nothing.
                if (jumpClickListener != null) {
                    jumpClickListener.onJumpClick();
                }
            }
        });
        tvSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jumpClickListener != null) {
                    jumpClickListener.onSkipClick();
                }
            }
        });
        return inflate;
    }

    public interface OnJumpClickL {
        void onJumpClick();

        void onSkipClick();
    }

    private OnJumpClickL jumpClickListener;

    public void setOnJumpClickL(OnJumpClickL jumpClickL) {
        jumpClickListener = jumpClickL;
    }

}
