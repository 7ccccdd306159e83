/*
 * Holds the server endpoint addresses, each built once, when the interface is initialized, by
 * appending a path to the shared base host constant. ShareUrl ends in an open id query parameter,
 * so callers append the id themselves.
 */
package net.calviza.guide.global;

import net.calviza.core.consts.Const;

/**
 * 各条请求的URL地址
 */
public interface IUrlConfig {
    /**
     * Every other constant starts with this value, so changing the host here moves all endpoints
     * together.
     */
    String config = Const.HOST_URL_BASE;
    /**
     * 全部城市列表的获取接口
     */
    String AllOpenCityUrl = config + "/city/allCitys";

    /**
     * 搜索目的地
     */
    String SearchDetailCityUrl = config + "/city/searchCitys";

    /**
     * 通过专题id查看城市
     */
    String QueryTopicCityUrl = config + "/city/getRecommends";

    /**
     * 指定城市的导游列表
     */
    String CityGuideListUrl = config + "/guide/getCityGuides";

    /**
     * 导游详情
     */
    String GuideDetailInfoUrl = config + "/guide/getGuideInfo";

    /**
     * 导游评论列表
     */
    String GuideCommmentsUrl = config + "/guide/getGuideCommments";

    /**
     * 给导游评论
     */
    String CommmentsGuideUrl = config + "/guide/commment";

    /**
     * 精选ID,查看专题详情
     */
    String ComIdSearchDetailUrl = config + "/city/getRecommendInfo";

    /**
     * 导游信息更新
     */
    String OwneditUrl = config + "/guide/updateGuideInfo";

    /**
     * 导游分享
     */
    String ShareUrl = config + "/guide/story?id=";

    /**
     * 开屏的广告
     */
    String ShowDialog = config + "/city/queryAdver";

    /**
     * 赞相关的接口
     */
    String ServiceLike = config + "/product/seviceLike";
}
