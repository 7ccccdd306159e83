package net.calviza.core.guide;

import android.content.Context;

import net.calviza.core.guide.bean.QueryTopicCityBean;

/**
 * Each request method reports through the callback, and the caller picks T.
 */
public interface IGuide {
    String TAG = "Guide";
    /**
     * get all open city
     */
    <T> void getAllOpenCityList(INetCallback<T> netCallback);
    /**
     * get query topic city
     */
    <T> void getQueryTopicCityList(int type, int pageSize, INetCallback<T> netCallback);
    /**
     * get search city eg:shanghai
     * @param keyword
     * @param netCallback
     * @param <T>
     */
    <T> void getSearchDetailCityList(String keyword, INetCallback<T> netCallback);
    /**
     * get search each city's guide eg:shanghai
     * @param cityId
     * @param netCallback
     * @param <T>
     */
    <T> void getCityGuideList(long cityId, float rating, int page, int pageSize, INetCallback<T> netCallback);
    /**
     * get comid search city info eg:shanghai
     * @param comid
     * @param netCallback
     * @param <T>
     */
    <T> void getComIdSearchDetailCityInfo(int comid, INetCallback<T> netCallback);
    /**
     * get Dialog info
     */
    <T> void ShowDialogInfo(INetCallback<T> netCallback);
    /**
     * binder click pos
     */
    String mBinderClick = "Guide_click";

    /**
     * Opens the screen that lists every open city.
     */
    void StartAllOpenCity(Context context);

    /**
     * Opens the guide list for the city or topic held in item.
     */
    void StartCityGuideListCity(Context context, QueryTopicCityBean.ItemEntity item);

    <T> void ServiceLikeInfo(long userId, long id, INetCallback<T> netCallback);

    /**
     * guide refresh
     */
    String mGuideDetailrefresh = "Guide_guideDetailrefresh";

    /**
     * Opens the detail screen for one guide product.
     */
    void StartGuideDetailAty(Context context,long productId);
    /**
     * get GuideCommentsList Info
     */
    <T> void getGuideCommentsListInfo(long guideid, int page, int pageSize, INetCallback<T> netCallback);
    /**
     * get ServiceDetail Info
     */
    <T> void getGuideDetailInfo(long productId, long guideId, INetCallback<T> netCallback);
    /**
     * Opens the evaluation screen for one order of one guide.
     */
    void StartEvaluateAty(Context context, long userid, String orderid,String name, long id,String headUrl);
    <T> void sumbitEvaluateInfo(long guideId, String name, String orderid, String images, int rating, long userId, String tags, INetCallback<T> netCallback);
    <T> void sumbitOwneditInfo(long guideId, String orderid, String name, String tags, String images, String head, String profession, INetCallback netCallback);
}
