/*
 * Home theme page data made of banner items, hot themes, and hot routes grouped by country. Each
 * HotRoadLine holds one country with its own list of CountryHotRoadLine entries, so routes sit two
 * levels deep. HotTheme carries an article id, a logo, a title, a summary, two address strings and
 * an objType number. CountryHotRoadLine carries display strings, ids and a LabelType.
 */
package net.calviza.taldevel.user.model;

import java.util.List;

import net.calviza.taldevel.user.ui.widget.banner.BannerItem;

public class ThemeBean {
    public List<BannerItem> bannerItems;
    public List<HotTheme> hotThemes;
    /**
     * Grouped by country; to list every route, walk each HotRoadLine's countryHotRoadLines.
     */
    public List<HotRoadLine> hotRoadLines;

    /**
     * 热门专题model
     */
    public static class HotTheme {
        //文章ID
        public int id;
        //banner 图片
        public String logo;
        //标题
        public String title;
        //摘要
        public String des;
        //网络地址
        public String webSize;
        //原网地址
        public String url;
        //对象类型
        // 0;gd单路线
        // 1:gd多路线
        public  int objType;
    }

    /**
     * 热门路线model
     */

    public static class HotRoadLine {
        //国家
        public String country;
        //国家id
        public String countryId;
        //二级数据
        public List<CountryHotRoadLine> countryHotRoadLines;

        /**
         * 热门路线
         */
        public static class CountryHotRoadLine {
            //路线ID
            public int id;
            //服务id
            public int serverId;
            //地点地址
            public String place;
            //头像
            public String avatar;
            //标题
            public String title;
            //名称
            public String name;
            //标记类型
            public LabelType labelType;
            //地点链接
            public String placeUrl;
            //描述
            public String des;
            //价钱
            public String price;
            //喜欢
            public String likeCount;
            //浏览数量
            public String eyeCount;
        }
    }

    /**
     * Declaration order fixes each constant's ordinal, with None as 0, so reordering the constants
     * shifts those values.
     */
    public enum LabelType {
        //无
        None,
        //推荐
        Suggest,
        //热门景点
        Popular,
        //特色
        Special,
    }
}
