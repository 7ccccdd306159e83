/*
 * Shows evaluation pictures as square tiles in two row kinds, HIMG and NIMG. HIMG rows load a
 * picture from a local path and report taps on both the picture and mClear, while NIMG rows report
 * taps only on mBg. Every tap goes to the adapter's item-child click listener.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.EvaluateBean;

public class EvaluateAdapter extends BaseMultiItemQuickAdapter<EvaluateBean> {


    private int itemSize = 0;

    public EvaluateAdapter(Context context, List<EvaluateBean> data) {
        super(data);
        addItemType(EvaluateBean.HIMG, R.layout.item_evaluate_choose);
        addItemType(EvaluateBean.NIMG, R.layout.item_evaluate_nochoose);
        // Tile side is the screen width minus 30dp, split four ways with integer division. For
        // example, a 1080px screen at density 3 gives (1080 - 90) / 4 = 247px.
        itemSize = (DensityUtils.getScreenW(context)-DensityUtils.dip2px(context,30))/4;
    }

    @Override
    protected void convert(BaseViewHolder holder, EvaluateBean evaluateBean) {

        // The size is set on every bind because a recycled holder may have last shown the other
        // row kind.
        RelativeLayout.LayoutParams squareParams=new RelativeLayout.LayoutParams(itemSize, itemSize);
        ImageView mBg=holder.getView(R.id.mBg);
        mBg.setLayoutParams(squareParams);

        switch (holder.getItemViewType()) {
            case EvaluateBean.HIMG:
                ImageUtil.loadImg((ImageView) holder.getView(R.id.mBg), evaluateBean.imageUrl, ImageType.LocalPath);
                holder.setOnClickListener(R.id.mBg, new OnItemChildClickListener())
                        .setOnClickListener(R.id.mClear, new OnItemChildClickListener());
                break;
            case EvaluateBean.NIMG:
                holder.setOnClickListener(R.id.mBg, new OnItemChildClickListener());
                break;
        }
    }

}
