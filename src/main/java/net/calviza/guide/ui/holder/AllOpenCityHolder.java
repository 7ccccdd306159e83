/*
 * Binds a city tile's background and name views. Tapping the background records an analytics event
 * and then opens the guide list for bean.cityId.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.calviza.core.consts.Um_Event;
import net.calviza.guide.R;
import net.calviza.guide.ui.aty.GuideListAty;
import net.calviza.guide.ui.bean.NeedAllOpenCityBean;

public class AllOpenCityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView mBg;
    public TextView mCity;
    public Context mContext;
    /**
     * Assigned from outside and null after construction, so it must be set before the tile can be
     * tapped.
     */
    public NeedAllOpenCityBean bean;

    public AllOpenCityHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // The views must be found before listeners can be attached to them.
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mBg.setOnClickListener(AllOpenCityHolder.this);
    }

    private void initWidget(View itemView) {
        mBg = (ImageView) itemView.findViewById(R.id.mBg);
        mCity = (TextView) itemView.findViewById(R.id.mCity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBg) {
            // The event is recorded before navigation starts.
            MobclickAgent.onEvent(mContext, Um_Event.AC020301);
            GuideListAty.startAty(mContext, bean.cityId);
        }
    }
}
