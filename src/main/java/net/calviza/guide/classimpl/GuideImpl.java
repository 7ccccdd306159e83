/*
 * Implements the guide module: when the module is instanced it registers the CacheHistory table
 * and makes itself the database upgrade hook, and once the module is ready it fetches the GoHttp
 * module and the shared SqliteHelper. The Start methods open the guide screens and pass their
 * arguments straight through. Each network method wraps igohttp in a fresh request object and
 * calls its execute, so results come back through the given INetCallback rather than as return
 * values. Order matters here: igohttp is set only in onReady, so a request made before that hands
 * a null client to the request object.
 */
package net.calviza.guide.classimpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.j256.ormlite.support.ConnectionSource;

import net.calviza.core.base.GoModule;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.guide.IGuide;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.QueryTopicCityBean;
import net.calviza.core.ljdb.IDbUpgrade;
import net.calviza.core.ljdb.SqliteHelper;
import net.calviza.guide.classimpl.netclazz.AllOpenCity;
import net.calviza.guide.classimpl.netclazz.CityGuideList;
import net.calviza.guide.classimpl.netclazz.ComIdSearchDetailCity;
import net.calviza.guide.classimpl.netclazz.EvaluateInfo;
import net.calviza.guide.classimpl.netclazz.GuideCommentsList;
import net.calviza.guide.classimpl.netclazz.GuideDetailInfo;
import net.calviza.guide.classimpl.netclazz.OwneditInfo;
import net.calviza.guide.classimpl.netclazz.QueryTopicCity;
import net.calviza.guide.classimpl.netclazz.SearchDetailCity;
import net.calviza.guide.classimpl.netclazz.ServiceLike;
import net.calviza.guide.classimpl.netclazz.ShowDialogInfo;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.ui.aty.AllOpenCityAty;
import net.calviza.guide.ui.aty.EvaluateAty;
import net.calviza.guide.ui.aty.GuideDetailAty;
import net.calviza.guide.ui.aty.GuideListAty;

public class GuideImpl extends GoModule implements IGuide,IDbUpgrade {
    /**
     * Static, so every GuideImpl shares it and getSqliteHelper can reach it; it stays null until
     * onReady assigns it.
     */
    private static SqliteHelper sSqliteHelper=null;//数据

    /**
     * HTTP client taken from the module named GoHttp in onReady, then handed by reference to every
     * request object.
     */
    private IGoHttp igohttp=null;
    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onInstance() {
        // Runs in onInstance, ahead of the getInstance call in onReady, so the table is registered
        // before the helper is obtained.
        SqliteHelper.addTable(CacheHistory.class);//数据库的表
        // This module becomes the upgrade callback, and its onUpgrade body is empty, so a version
        // change runs no migration here.
        SqliteHelper.setUpgrade(this);//数据库的版本号的改变
    }

    @Override
    public void onReady() {
        // Both lookups share one try. If getModule throws, sSqliteHelper is not fetched on this
        // call either, and the printed stack trace is the only sign of the failure.
        try {
            igohttp = (IGoHttp) getModule("GoHttp");
            sSqliteHelper = SqliteHelper.getInstance(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActive() {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void startTestActivity(Context ctx, Bundle args) {
        // Opens the same screen as StartAllOpenCity.
        AllOpenCityAty.startAty(ctx);
    }


    @Override
    public void StartAllOpenCity(Context mContext) {
        AllOpenCityAty.startAty(mContext);
    }


    @Override
    public void StartCityGuideListCity(Context mContext, QueryTopicCityBean.ItemEntity bean) {
        // Only the entity's id reaches the list screen; a null bean throws a NullPointerException
        // here.
        GuideListAty.startAty(mContext,bean.id);
    }


    @Override
    public void StartEvaluateAty(Context context, long userId, String name, String orderid, long comUser, String logoUrl) {
        EvaluateAty.startAty(context,userId,name,orderid,comUser,logoUrl);
    }

    @Override
    public void StartGuideDetailAty(Context context, long guideUserId) {
        GuideDetailAty.startAty(context,guideUserId);
    }

    /**
     * Static accessor for code that holds no module reference; it returns null until onReady has
     * run without error.
     */
    public static SqliteHelper getSqliteHelper() {
        return sSqliteHelper;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }


    @Override
    public void getAllOpenCityList(INetCallback iNetCallback) {
        // A new request object is made for each call, because each one handles only a single
        // response message.
        new AllOpenCity(igohttp).execute(iNetCallback);
    }

    @Override
    public void getSearchDetailCityList(String cityName, INetCallback iNetCallback) {
        new SearchDetailCity(igohttp).execute(cityName, iNetCallback);
    }

    @Override
    public void getQueryTopicCityList(int posOrder, int posNum, INetCallback iNetCallback) {
        new QueryTopicCity(igohttp).execute(posOrder, posNum, iNetCallback);
    }

    @Override
    public void getCityGuideList(long updateAt, float rating, int recomId, int size, INetCallback iNetCallback) {
        // The arguments go through in order, and CityGuideList also uses all four to build its
        // cache key.
        new CityGuideList(igohttp).execute(updateAt, rating, recomId, size, iNetCallback);
    }

    @Override
    public void getGuideDetailInfo(long uid, long viewUserId, INetCallback iNetCallback) {
        new GuideDetailInfo(igohttp).execute(uid, viewUserId, iNetCallback);
    }

    @Override
    public void getComIdSearchDetailCityInfo(int id, INetCallback iNetCallback) {
        new ComIdSearchDetailCity(igohttp).execute(id, iNetCallback);
    }


    @Override
    public void getGuideCommentsListInfo(long uid, int createAt, int size, INetCallback iNetCallback) {
        new GuideCommentsList(igohttp).execute(uid, createAt, size, iNetCallback);
    }

    @Override
    public void sumbitEvaluateInfo(long userId, String orderid, String content, String images, int rating, long comUser, String token, INetCallback iNetCallback) {
        // The token goes into the request body together with the evaluation fields.
        new EvaluateInfo(igohttp).execute(userId, orderid, content, images, rating, comUser, token, iNetCallback);
    }


    @Override
    public void sumbitOwneditInfo(long userId, String roleLabels, String labelIds, String token, String carBrand, String carSeats, String carImages, INetCallback iNetCallback) {
        new OwneditInfo(igohttp).execute(userId, roleLabels, labelIds, token, carBrand, carSeats, carImages, iNetCallback);
    }

    @Override
    public void ShowDialogInfo(INetCallback iNetCallback) {
        new ShowDialogInfo(igohttp).execute(iNetCallback);
    }

    @Override
    public void ServiceLikeInfo(long orderId, long likeGuideId, INetCallback iNetCallback) {
        new ServiceLike(igohttp).execute(orderId, likeGuideId, iNetCallback);
    }
}
