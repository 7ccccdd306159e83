/*
 * Static checks and formatting for phone numbers, emails, passwords, nicknames and SMS
 * verification codes, mostly regex-based with a Pattern compiled on each call, plus a
 * device-identity collector. isNickname runs isEmpty, isFirstNum, getCharLength and isSpecialChar
 * in turn. getSpaceMobile relies on isPhone for its length, and getDeviceInfo asks hasPermission
 * before reading the device ID. isEmpty, isArrayEmpty, isPasswordValid, the mobile formatters,
 * getCharLength, isNickname and getSmsVerify test for null; the other checks pass their argument
 * straight to a matcher or String method.
 */
package net.calviza.taldevel.cutils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.common.util.L;
import com.common.util.ToastUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calviza.taldevel.R;

import org.json.JSONObject;

/**
 * 工具类
 * 常用的数据校验
 */

public class Tools {

    public static final String TAG = "Tools";
    public static final String APP_ROOT = "TaldeVel";

    /**
     * 判断是否是手机号
     *
     * @param mobiles handle input mobile
     * @return whether is phone
     */
    public static boolean isPhone(String mobiles) {
        // 判断手机号码是否是11位
        Pattern p = Pattern.compile("^[10][3-8]\\d{9}$");
        // Needs exactly 11 digits: first 1 or 0, second 3 to 8, then nine more; "13812345678"
        // matches, and "12812345678" fails on the second digit.
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 以1或0开头判断
     *
     * @param mobiles handle mobile
     * @return whether is phone start 1
     */
    public static boolean isPhoneStart(String mobiles) {
        // 判断手机号码是否是11位
        if (mobiles.length() == 11) {
            // Like isPhone but with any second digit; the length test skips the regex for other
            // lengths.
            Pattern p = Pattern.compile("^[10][0-9]\\d{9}$");
            Matcher m = p.matcher(mobiles);
            return m.matches();
        }
        return false;
    }

    /**
     * 只判断长度,不够判断全
     *
     * @param mobiles handle mobile
     * @return result
     */
    public static boolean isPhoneStart2(String mobiles) {
        // 判断手机号码是否是11位
        return mobiles.length() == 11;
    }

    /**
     * 按区号判断:86以1开头,其他以0开头
     *
     * @param mobiles handle mobile
     * @return result
     */
    public static boolean isPhoneAll(String mobiles,String code) {
        // 判断手机号码是否是11位
        Pattern p = Pattern.compile("86".equals(code) ? "^[1][3-8]\\d{9}$" : "^[0][0-9]\\d{9}$");
        // Area code "86" requires a leading 1 and a second digit of 3 to 8. Any other code, null
        // included, requires a leading 0 and ten more digits, 11 in all.
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 判读是否是数字开头
     *
     * @param s handle string
     * @return result
     */
    public static boolean isFirstNum(String s) {
        // matches() needs the whole string, so (.*) takes the rest: "9abc" is true, and "" and
        // "a9" are false; '.' skips line breaks, so a digit-led string containing one is false.
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        Matcher isNum = pattern.matcher(s);
        return isNum.matches();
    }

    /**
     * 判读是否全是数字(空串也算)
     *
     * @param str handle string
     * @return result
     */
    public static boolean isNumeric(String str) {
        // The * quantifier accepts the empty string, unlike isNumber.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 判读是否全是数字
     *
     * @param str handle string
     * @return result
     */
    public static boolean isNumber(String str) {
        // Requires at least one ASCII digit and nothing else; ViewUtil's phone filter relies on
        // this to reject typed text.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 判断是否是手机号或者邮箱
     *
     * @param content handle string
     * @return result
     */
    public static boolean isPhoneOrEmail(String content) {
        // 判断手机号码是否是11位
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}$");
        // The phone part here needs a leading 1, unlike isPhone. The email part wants an
        // alphanumeric start, optional '-', '|' or '.' separators between alphanumerics, dot-ended
        // domain labels and a final label of two or more letters, e.g. "a.b@x-y.com".
        String regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p2 = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        Matcher m2 = p2.matcher(content);
        return m.matches() || m2.matches();
    }

    /**
     * 判断是否是邮箱
     *
     * @param strEmail handle email
     * @return result
     */
    public static boolean isEmail(String strEmail) {
        Pattern p = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * 判断是否是空
     *
     * @param str input string
     * @return result
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only counts as empty because of trim().
        return (str == null || str.trim().length() < 1);
    }

    /**
     * 判断一组中是否含有空
     *
     * @param strings input string array
     * @return result
     */
    public static boolean isArrayEmpty(String... strings) {
        // No arguments or a null array also count as empty; otherwise one blank element is enough
        // for true.
        if (strings != null && strings.length > 0) {
            for (String in : strings) {
                if (isEmpty(in)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 判断用户密码是否合法
     *
     * @param password handle string
     * @return result
     */
    public static boolean isPasswordValid(String password) {
        if (password != null) {
            // 6 to 10 characters from letters, digits and the listed ASCII punctuation, with no
            // spaces; "abc123" passes, and an 11-character value fails.
            String regex = "^[a-zA-Z0-9-`=\\[\\];',./~!@#$%^&*()_+|{}:<>?]{6,10}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(password);
            return m.matches();
        }
        return false;
    }

    /**
     * 返回手机号码显示格式
     *
     * @return 形如:"1xx xxxx xxxx"
     */
    public static String getSpaceMobile(String mobile) {
        String sMobileNumber = "";
        // isPhone guarantees 11 digits before the substrings, so "13812345678" becomes "138 1234
        // 5678"; any other input gives "".
        if (mobile != null && isPhone(mobile)) {
            String s1 = mobile.substring(0, 3) + " ";
            String s2 = mobile.substring(3, 7) + " ";
            sMobileNumber = s1 + s2 + mobile.substring(7, 11);
        }
        return sMobileNumber;
    }

    /**
     * 返回手机号码前缀空格显示格式
     *
     * @return 形如:"1xx xxxx xxxx"
     */
    public static String getPrefixSpaceMobile(String mobile) {
        String sMobileNumber = "";
        // Same grouping and empty-string result as getSpaceMobile.
        if (mobile != null && isPhone(mobile)) {
            String s1 = mobile.substring(0, 3) + " ";
            String s2 = mobile.substring(3, 7) + " ";
            sMobileNumber = s1 + s2 + mobile.substring(7, 11);
        }
        return sMobileNumber;
    }

    /**
     * 判断是否含有中文
     *
     * @param testName input string
     * @return result
     */
    public static boolean isChineseChar(String testName) {
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(testName);
        // find() makes a single character in U+4E00 to U+9FA5 anywhere in the string enough.
        return matcher.find();
    }

    /**
     * 获取字符串的长度，如果含有中文，则每个中文字符长度为2
     *
     * @param value input string
     * @return length
     */
    public static int getCharLength(String value) {
        int valueLength = 0;
        // Whitespace-only input returns 0, since isEmpty trims.
        if (!isEmpty(value)) {
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                String str = String.valueOf(chars[i]);
                // Characters in that range count 2 and all others 1: "ab中" gives 4.
                if (isChineseChar(str)) {
                    valueLength += 2;
                } else {
                    valueLength++;
                }
            }
        }
        return valueLength;

    }

    /**
     * 判断字符串是否已有冒号:或$;或中文冒号：
     *
     * @param str input string
     * @return result
     */
    public static boolean isSpecialChar(String str) {
        // Checks for an ASCII colon, a dollar sign or a full-width colon.
        return (str.contains(":") || str.contains("$") || str.contains("："));
    }

    /**
     * @param context    old param
     * @param nickname   the nickname string
     * @return the true or false
     */
    public static boolean isNickname(Context context, String nickname) {
        boolean ret = false;
        // Checks run in this order, and only the first failure is toasted; the weighted limit of
        // 20 lets 10 characters from the Chinese range pass but not 11.
        if (isEmpty(nickname)) {
            ToastUtils.showToast(context, R.string.empty_nickname);
        } else if (isFirstNum(nickname)) {
            ToastUtils.showToast(context, R.string.user_nickname_num);
        } else if (getCharLength(nickname) > 20) {
            ToastUtils.showToast(context, R.string.nickname_char_length);
        } else if (isSpecialChar(nickname)) {
            ToastUtils.showToast(context, R.string.special_char);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 判断短信中是否含有验证码，并返回验证码
     *
     * @param msg Short message
     * @return Verification Code
     */
    public static int getSmsVerify(String msg) {
        int verifyCode = 0;
        if (!isEmpty(msg)) {
            String headingRegex = "【走天下.*】";
            Pattern headingPattern = Pattern.compile(headingRegex);
            Matcher headingMatcher = headingPattern.matcher(msg);
            // The bracketed heading from headingRegex must appear somewhere in the message before
            // any digits are examined.
            if (headingMatcher.find()) {
                String verifyRegex = "\\d{6,}";
                Pattern codePattern = Pattern.compile(verifyRegex);
                Matcher matcher = codePattern.matcher(msg);
                // \d{6,} takes each digit run whole, so longer runs are skipped: in "1234567 or
                // 654321" the first match has 7 digits and 654321 is returned. Leading zeros are
                // lost, "012345" giving 12345, and 0 means no code was found.
                while (matcher.find()) {
                    if (matcher.group().length() == 6) {
                        verifyCode = Integer.parseInt(matcher.group());
                        break;
                    }
                }
            }
        }
        return verifyCode;
    }

    private static boolean hasPermission(Context context, String permission){
        boolean result = false;
        // From API 23, checkSelfPermission is called through reflection on Context, and any
        // exception there yields false.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            try {
                Class<?> claz = Class.forName("android.content.Context");
                Method method = claz.getMethod("checkSelfPermission", String.class);
                int r = (int) method.invoke(context, permission);
                if(r == PackageManager.PERMISSION_GRANTED){
                    result = true;
                }else{
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            // Earlier releases ask the PackageManager about this app's own package name.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(boolean enabled, Context context) {
        // With enabled false, or on any exception inside the block, the result is null.
        if (enabled) {
            try {
                JSONObject json = new JSONObject();
                android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String device_id = null;
                // The telephony device ID is read only when READ_PHONE_STATE is granted; otherwise
                // device_id stays null and the fallbacks below apply.
                if (hasPermission(context,Manifest.permission.READ_PHONE_STATE)) {
                    device_id = tm.getDeviceId();
                }
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader("/sys/class/net/wlan0/address");
                }catch (FileNotFoundException e){
                    // Falls back to the eth0 address file when wlan0's is missing; if that is
                    // missing too, the exception reaches the outer catch and null is returned.
                    fileReader = new FileReader("/sys/class/net/eth0/address");
                }

                String mac = null;
                if (fileReader!= null) {
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(fileReader, 1024);
                        // Only the first line of the file is kept as mac, and a read error leaves
                        // mac null.
                        mac = br.readLine();
                    } catch (IOException e) {
                    } finally {
                        if (fileReader != null) {
                            try {
                                fileReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                json.put("mac", mac);
                // Fallback order for device_id: telephony ID, then the MAC text, then ANDROID_ID
                // from Settings.Secure.
                if (TextUtils.isEmpty(device_id)) {
                    device_id = mac;
                }
                if (TextUtils.isEmpty(device_id)) {
                    device_id = android.provider.Settings.Secure.getString(
                            context.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                }
                json.put("device_id", device_id);
                String deviceInfo = json.toString();
                // The JSON text is logged at debug level before it is returned.
                L.d("umeng", deviceInfo);
                return deviceInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
