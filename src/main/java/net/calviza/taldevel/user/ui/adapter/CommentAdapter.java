/*
 * Renders review rows with name, date, text, rating and avatar. Rows whose type is HIMG also get a
 * content picture sized to half the screen width at a 3:4 ratio. The adapter also serves as the
 * paint and margin provider for a horizontal divider decoration, giving a 15dp inset on each side
 * and a 2px line.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.widget.TabLayout;
import com.common.widget.recyclerdivider.FlexibleDividerDecoration;
import com.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.CommentBean;

/**
 * 评论列表
 */
public class CommentAdapter extends BaseMultiItemQuickAdapter<CommentBean> implements FlexibleDividerDecoration.PaintProvider, HorizontalDividerItemDecoration.MarginProvider {

    /**
     * Computed once in the constructor and shared by every image row.
     */
    int imageWidth = 0;
    int imageHeight = 0;

    public CommentAdapter(Context context, List<CommentBean> data) {
        super(data);

        addItemType(CommentBean.HIMG, R.layout.item_comment_himg);
        addItemType(CommentBean.NIMG, R.layout.item_comment_nimg);

        //图片尺寸
        imageWidth = DensityUtils.getScreenW(context) / 2;
        // Dividing before multiplying drops the remainder. A 1080px screen gives a width of 540
        // and a height of 540 / 3 × 4 = 720, while a width of 541 also gives 720 rather than 721.
        imageHeight = imageWidth / 3 * 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        helper.setText(R.id.mName, item.name)
                .setText(R.id.mTime, DateUtils.getDateByLongWithFormat(item.createAt * 1000, "yyyy-MM-dd"))
                .setText(R.id.mContent, item.content);

        TabLayout tab = helper.getView(R.id.mTag);
        // The rating is shifted down by one before selection, so a rating of 5 passes 4.
        tab.setSelectNumber(item.rating - 1);

        ImageUtil.loadRoundImg((ImageView) helper.getView(R.id.mHeadImage), item.headImage, ImageType.RemoteUrl, R.drawable.ease_default_avatar);

        // Only HIMG rows carry mContentBg; NIMG rows need no binding beyond the shared fields.
        switch (helper.getItemViewType()) {
            case CommentBean.HIMG://有图
                ImageView contentBg = helper.getView(R.id.mContentBg);

                // The view's existing params are changed in place, which keeps the layout-params
                // type its parent created.
                ViewGroup.LayoutParams layoutParams = contentBg.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                contentBg.setLayoutParams(layoutParams);

                ImageUtil.loadImg(contentBg, item.contentImage, ImageType.RemoteUrl);
                break;
        }
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // 15dp is converted to pixels on every call, and the right margin below uses the same
        // value.
        return DensityUtils.dip2px(mContext, 15);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return DensityUtils.dip2px(mContext, 15);
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        // A new Paint is built for each divider call, with a stroke width of 2 pixels rather than
        // dp.
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.go_e7e7e7));
        paint.setStrokeWidth(2);
        return paint;
    }
}
