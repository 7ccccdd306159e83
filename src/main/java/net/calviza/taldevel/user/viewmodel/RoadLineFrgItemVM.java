/*
 * Binds route cards for a refreshable list and loads them for a country and city.
 * getCityListWithCountryId maps server records into CountryHotRoadLine items and hands them to the
 * view. onConvert fills each card's texts, image and label. A tap opens ServiceDetailsActivity
 * with the item's serverId. The view is cast to BaseFragment on click, so it must be one.
 */
package net.calviza.taldevel.user.viewmodel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.refresh.base.IRefreshView;
import net.calviza.taldevel.cui.refresh.vm.AbsSingleRefreshVM;
import net.calviza.taldevel.user.model.ThemeBean;
import net.calviza.taldevel.user.net.request.RoadListWithCityIdRequest;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;

import ricky.oknet.utils.Cons;

public class RoadLineFrgItemVM extends AbsSingleRefreshVM<IRefreshView, ThemeBean.HotRoadLine.CountryHotRoadLine> {
    @Override
    public void onConvert(BaseViewHolder helper, ThemeBean.HotRoadLine.CountryHotRoadLine item) {
        helper.setText(R.id.eye, item.eyeCount);
        helper.setText(R.id.like, item.likeCount);
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.des, item.des);
        helper.setText(R.id.price, item.price);
        ImageUtil.loadImg((ImageView) helper.getView(R.id.img), item.placeUrl, ImageType.RemoteUrl);
        ImageView imgLabel = (ImageView) helper.getView(R.id.label);
        // -1 marks "no label"; it is never a valid resource id here.
        int imgRes = -1;
        switch (item.labelType) {
            case Popular:
                imgRes = R.mipmap.ic_label_people;
                break;
            case Special:
                imgRes = R.mipmap.ic_label_price;
                break;
            case Suggest:
                imgRes = R.mipmap.ic_label_tuijian;
                break;
            default:
                imgRes = -1;
                break;
        }
        if (imgRes != -1) {
            imgLabel.setVisibility(View.VISIBLE);
            imgLabel.setImageResource(imgRes);
        } else {
            imgLabel.setVisibility(View.GONE);
        }
        // Forces the root to fill the list's width whatever the layout declared. The cast assumes
        // the root sits directly in a RecyclerView.
        RecyclerView.LayoutParams linearParams = (RecyclerView.LayoutParams) helper.getView(R.id.root).getLayoutParams(); // 取控件root当前的布局参数
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        helper.getView(R.id.root).setLayoutParams(linearParams);
    }

    /**
     * isRefresh is passed unchanged to setData. Only the first inner list is read, and a missing
     * or empty one still sends an empty list to setData.
     */
    public void getCityListWithCountryId(long countryId, long cityId, final boolean isRefresh) {
        ApiUtils.getUserApi().getCityListWithCountryId(new RoadListWithCityIdRequest.Req(countryId, cityId)).bind(getView()).execute(new JsonCallback<List<List<RoadListWithCityIdRequest.Res>>>() {
            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                return getView().showErrorView(code, message);
            }

            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<List<RoadListWithCityIdRequest.Res>> resList) {
                List<ThemeBean.HotRoadLine.CountryHotRoadLine> dataList = new ArrayList<ThemeBean.HotRoadLine.CountryHotRoadLine>();
                if (resList != null && resList.size() > 0) {
                    List<RoadListWithCityIdRequest.Res> roadList = resList.get(0);
                    if (roadList != null && roadList.size() > 0) {
                        ThemeBean.HotRoadLine.CountryHotRoadLine countryHotRoadLine = null;
                        for (RoadListWithCityIdRequest.Res r : roadList) {
                            countryHotRoadLine = new ThemeBean.HotRoadLine.CountryHotRoadLine();
                            countryHotRoadLine.id = r.id;
                            countryHotRoadLine.place = r.cityName;
                            // Only the first of the comma-separated image URLs is used:
                            // "a.jpg,b.jpg" gives "a.jpg", and no images give an empty string.
                            countryHotRoadLine.placeUrl = (!TextUtils.isEmpty(r.images)) ? r.images.split(",")[0] : "";
                            // discountType 1 maps to Special, 2 to Suggest, and any other value to
                            // None, which onConvert shows without a label.
                            countryHotRoadLine.labelType = (r.discountType == 1) ? ThemeBean.LabelType.Special : r.discountType == 2 ? ThemeBean.LabelType.Suggest : ThemeBean.LabelType.None;
                            countryHotRoadLine.avatar = r.guideHead;
                            countryHotRoadLine.des = r.description;
                            countryHotRoadLine.eyeCount = r.views;
                            countryHotRoadLine.likeCount = r.likes;
                            countryHotRoadLine.price = r.price;
                            countryHotRoadLine.name = r.guideName;
                            countryHotRoadLine.title = r.title;
                            // serverId repeats id and is the value onItemClickListener puts in the
                            // bundle for the details screen.
                            countryHotRoadLine.serverId = r.id;
                            dataList.add(countryHotRoadLine);
                        }
                    }
                }
                getView().setData(dataList, isRefresh);
            }
        });
    }

    @Override
    public void onItemClickListener(View v, int pos, ThemeBean.HotRoadLine.CountryHotRoadLine item) {
        Bundle bundle = new Bundle();
        bundle.putInt("service_list_item_id_for_details", item.serverId);
        ((BaseFragment) getView()).readyGo(ServiceDetailsActivity.class, bundle);
    }
}
