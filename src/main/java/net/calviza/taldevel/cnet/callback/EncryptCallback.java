/*
 * Base callback holding a routine that signs request parameters. It adds a random nonce and a
 * timestamp in seconds to the URL parameters. Then it joins all parameters, sorted by key, into
 * key=value pairs separated by '&'. Finally it stores the MD5 of that string as "sign". onBefore
 * only delegates to the parent class.
 */
package net.calviza.taldevel.cnet.callback;

import com.common.util.MD5Utils;

import java.util.Comparator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import ricky.oknet.callback.CommonCallback;
import ricky.oknet.model.HttpParams;
import ricky.oknet.request.BaseRequest;

public abstract class EncryptCallback<T> extends CommonCallback<T> {

    //产生 0到9之间数字0123456789 以及 a到z之间的字母。
    private static final String alphabet = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * One Random shared by every instance, used for both the nonce length and its characters.
     */
    private static final Random random = new Random();

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    //对网络请求参数进行签名sign
    private void signParams(HttpParams httpParams) {
        //随机生成6到13位数的字符串
        int length = random.nextInt(8) + 6;
        //通过"0123456789abcdefghijklmnopqrstuvwxyz"生成随机数，length为随机数字符串长度
        httpParams.put("nonce", randomString(length));
        //去掉时间戳后面的毫秒
        httpParams.put("timestamp", System.currentTimeMillis() / 1000 + "");

        //对现有的HttpParams参数排序，当前已按键的升序(字母升序)对该集合进行排序
        Map<String, String> paramsMap = sortParams(httpParams.urlParamsMap);

        // Nonce and timestamp are added before this loop, so they are part of the signed string;
        // "sign" is added afterwards and is never hashed.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing '&', e.g. "a=1&b=2&" becomes "a=1&b=2". The map is never empty here
        // because nonce and timestamp were just added, so the delete never gets a negative start.
        sb.delete(sb.length() - 1, sb.length());

        //将排序过的请求参数(&拼接)传给MD5Utils加密，获得sign
        httpParams.put("sign", MD5Utils.encode(sb.toString()));
    }

    //通过"0123456789abcdefghijklmnopqrstuvwxyz"生成随机数，length为随机数字符串长度
    private String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        // Each character is picked uniformly from the 36 entries of alphabet.
        for (int i = 0; i < length; i++) {
            //从alphabet中随机找到alphabet.length()下标范围内的字母
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    //对HttpParams参数排序，当前已按键的升序(字母升序)对该集合进行排序
    //按字符串的字典排序，1、2、10、11这样的正整数字符串排序后变成1、10、11、2，不是按自然数大小来排列
    private Map<String, String> sortParams(ConcurrentHashMap<String, String> urlParamsMap) {
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return compareKeys(s1, s2);
            }

            public int compareKeys(String key1, String key2) {
                // Plain String.compareTo orders by UTF-16 code units, so uppercase keys sort
                // before lowercase ones.
                return key1.compareTo(key2);
            }
        };

        //TreeMap的Key按照Comparator定义的方式排序
        TreeMap<String, String> paramsMap = new TreeMap<>(comparator);

        // Keys of the source map are already unique, so copying into the TreeMap loses no entries
        // and only changes the order.
        for (Map.Entry<String, String> entry : urlParamsMap.entrySet()) {
            paramsMap.put(entry.getKey(), entry.getValue());
        }
        return paramsMap;
    }
}
