/*
 * Holds one guide card of the list: background, avatar, name, occupation, description, a tag cloud
 * and two text counters. The whole card (mMainContent) is the only view with a listener. A tap
 * records an analytics event and opens the guide detail screen for bean.userId.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.calviza.core.consts.Um_Event;
import net.calviza.guide.R;
import net.calviza.guide.ui.aty.GuideDetailAty;
import net.calviza.guide.ui.bean.NeedGuideListBean;
import com.common.widget.tagflow.TagCloudLayout;

public class GuideListTwoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public   RelativeLayout mMainContent;
    public ImageView mBg;
    public ImageView mHead;
    public TextView mName;
    public TextView mOccupation;
    public TextView mDescription;
    public TagCloudLayout mTagFlow;
    public TextView mLove;
    public TextView mSee;
    public Context mContext;
    /**
     * Set by whoever binds the row. onClick reads it without a null check, so it must be assigned
     * before the card can be tapped.
     */
    public NeedGuideListBean bean;

    public GuideListTwoHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mMainContent.setOnClickListener(GuideListTwoHolder.this);
    }

    private void initWidget(View itemView) {
        // The view is cast to RelativeLayout, so the layout's mMainContent must be one.
        mMainContent = (RelativeLayout) itemView.findViewById(R.id.mMainContent);
        mBg = (ImageView) itemView.findViewById(R.id.mBg);
        mHead = (ImageView) itemView.findViewById(R.id.mHead);
        mName = (TextView) itemView.findViewById(R.id.mName);
        mOccupation = (TextView) itemView.findViewById(R.id.mOccupation);
        mDescription = (TextView) itemView.findViewById(R.id.mDescription);
        mLove = (TextView) itemView.findViewById(R.id.mLove);
        mSee = (TextView) itemView.findViewById(R.id.mSee);
        // The tag cloud is only looked up here, and its tags are filled elsewhere.
        mTagFlow = (TagCloudLayout) itemView.findViewById(R.id.mTagFlow);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mMainContent) {
            MobclickAgent.onEvent(mContext, Um_Event.AC020401);
            // The event is recorded before the detail screen is opened.
            GuideDetailAty.startAty(mContext, bean.userId);
        }
    }
}
