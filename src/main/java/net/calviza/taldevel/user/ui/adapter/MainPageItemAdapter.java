/*
 * Binds hot-service cards: text fields, a discount label, a round guide avatar and the first of
 * the comma-separated images. findMore and iv_guar appear only on the row the position test treats
 * as last, and only after setShowFinMoreView(true). Their taps, like those on heartLL, go to the
 * item-child click listener.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.net.request.HomePageHotServerRequest;

// 主页Item的Adapter
public class MainPageItemAdapter extends BaseQuickAdapter<HomePageHotServerRequest.Res> {
    private RecyclerView recyclerView;
    protected boolean lastVis; // “查看更多”是否可以显示
    protected boolean isSetFindMoreView; // 是否设置“查看更多”

    public MainPageItemAdapter(Context context, RecyclerView recyclerView) {
        super(R.layout.item_hot_page, null);
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder holder, final HomePageHotServerRequest.Res res) {
        int pos = holder.getAdapterPosition();
        // lastVis is shared state rewritten on every bind. Adapter positions count headers, so
        // with one header, five rows and nothing else counted, the last row sits at 6 - 1 = 5.
        lastVis = (pos == getItemCount() - getHeaderViewsCount()) && isSetFindMoreView;
        holder.setText(R.id.title, res.title)
                .setText(R.id.name, res.guideName)
                .setText(R.id.place, res.cityName)
                .setText(R.id.price, res.price + "")
                .setText(R.id.eye, res.views + "")
                .setOnClickListener(R.id.findMore, new OnItemChildClickListener())
                .setOnClickListener(R.id.iv_guar, new OnItemChildClickListener())
                .setOnClickListener(R.id.heartLL, new OnItemChildClickListener())
                .setVisible(R.id.findMore, lastVis)
                .setVisible(R.id.iv_guar, lastVis)
                .setText(R.id.like, res.likes + "");

        ImageView imageView = (ImageView) holder.getView(R.id.label);
        // Type 1 shows the price label, type 2 the tuijian label, and any other value hides the
        // label, which also clears one left on a recycled row.
        if (res.discountType == 1) {
            imageView.setBackgroundResource(R.mipmap.ic_label_price);
            imageView.setVisibility(View.VISIBLE);
        } else if (res.discountType == 2) {
            imageView.setBackgroundResource(R.mipmap.ic_label_tuijian);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        // 加载导览网络图片
        String[] images = res.images != null ? res.images.split(",") : null;
        ImageView mImageLayout = (ImageView) holder.getView(R.id.img);
        ImageUtil.loadRoundImg((ImageView) holder.getView(R.id.head), res.guideHead, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        // For example, "a.jpg,b.jpg" loads a.jpg; with null images, no cover is loaded.
        if (images != null && images.length > 0) {
            ImageUtil.loadImg(mImageLayout, images[0], ImageType.RemoteUrl);
        }
    }

    /**
     * Takes effect at the next bind; nothing is refreshed here.
     */
    public void setShowFinMoreView(boolean isshow) {
        this.isSetFindMoreView = isshow;
    }
}
