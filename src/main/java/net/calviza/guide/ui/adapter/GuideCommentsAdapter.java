/*
 * Lists guide comments, choosing a plain layout or one with an attached picture depending on
 * whether the comment has a content image. Both layouts load a circular avatar that falls back to
 * a default icon on error, and show the name, the date formatted as year-month-day, the text and a
 * rating. The adapter also supplies a divider decoration with fixed 15dp side margins and a paint
 * in the guide_E7E7E7 colour.
 */
package net.calviza.guide.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.calviza.guide.R;
import net.calviza.guide.ui.bean.NeedGuideCommentsBean;
import net.calviza.guide.ui.holder.GuideCommentsHolder;
import net.calviza.guide.ui.holder.GuideCommentsHolder1;
import com.common.util.DateUtils;
import com.hadlink.rvhelpperlib.utils.DensityUtils;
import com.common.util.GlideCircleTransform;
import com.common.widget.recyclerdivider.FlexibleDividerDecoration;
import com.common.widget.recyclerdivider.HorizontalDividerItemDecoration;

public class GuideCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.PaintProvider, HorizontalDividerItemDecoration.MarginProvider {
    private List<NeedGuideCommentsBean> lists = new ArrayList<>();
    private Context mContext;
    int imgSize = 0;
    int imgHeight = 0;

    public GuideCommentsAdapter(Context context) {
        this.mContext = context;
        // Picture cells are half the screen wide and four thirds as tall; with integer division a
        // 1080px screen gives 540 wide and 540 / 3 * 4 = 720 high, while 1000px gives 500 and 166
        // * 4 = 664.
        imgSize = DensityUtils.getScreenW(mContext) / 2;
        imgHeight = (DensityUtils.getScreenW(mContext) / 2) / 3 * 4;
    }

    public void setData(List<NeedGuideCommentsBean> dataList) {
        // Stores the caller's list itself; a null list would make getItemCount throw.
        this.lists = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        final NeedGuideCommentsBean bean = lists.get(position);
        // TextUtils.isEmpty treats both null and an empty string as no picture, which gives type
        // 0.
        if (TextUtils.isEmpty(bean.contentImage)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new GuideCommentsHolder(View.inflate(mContext, R.layout.item_guidecomments, null));
                break;
            case 1:
                holder = new GuideCommentsHolder1(View.inflate(mContext, R.layout.item_guidecomments1, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GuideCommentsHolder) {
            final GuideCommentsHolder commentsHolder = (GuideCommentsHolder) holder;
            NeedGuideCommentsBean bean = lists.get(position);
            Glide.with(mContext).load(bean.headImage).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext)).error(R.mipmap.ic_guide_round_default).into(commentsHolder.mHeadImage);
            commentsHolder.mName.setText(bean.name);
            commentsHolder.mTime.setText(DateUtils.getDateByLongWithFormat(bean.createAt, "yyyy-MM-dd"));
            commentsHolder.mContent.setText(bean.content);
            // The rating is lowered by one before selection, so a rating of 5 selects 4 and a
            // rating of 0 passes -1.
            commentsHolder.tabLayout.setSelectNumber(bean.rating - 1);
        } else if (holder instanceof GuideCommentsHolder1) {
            final GuideCommentsHolder1 commentsHolder1 = (GuideCommentsHolder1) holder;
            NeedGuideCommentsBean bean = lists.get(position);
            Glide.with(mContext).load(bean.headImage).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext)).error(R.mipmap.ic_guide_round_default).into(commentsHolder1.mHeadImage);
            // Reuses the existing layout params and overrides only width and height, so the other
            // attributes from the layout stay intact.
            ViewGroup.LayoutParams layoutParams = commentsHolder1.mContentBg.getLayoutParams();
            layoutParams.width = imgSize;
            layoutParams.height = imgHeight;
            commentsHolder1.mContentBg.setLayoutParams(layoutParams);
            Glide.with(mContext).load(bean.contentImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(commentsHolder1.mContentBg);
            commentsHolder1.mName.setText(bean.name);
            commentsHolder1.mTime.setText(DateUtils.getDateByLongWithFormat(bean.createAt, "yyyy-MM-dd"));
            commentsHolder1.mContent.setText(bean.content);
            commentsHolder1.tabLayout.setSelectNumber(bean.rating - 1);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // Both sides use the same 15dp inset, converted to pixels for the current density.
        return DensityUtils.dip2px(mContext, 15);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return DensityUtils.dip2px(mContext, 15);
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        // Builds a fresh Paint on every call, with a stroke width of 2 pixels.
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.guide_E7E7E7));
        paint.setStrokeWidth(2f);
        return paint;
    }
}
