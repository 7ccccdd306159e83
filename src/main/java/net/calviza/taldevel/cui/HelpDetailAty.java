/*
 * Shows one help entry. The caller passes an index under the "flag" extra, and initView uses it to
 * pick a title and a body from two parallel string-resource arrays after logging an analytics
 * event.
 */
package net.calviza.taldevel.cui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.common.frame.IView;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;

public class HelpDetailAty extends BaseActivity implements IView {

    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mContent)
    TextView mContent;

    public int flag;

    public static final String FlAG = "flag";

    /**
     * Parallel to content: position i in both arrays is the same entry. There are 19 entries, so
     * valid flags are 0 to 18.
     */
    public int[] title = {R.string.user_title1,R.string.user_title2,R.string.user_title3,R.string.user_title4,R.string.user_title5,R.string.user_title6,
            R.string.user_title7,R.string.user_title8,R.string.user_title9,R.string.user_title10,R.string.user_title11,R.string.user_title12,
            R.string.user_title13,R.string.user_title14,R.string.user_title15,R.string.user_title16,R.string.user_title17,R.string.user_title18,
            R.string.user_title19};

    public int[] content = {R.string.user_content1,R.string.user_content2,R.string.user_content3,R.string.user_content4,R.string.user_content5,R.string.user_content6,
            R.string.user_content7,R.string.user_content8,R.string.user_content9,R.string.user_content10,R.string.user_content11,R.string.user_content12,
            R.string.user_content13,R.string.user_content14,R.string.user_content15,R.string.user_content16,R.string.user_content17,R.string.user_content18,
            R.string.user_content19};

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // The extra must be an Integer; a missing key unboxes null and throws, so callers need to
        // set it.
        flag = (int) extras.get(FlAG);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Logs the Umeng event each time the view is built, before the text is set.
        MobclickAgent.onEvent(mContext, "ac010903");
        // Example: flag 0 shows user_title1 and user_content1; a flag outside 0 to 18 throws.
        mTitle.setText(title[flag]);
        mContent.setText(content[flag]);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helpdetail_aty;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class getViewModelClass() {
        return null;
    }
}
