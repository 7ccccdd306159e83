/*
 * Payment module that plugs into the GoModule lifecycle. onInstance registers the CacheHistory
 * table and installs itself as the database upgrade hook, and onReady fetches the GoHttp module
 * and the shared SqliteHelper. Each network method wraps that GoHttp client in a new request
 * object from the netclazz package and passes it the caller's INetCallback. The start methods only
 * forward their arguments to PayAty or ShareAty. The network methods read igohttp as set by
 * onReady, so onReady must have run and found the module before they are called.
 */
package net.calviza.pay.classimpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.j256.ormlite.support.ConnectionSource;

import java.util.List;

import net.calviza.core.base.GoModule;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.ljdb.IDbUpgrade;
import net.calviza.core.ljdb.SqliteHelper;
import net.calviza.core.pay.INetCallback;
import net.calviza.core.pay.IPay;
import net.calviza.core.pay.ndbean.NdPayPerson;
import net.calviza.pay.classimpl.netclazz.ChangeOrderStateInfo;
import net.calviza.pay.classimpl.netclazz.PersonDetailInfo;
import net.calviza.pay.classimpl.netclazz.RequestPayInfo;
import net.calviza.pay.classimpl.netclazz.RequestWeiXinPayInfo;
import net.calviza.pay.db.dbbean.CacheHistory;
import net.calviza.pay.dialog.ShareAty;
import net.calviza.pay.ui.aty.PayAty;

public class PayImpl extends GoModule implements IPay, IDbUpgrade {

    /**
     * Static so getSqliteHelper can return it to code that holds no PayImpl reference; it stays
     * null until onReady succeeds.
     */
    private static SqliteHelper sSqliteHelper = null;

    private IGoHttp igohttp = null;

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onInstance() {


        // Registers CacheHistory, the table the request classes store responses in, through
        // SqliteHelper's static methods before onReady asks for an instance.
        SqliteHelper.addTable(CacheHistory.class);

        SqliteHelper.setUpgrade(this);
    }

    @Override
    public void onReady() {

        try {

            // Any exception here is printed and swallowed, so a field not yet assigned stays null.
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
    public void startTestActivity(Context cxt, Bundle bundle) {


    }

    public static SqliteHelper getSqliteHelper() {

        return sSqliteHelper;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void startPayAty(Context context, String guideHeadUrl, String guideName, String guideTitle, String time, int personSize, double price, int number, String serviceName, String neworderid) {

        PayAty.startAty(context,guideHeadUrl,guideName,guideTitle,time,personSize,price,number,serviceName,neworderid);
    }

    @Override
    public void startPayAty(Context context, String guideHeadUrl, String guideName, String guideTitle, String time, int personSize, double price, int number, String serviceName, String neworderid, int position, double discountMoney, int CouponMoney, String CouponId) {

        PayAty.startAty(context,guideHeadUrl,guideName,guideTitle,time,personSize,price,number,serviceName,neworderid,position,discountMoney,CouponMoney,CouponId);
    }

    @Override
    public void startShareAty(Context context, String orderId) {

        ShareAty.startAty(context,orderId);
    }

    @Override
    public <T> void RequestPay(String orderId, long discountId, int payType, long userId, String token, List<NdPayPerson> payInfos, INetCallback<T> iNetCallback) {

        // discountId is passed on as the request's couponId. A new RequestPayInfo is built on each
        // call because each one serves a single response.
        new RequestPayInfo(igohttp).execute(orderId,discountId,payType,userId,token,payInfos,iNetCallback);

    }

    @Override
    public <T> void RequestWeiXinPayInfo(String orderId, long couponId, int payType, long userId, String token, List<NdPayPerson> payInfos, INetCallback<T> iNetCallback) {

        new RequestWeiXinPayInfo(igohttp).execute(orderId,couponId,payType,userId,token,payInfos,iNetCallback);
    }

    @Override
    public void ChangeOrderState(String id, long userId, String token, INetCallback iNetCallback) {

        new ChangeOrderStateInfo(igohttp).execute(id,userId,token,iNetCallback);
    }

    @Override
    public <T> void PersonDetailInfo(String orderId, long userId, String sessionId, INetCallback<T> iNetCallback) {

        new PersonDetailInfo(igohttp).execute(orderId,userId,sessionId,iNetCallback);
    }
}
