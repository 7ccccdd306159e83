/*
 * Loads the data for the theme home screen. getThemeRequestData fetches the theme list and turns
 * the first reply element into a ThemeBean holding recommended themes, road lines grouped by
 * country, and banner items. It passes that bean to onLoad, which requires the bound view to be a
 * ThemeFrg. An empty reply shows the empty view, and failures go to showErrorView. getThemeData
 * builds fixed sample content, which getThemeMockData delivers instead of network data when the
 * view is a ThemeFrg.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.ThemeBean;
import net.calviza.taldevel.user.net.request.ThemeListRequest;
import net.calviza.taldevel.user.ui.fragment.ThemeFrg;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;

import ricky.oknet.utils.Cons;

public class ThemeFrgVM extends AbstractViewModel<IView> {
    /**
     * Each of the three iterations adds one HotTheme and one HotRoadLine, and each road line holds
     * a single CountryHotRoadLine. That gives three themes and three one-entry lines. country,
     * countryId and bannerItems are left unset.
     */
    public static ThemeBean getThemeData() {
        ThemeBean themeBean = new ThemeBean();
        themeBean.hotThemes = new ArrayList<>();
        themeBean.hotRoadLines = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ThemeBean.HotTheme hotTheme = new ThemeBean.HotTheme();
            hotTheme.title = "东京大保健之旅";
            hotTheme.url = "http://imgsrc.baidu.com/forum/pic/item/0e678ed4b31c8701c0880963277f9e2f0708ff09.jpg";
            themeBean.hotThemes.add(hotTheme);
            ThemeBean.HotRoadLine hotRoadLine = new ThemeBean.HotRoadLine();

            hotRoadLine.countryHotRoadLines = new ArrayList<>();

            ThemeBean.HotRoadLine.CountryHotRoadLine countryHotRoadLine = new ThemeBean.HotRoadLine.CountryHotRoadLine();
            countryHotRoadLine.place = "大阪";
            countryHotRoadLine.placeUrl = "http://img.pconline.com.cn/images/upload/upc/tx/photoblog/1404/02/c1/32710598_32710598_1396404056265_mthumb.jpg";
            countryHotRoadLine.labelType = ThemeBean.LabelType.Popular;
            countryHotRoadLine.avatar = "http://pic.yesky.com/uploadImages/2014/315/00/J3U360Y9NYJ2.jpg";
            countryHotRoadLine.des = "小俗便是雅，大雅便是俗";
            countryHotRoadLine.eyeCount = "250";
            countryHotRoadLine.likeCount = "260";
            countryHotRoadLine.price = "252";
            countryHotRoadLine.name = "小小酥";
            countryHotRoadLine.title = "大阪毒龙一日游";
            hotRoadLine.countryHotRoadLines.add(countryHotRoadLine);
            themeBean.hotRoadLines.add(hotRoadLine);
        }
        return themeBean;
    }

    /**
     * Builds three banners that point at a local image resource with loadType 2. buildBanners
     * instead uses remote logo URLs with loadType 1.
     */
    private List<BannerItem> placeholderBanners() {
        List<BannerItem> bannerItems = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BannerItem bi = new BannerItem();
            bi.imgUrl = R.mipmap.ic_banner_place_holder;
            bi.loadType = 2;
            bannerItems.add(bi);
        }
        return bannerItems;
    }

    /**
     * A null or empty section gives an empty list. Otherwise each entry becomes one banner using
     * its logo and title, and the source bean is kept in t.
     */
    private List<BannerItem> buildBanners(List<ThemeListRequest.Res.FirstSectionBean> firstSection) {
        List<BannerItem> bannerItems = new ArrayList<>();
        int size = firstSection != null && firstSection.size() > 0 ? firstSection.size() : 0;
        for (int i = 0; i < size; i++) {
            BannerItem bi = new BannerItem();
            ThemeListRequest.Res.FirstSectionBean firstSectionBean = firstSection.get(i);
            bi.imgUrl = firstSectionBean.logo;
            bi.loadType = 1;
            bi.title = firstSectionBean.title;
            bi.t = firstSectionBean;
            bannerItems.add(bi);
        }
        return bannerItems;
    }

    public void getThemeRequestData() {
        ThemeListRequest.Req req = new ThemeListRequest.Req();
        ApiUtils.getUserApi().getThemeList(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean success, @NonNull Object data) {
                        List<ThemeListRequest.Res> list = (List<ThemeListRequest.Res>) data;
                        // The data view is shown before the content is checked. The empty branch
                        // below then switches to showEmptyView.
                        ThemeFrgVM.this.getView().showDataView();

                        // Only the first element of the reply is converted.
                        ThemeListRequest.Res themeBeanList = list.isEmpty() ? null : list.get(0);
                        if (themeBeanList != null) {
                            ThemeBean themeBean = new ThemeBean();
                            themeBean.hotThemes = new ArrayList<>(); //特色主题的返回
                            themeBean.hotRoadLines = new ArrayList<>();

                            // Each recommend entry becomes one HotTheme. The mapping is name to
                            // title, logo to url, smallLogo to logo, and url to webSize.
                            for (ThemeListRequest.Res.RecommendBean recommendBean : themeBeanList.recommend) {
                                ThemeBean.HotTheme hotTheme = new ThemeBean.HotTheme();
                                hotTheme.title = recommendBean.name;
                                hotTheme.url = recommendBean.logo;
                                hotTheme.des = recommendBean.description;
                                hotTheme.logo = recommendBean.smallLogo;
                                hotTheme.webSize = recommendBean.url;
                                hotTheme.objType = recommendBean.objType;
                                themeBean.hotThemes.add(hotTheme);
                            }


                            // lineList is optional. When it is null or empty, the bean gets an
                            // empty hotRoadLines list.
                            if (themeBeanList.lineList != null && themeBeanList.lineList.size() > 0) {

                                for (ThemeListRequest.Res.LineListBean lineListBean : themeBeanList.lineList) {
                                    ThemeBean.HotRoadLine hotRoadLine = new ThemeBean.HotRoadLine();
                                    hotRoadLine.country = lineListBean.country;
                                    hotRoadLine.countryId = lineListBean.countryId; // 对应的当前国家的id

                                    hotRoadLine.countryHotRoadLines = new ArrayList<>();

                                    for (ThemeListRequest.Res.LineListBean.LinesBean linesBean : lineListBean.lines) {
                                        ThemeBean.HotRoadLine.CountryHotRoadLine countryHotRoadLine = new ThemeBean.HotRoadLine.CountryHotRoadLine();
                                        countryHotRoadLine.place = linesBean.cityNames;

                                        // images is a comma-separated string, and only its first
                                        // entry is used, so "a.jpg,b.jpg" gives "a.jpg". An empty
                                        // string gives an empty placeUrl.
                                        if (!TextUtils.isEmpty(linesBean.images)) {
                                            String[] lineImages = linesBean.images.split(",");
                                            countryHotRoadLine.placeUrl = lineImages[0];
                                        } else {
                                            countryHotRoadLine.placeUrl = "";
                                        }

                                        // discountType 1 maps to Special, 2 to Suggest, and any
                                        // other value to None.
                                        countryHotRoadLine.labelType = linesBean.discountType == 1 ? ThemeBean.LabelType.Special :
                                                linesBean.discountType == 2 ? ThemeBean.LabelType.Suggest : ThemeBean.LabelType.None;
                                        countryHotRoadLine.avatar = linesBean.guideHead;
                                        countryHotRoadLine.des = linesBean.description;
                                        countryHotRoadLine.eyeCount = linesBean.views;
                                        countryHotRoadLine.likeCount = linesBean.likes;
                                        countryHotRoadLine.price = linesBean.price;
                                        countryHotRoadLine.name = linesBean.guideName;
                                        countryHotRoadLine.title = linesBean.title;
                                        countryHotRoadLine.serverId = linesBean.id;
                                        hotRoadLine.countryHotRoadLines.add(countryHotRoadLine);
                                    }

                                    themeBean.hotRoadLines.add(hotRoadLine);
                                }
                            }
                            // Banners are always set on a loaded bean. A missing firstSection
                            // gives an empty list rather than null.
                            themeBean.bannerItems = buildBanners(themeBeanList.firstSection);
                            ((ThemeFrg) ThemeFrgVM.this.getView()).onLoad(themeBean);
                        } else {
                            ThemeFrgVM.this.getView().showEmptyView(success);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error state, int code, @NonNull String error) {
                        return ThemeFrgVM.this.getView().showErrorView(code, error);
                    }
                });
    }

    /**
     * Does nothing unless the bound view is a ThemeFrg. In that case it delivers the fixed sample
     * data from getThemeData.
     */
    public void getThemeMockData() {
        if (getView() instanceof ThemeFrg) {
            ((ThemeFrg) getView()).onLoad(getThemeData());
        }
    }
}
