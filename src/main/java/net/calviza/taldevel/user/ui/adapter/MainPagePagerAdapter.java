/*
 * Splits service types into pages of six, each page a RecyclerView backed by a GridAdapter over
 * that slice. Taps in a grid are mapped back to their bean and passed to the IGridClick listener.
 * Because every page reports POSITION_NONE, setData makes the ViewPager rebuild all pages.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.net.request.HomePageResponse;

public class MainPagePagerAdapter extends PagerAdapter {
    private List<HomePageResponse.ServiceSTypeBean> data = null;
    private int pageCount;

    /**
     * A null list becomes empty. The page count rounds up, so 13 items give ceil(13 / 6f) = 3
     * pages and 0 items give none.
     */
    public MainPagePagerAdapter(List<HomePageResponse.ServiceSTypeBean> data) {
        // 处理数据不能为空
        this.data = data == null ? new ArrayList<HomePageResponse.ServiceSTypeBean>() : data;
        // 求出页数
        this.pageCount = (int) Math.ceil(this.data.size() / 6f);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        RecyclerView page = createPage(container, position);
        container.addView(page);
        return page;
    }

    @NonNull
    private RecyclerView createPage(ViewGroup container, int position) {
        View content = View.inflate(container.getContext(), R.layout.item_rv, null);
        RecyclerView gridRv = (RecyclerView) content.findViewById(R.id.gridRv);
        // getPageItems numbers pages from 1, hence position + 1.
        final GridAdapter gridAdapter = new GridAdapter(container.getContext(), getPageItems(position + 1));
        gridAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // This position is within the page's own adapter, so getItem returns the bean from
                // that slice. The listener is read at tap time, so setting it later still takes
                // effect.
                if (gridClickListener != null) {
                    gridClickListener.onClick(gridAdapter.getItem(position));
                }
            }
        });
        gridRv.setAdapter(gridAdapter);
        return gridRv;
    }

    private List<HomePageResponse.ServiceSTypeBean> getPageItems(int page) {
        List<HomePageResponse.ServiceSTypeBean> res;
        // The test means size >= page * 6, which gives a full page of six; otherwise the page
        // takes the tail, e.g. 13 items on page 3 give subList(12, 13). Slices are views of data,
        // not copies.
        if (data.size() > page * 6 || data.size() == page * 6){
            res = data.subList((page - 1) * 6, page * 6);
        } else {
            res = data.subList((page - 1) * 6, data.size());
        }
        return res;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page.
        return POSITION_NONE;
    }

    public interface IGridClick {
        void onClick(HomePageResponse.ServiceSTypeBean type);
    }

    private IGridClick gridClickListener;

    public void setGridClick(IGridClick listener) {
        gridClickListener = listener;
    }

    public void setData(List<HomePageResponse.ServiceSTypeBean> data) {
        // Unlike the constructor, this throws at size() if given a null list.
        this.data = data;
        this.pageCount = (int) Math.ceil(this.data.size() / 6f);
        notifyDataSetChanged();
    }
}
