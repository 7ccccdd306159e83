/*
 * Supplies a paged list of theme cards for a refreshable view. getCountryThemeList requests one
 * page, maps the first inner list of the reply into HotTheme items and passes them to the view's
 * setData together with the refresh flag. onConvert binds each item's title and image into its
 * row. A click builds a share list and opens the topic screen for that item.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.refresh.base.IRefreshView;
import net.calviza.taldevel.cui.refresh.vm.AbsSingleRefreshVM;
import net.calviza.taldevel.user.model.ThemeBean;
import net.calviza.taldevel.user.net.request.ThemeListWithCountryRequest;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

import ricky.oknet.utils.Cons;

public class ThemeFrgItemVM extends AbsSingleRefreshVM<IRefreshView, ThemeBean.HotTheme> {
    @Override
    public void onConvert(BaseViewHolder helper, ThemeBean.HotTheme theme) {
        TextView title = helper.getView(R.id.title);
        title.setText(theme.title);
        ImageUtil.loadImg((RoundedImageView) helper.getView(R.id.img), theme.url, ImageType.RemoteUrl);
    }

    /**
     * Page and size go straight into the request, and refresh is passed through unchanged to
     * setData. An empty outer reply leads to no setData call. An empty or null inner list leads to
     * setData with an empty list.
     */
    public void getCountryThemeList(int page, int size, boolean refresh) {
        ThemeListWithCountryRequest.Req req = new ThemeListWithCountryRequest.Req(page, size);
        ApiUtils.getUserApi().getThemeDetailListWithCountry(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean success, @NonNull Object data) {
                        // The reply is a list of lists, and only the first inner list is read.
                        List<List<ThemeListWithCountryRequest.Res>> list = (List<List<ThemeListWithCountryRequest.Res>>) data;

                        if (list.size() != 0) {
                            List<ThemeBean.HotTheme> themeItems = new ArrayList<>();
                            List<ThemeListWithCountryRequest.Res> themeBeanList = list.get(0);

                            if (themeBeanList != null && themeBeanList.size() > 0) {
                                for (ThemeListWithCountryRequest.Res themeBean : themeBeanList) {
                                    ThemeBean.HotTheme hotTheme = new ThemeBean.HotTheme();
                                    hotTheme.id = themeBean.id;
                                    hotTheme.title = themeBean.name;
                                    hotTheme.url = themeBean.logo;
                                    hotTheme.des = themeBean.description;
                                    hotTheme.logo = themeBean.smallLogo;
                                    // webSize receives the item's url field. The click handler
                                    // later opens this URL and, possibly trimmed, shares it.
                                    hotTheme.webSize = themeBean.url;
                                    hotTheme.objType = themeBean.objType;
                                    themeItems.add(hotTheme);
                                }
                            }

                            ThemeFrgItemVM.this.getView().setData(themeItems, refresh);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error state, int code, @NonNull String error) {
                        // Failure handling is left to showErrorView, and its result is returned.
                        return ThemeFrgItemVM.this.getView().showErrorView(code, error);
                    }
                });
    }

    /**
     * The share list holds title, description, small logo and link, in that order. For objType 2,
     * when the link contains the checked host substring and a '?', everything from the '?' on is
     * dropped, so "…/page?a=1" becomes "…/page". The topic screen still receives the untrimmed
     * webSize as the page to open.
     */
    @Override
    public void onItemClickListener(View view, int p, ThemeBean.HotTheme data) {
        ArrayList<String> shareList = new ArrayList<>();
        shareList.add(data.title);
        shareList.add(data.des);
        shareList.add(data.logo);
        // 分享链接去掉查询参数
        if(data.objType == 2 && data.webSize.contains("travelsite.example") && data.webSize.indexOf("?") >= 0){
            String webSize = data.webSize.substring(0, data.webSize.indexOf("?"));
            shareList.add(webSize);
        }else {
            shareList.add(data.webSize);
        }
        SpecialTopicActivity.startAtyWithShare(view.getContext(), data.webSize, shareList, data.objType);
    }
}
