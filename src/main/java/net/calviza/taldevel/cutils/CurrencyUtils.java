/*
 * Keeps the user's display currency code and a conversion value in Hawk storage under the keys
 * CurrentCountryName and CurrentCountryRate, and converts amounts with them. init asks the server
 * for the currency code of the caller's IP. On success it stores that code, has calCurrency
 * convert 10 from CNY to it, and stores the returned currency field as the rate. The getters and
 * getTargetAmountFromRMB only read those keys, so until both requests succeed they see the
 * defaults CNY and -1.
 */
package net.calviza.taldevel.cutils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.common.util.MathUtil;
import com.orhanobut.hawk.Hawk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.FindCountryNameByIp;
import net.calviza.taldevel.user.net.request.FindCountryRateByName;

import ricky.oknet.utils.Cons;

public enum CurrencyUtils {
    I;

    public static final String Taiwan = "TWD";
    public static final String USA = "USD";
    public static final String China = "CNY";
    public static final String JAPAN = "JPY";
    public static final String Europe = "EUR";

    /**
     * Source-retained lint constraint: a String annotated with CurrencyType may take only one of
     * the five codes above, and nothing is checked at runtime.
     */
    @StringDef({Taiwan, USA, China, JAPAN, Europe})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CurrencyType {
    }

    public void init() {
        loadCountryCurrency();
    }

    void loadCountryCurrency(){
        ApiUtils.getUserApi().getIpCurrencyCode(new FindCountryNameByIp.Req())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean status, @NonNull Object o) {
                        // The callback passes an Object, and this cast assumes the request yields
                        // a list of FindCountryNameByIp.Res.
                        handleResult(status, (List<FindCountryNameByIp.Res>) o);
                    }

                    public void handleResult(boolean status, @NonNull List<FindCountryNameByIp.Res> resArrayList) {
                        // An empty list or a blank currencyCode leaves both stored values as they
                        // were.
                        if(resArrayList.size() > 0){
                            FindCountryNameByIp.Res res = resArrayList.get(0);
                            if(!TextUtils.isEmpty(res.currencyCode)){
                                // Stored before calCurrency runs, so getCountryCode on the next
                                // line already returns the new code as the target.
                                Hawk.put("CurrentCountryName", res.currencyCode);
                                calCurrency(null, getCountryCode(), 10,  new ICurrency() {
                                    @Override
                                    public void onGet(FindCountryRateByName.Res res) {
                                        Hawk.put("CurrentCountryRate", res.currency);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error exp, int code, @NonNull String msg) {
                        return true;
                    }
                });
    }

    public boolean isShowCurrencyStyle(){
        // Case-insensitive match on the stored code; with nothing stored, the default CNY makes
        // this false.
        return "TWD".equalsIgnoreCase(getCountryCode());
    }

    public String getCountryCode(){
        return Hawk.get("CurrentCountryName", "CNY");
    }

    public float getCountryRate(){
        return Hawk.get("CurrentCountryRate", -1f);
    }

    public float getTargetAmountFromRMB(float amount){
        // -1 means no rate is stored. With rate 4.5 and amount 10, the product of the two goes to
        // MathUtil.floatTransfer with 2; with no rate, the 10 is passed on unchanged.
        return MathUtil.floatTransfer(getCountryRate() != -1 ? MathUtil.multiFloat(getCountryRate(), amount) : amount, 2);
    }

    public String getTargetAmoutSymbol(@Nullable String targetCurrencyName){
        // A null or empty argument falls back to the stored code. TWD returns inside the switch,
        // USD, JPY and EUR break out, and CNY or any other code matches no case; all of them end
        // at the same final symbol.
        String currencyName = TextUtils.isEmpty(targetCurrencyName) ? getCountryCode() : targetCurrencyName;
        switch (currencyName) {
            case Taiwan:
                return "≈NT$";
            case USA:
                break;
            case JAPAN:
                break;
            case Europe:
                break;
        }
        return "≈NT$";
    }

    public interface ICurrency {
        void onGet(FindCountryRateByName.Res res);
    }

    /**
     *
     * 金额币种转换，结果通过回调返回
     * @param sourceCountryName 转换前的币种缩写
     * @param targetCountryName 转换后的币种缩写
     * @param amount        要转换的以元为单位的金额
     * @param callback      接收转换结果的回调
     */
    public void calCurrency(@Nullable String sourceCountryName, @Nullable String targetCountryName, float amount, @Nullable final ICurrency callback){
        String countryNameSource = TextUtils.isEmpty(sourceCountryName) ? "CNY" : sourceCountryName;
        // Reads the same key as getCountryCode, so an empty target means the stored code, or CNY
        // before one is stored.
        String countryNameTarget = TextUtils.isEmpty(targetCountryName) ? Hawk.get("CurrentCountryName", "CNY") : targetCountryName;
        ApiUtils.getUserApi().currencyChange(new FindCountryRateByName.Req(countryNameSource, countryNameTarget, amount))
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean status, @NonNull Object o) {
                        handleResult(status, (List<FindCountryRateByName.Res>) o);
                    }

                    public void handleResult(boolean status, @NonNull List<FindCountryRateByName.Res> resArrayList) {
                        // The request is still sent when callback is null, and the result is then
                        // dropped; an empty list, a null first element or a failure also never
                        // reaches onGet.
                        if(null != callback && resArrayList.size() > 0){
                            FindCountryRateByName.Res res = resArrayList.get(0);
                            if(null != res){
                                callback.onGet(res);
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error exp, int code, @NonNull String msg) {
                        return true;
                    }
                });
    }
}
