/*
 * Static helpers for an Android app, with no shared state beyond two constants. They validate and
 * format text such as phone numbers, emails, passwords, nicknames, times, file sizes and SMS
 * codes. They collect device and SIM contacts into a map keyed by a normalized mobile number, and
 * check contact-read permission through a query, the permission check and app ops. They also
 * compute screen scale factors and view offsets, and parse and strip the "_WxH" size suffix
 * carried by image URLs. Base64, XML escaping, status-bar color and app exit are also handled
 * here, and exit runs WatchDog, the restart screen and Monitor logout in a fixed order.
 */
package net.calviza.taldevel.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.Monitor;
import net.calviza.taldevel.background.WatchDog;
import net.calviza.taldevel.bean.MobileContactsInfo;
import net.calviza.taldevel.widget.PinYing;

public class Tools {
    /**
     * Log tag passed to Debuger.logD when an image size suffix fails to parse.
     */
    public static final String TAG = "Tools";
    /**
     * Folder name appended to the external storage root by getAppAbsolutePath.
     */
    public static final String APP_ROOT = "TaldeVel";

    /**
     * Accepts exactly 11 digits whose first digit is 1 and second is 3 to 8, so "13812345678"
     * passes while "12812345678" and "+8613812345678" fail; a null argument makes Pattern.matcher
     * throw NullPointerException.
     */
    public static boolean isPhone(String phone) {
        String regexMobile = "^[1][3-8]\\d{9}$";
        Pattern moblie = Pattern.compile(regexMobile);
        Matcher matcherMoblie = moblie.matcher(phone);
        return matcherMoblie.matches();
    }
    /**
     * True when the text begins with one or more digits, so "9lives" is true and "a9" is false.
     */
    public static boolean isFirstNum(String nick) {
        String regexMobile = "^(\\d+)(.*)";
        Pattern moblie = Pattern.compile(regexMobile);
        Matcher matcherMoblie = moblie.matcher(nick);
        return  matcherMoblie.matches();
    }

    /**
     * 判断一个字符串是不是数字
     * @param str
     * @return true是数字
     */
    public static boolean isNumeric(String str) {
        // The star quantifier also matches zero characters, so isNumeric("") is true, unlike
        // isNumber.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static boolean isNumber(String number) {
        // The plus quantifier needs at least one digit, so an empty string returns false here.
        String regex = "[0-9]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }
    //    判断手机或者邮箱
    public static boolean isPhoneOrEmail(String account) {
        String regexMobile = "^[1][3-8]\\d{9}$";
        String regexEmail = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern moblie = Pattern.compile(regexMobile);
        Pattern email = Pattern.compile(regexEmail);
        Matcher matcherMoblie = moblie.matcher(account);
        Matcher matcherEmail = email.matcher(account);
        // Both patterns are evaluated, and a match on either one makes the account acceptable.
        return matcherMoblie.matches()||matcherEmail.matches();
    }
    
    public static boolean isEmail(String email) {
        // A looser check than the email pattern in isPhoneOrEmail: \w also allows underscores, and
        // matches() must cover the whole string.
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher mc = pattern.matcher(email);
        return mc.matches();
    }

    /**
     * 空字符串判断
     *
     * @param str
     *         字符串
     *
     * @return 如果字符串为空，则返回true
     */
    public static boolean isEmpty(String str) {
        // Trimming first means whitespace-only text such as "   " counts as empty, as does null.
        if (str == null || str.trim().length() < 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串数组是否为空
     *
     * @param str
     *         字符串
     *
     * @return 如果字符串数组为空，则返回true
     */
    public static boolean isArrayEmpty(String... arr) {
        // Returns true for a null or zero-length array, and also when any single element is empty,
        // so isArrayEmpty("a", " ") is true and isArrayEmpty() with no arguments is true.
        if (arr == null || arr.length <= 0) {
            return true;
        } else {
            for (String str : arr) {
                boolean bool = isEmpty(str);
                if (bool) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断密码是否合理 （6-10位）
     *
     * @param password
     * @return boolean
     */
    public static boolean isPasswordValid(String password) {
        if (password != null) {
            // Only 6 to 10 ASCII letters or digits are allowed, so "abc123" passes, "abc_123"
            // fails, and null returns false.
            String regexPassword = "^[a-zA-Z0-9]{6,10}$";
            Pattern pattern = Pattern.compile(regexPassword);
            Matcher matcher = pattern.matcher(password);
            return matcher.matches();
        }
        return false;
    }

    /**
     * 手机号码3-4-4显示，例：188 1234 1234
     *
     * @param mobile
     * @return
     */
    public static String getSpaceMobile(String mobile) {
        String result = "";
        // Because isPhone guarantees exactly 11 characters, the fixed substring bounds cannot
        // overflow; "18812341234" becomes "188 1234 1234", and any invalid number yields "".
        if (mobile != null && isPhone(mobile)) {
            String space = " ";
            String one = mobile.substring(0, 3) + space;
            String two = mobile.substring(3, 7) + space;
            String three = mobile.substring(7, 11);
            result = one + two + three;
        }
        return result;
    }

    /**
     * 手机号码+86 3-4-4显示，例：+86 188 1234 1234
     *
     * @param mobile
     * @return
     */
    public static String getPrefixSpaceMobile(String mobile) {
        String result = "";
        String space = " ";
        // Same 3-4-4 split as getSpaceMobile with "+86 " in front, so "18812341234" becomes "+86
        // 188 1234 1234".
        if (mobile != null && isPhone(mobile)) {
            String one = mobile.substring(0, 3) + space;
            String two = mobile.substring(3, 7) + space;
            String three = mobile.substring(7, 11);
            result = "+86" + space + one + two + three;
        }
        return result;
    }

    public static String getFirstLetter(String content) {
        String result = null;
        // Blank or null content returns null. Otherwise the PinYing conversion supplies the first
        // character, which is lowercased.
        if (!isEmpty(content)) {
            PinYing mPin = new PinYing();
            String start = mPin.String2Alpha(content);
            char top = start.toLowerCase().charAt(0);
            result = String.valueOf(top);
        }
        return result;
    }

    /**
     * 返回消息的友好时间显示
     *
     * @param sdate
     * @return
     */
    public static String friendlyTime(String sdate) {
        // The input must follow the YYYY_MM_DD_HH_MM_SS style; when DateUtil cannot parse it, the
        // literal "Unknown" is returned.
        Date time = DateUtil.toDate(sdate, DateStyle.YYYY_MM_DD_HH_MM_SS);
        if (time == null) {
            return "Unknown";
        }
        String ftime = "";
        StringBuffer timeBuffer = new StringBuffer();

        String timePrefix = timePrefix(time);

        // The prefix names the part of the day and the postfix is hour and minute, so both are
        // joined with no separator, e.g. "下午14:30".
        String timePostfix = DateUtil.toString(time, DateStyle.HH_MM);

        Calendar cal = Calendar.getInstance();
        // 判断是否为今天
        String curDate = DateUtil.toString(cal.getTime(), DateStyle.YYYY_MM_DD);//当前日期
        String paramDate = DateUtil.toString(time, DateStyle.YYYY_MM_DD);//接收到消息日期
        // Calendar dates are compared as formatted strings, so any time earlier today is shown as
        // prefix plus time only.
        if (curDate.equals(paramDate)) {
            ftime = timePrefix + timePostfix;
            timeBuffer.append(ftime);
            return timeBuffer.toString();
        }
        // 昨天显示“昨天”+时分，更早显示月日+时分
        long lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / 86400000;
        long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
        // A future timestamp makes days negative and falls into the final branch, which shows
        // month and day.
        int days = (int) (ct - lt);
        if (days == 0) {
            ftime = timePrefix + timePostfix;
            timeBuffer.append(ftime);
        } else if (days == 1) {
            // The literal ends with a space and another space is appended, so two spaces separate
            // "昨天" from the prefix.
            ftime = "昨天 " + " " + timePrefix + timePostfix;
            timeBuffer.append(ftime);
        } else {
            // Older dates get the MM_DD_CN month-day, two spaces, then the same prefix and time.
            ftime = DateUtil.toString(time, DateStyle.MM_DD_CN) + "  ";
            timeBuffer.append(ftime);
            ftime = timePrefix + timePostfix;
            timeBuffer.append(ftime);
        }
        return timeBuffer.toString();
    }

    /**
     * 时间前缀
     *
     * @param date
     * @return
     */
    public static String timePrefix(Date date) {
        String ftime = "";
        // getHours reads the hour in the local time zone (0 to 23), and the ranges cover every
        // hour: 0-5, 6-11, 12, 13-18 and 19-23. For example, 18 maps to 下午 and 19 maps to 晚上.
        int hours = date.getHours();
        if (hours >= 0 && hours <= 5) {
            ftime = "深夜";
        } else if (hours > 5 && hours <= 11) {
            ftime = "早上";
        } else if (hours > 11 && hours <= 12) {
            ftime = "中午";
        } else if (hours > 12 && hours <= 18) {
            ftime = "下午";
        } else if (hours > 18 && hours <= 23) {
            ftime = "晚上";
        }
        return ftime;
    }

    /**
     * 获取应用所在绝对路径
     *
     * @return
     */
    public static String getAppAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_ROOT;
    }

    public static Map<String, MobileContactsInfo> getPhoneContacts(Context context) {
        // Defaults to including SIM contacts.
        return getPhoneContacts(context, true);
    }
    /**
     * 获取手机联系人
     * @param context
     * @param containSIM 是否包含SIM卡上的联系人
     * @return
     */
    public static Map<String, MobileContactsInfo> getPhoneContacts(Context context, boolean containSIM) {
        // Keyed by normalized number, so duplicate numbers collapse into one entry and a later row
        // replaces an earlier one. A SIM contact therefore overrides a device contact with the
        // same number.
        Map<String, MobileContactsInfo> mobileContactsMap = new HashMap<>();
        // Projection order fixes the column indexes read below: index 0 is the display name and
        // index 1 is the number.
        String[] phonesProjection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String phoneNumber, contactName;
        ContentResolver resolver = context.getContentResolver();
        try {
            // 获取手机通讯本联系人
            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phonesProjection, null, null, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    // Normalizing before validation lets "+86 138 1234 5678" become "13812345678"
                    // and pass isPhone; numbers that still fail are skipped.
                    phoneNumber = formatPhoneNumber(phoneCursor.getString(1));
                    if (!TextUtils.isEmpty(phoneNumber) && isPhone(phoneNumber)) {//判断电话号码信息
                        contactName = phoneCursor.getString(0);
                        MobileContactsInfo contactsInfo = new MobileContactsInfo(contactName, phoneNumber);
                        mobileContactsMap.put(phoneNumber, contactsInfo);
                    }
                }
                phoneCursor.close();
            }
            if (containSIM) {
                // 获取SIM卡上通讯录信息
                Uri uri = Uri.parse("content://icc/adn");
                // The SIM contacts provider is queried with the same projection, so the same
                // column indexes apply.
                Cursor phoneCursor1 = resolver.query(uri, phonesProjection, null, null, null);
                if (phoneCursor1 != null) {
                    while (phoneCursor1.moveToNext()) {
                        phoneNumber = formatPhoneNumber(phoneCursor1.getString(1));
                        if (!TextUtils.isEmpty(phoneNumber) && isPhone(phoneNumber)) {//判断电话号码信息
                            contactName = phoneCursor1.getString(0);
                            MobileContactsInfo contactsInfo = new MobileContactsInfo(contactName, phoneNumber);
                            mobileContactsMap.put(phoneNumber, contactsInfo);
                        }
                    }
                    phoneCursor1.close();
                }
            }
        } catch (SecurityException ignore) {
        } catch (Throwable ignore) {
        }
        return mobileContactsMap;
    }


    /**
     * Removes surrounding whitespace and every space, then strips a leading "+86" or "86";
     * "8613812345678" becomes "13812345678", and null or empty input gives "".
     */
    private static String formatPhoneNumber(String phone) {
        String phoneNumber;
        if (TextUtils.isEmpty(phone)) {
            phoneNumber = "";
        } else {
            phoneNumber = phone.trim().replace(" ", "");
            if (phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.substring(3);
            } else if (phoneNumber.startsWith("86")) {
                phoneNumber = phoneNumber.substring(2);
            }
        }
        return phoneNumber;
    }

    /**
     * 检测是否手动禁止读取联系人
     */
    @SuppressLint("NewApi")
    public static boolean checkReadContactsPermission(Context context) {
        // Stays true only if all checks pass in order: the contacts query returns a cursor with at
        // least two columns, READ_CONTACTS is granted to this process, and on KitKat and later the
        // app-op check returns 0.
        boolean permission;
        try {
            permission = true;
            ContentResolver resolver = context.getContentResolver();
            // A null projection asks for all columns; a null cursor or fewer than two columns is
            // treated as reading being blocked.
            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (phoneCursor == null || phoneCursor.getColumnCount() < 2) {
                permission = false;
            } else {
                int check = context.checkPermission(Manifest.permission.READ_CONTACTS, android.os.Process.myPid(), android.os.Process.myUid());
                if (check != PackageManager.PERMISSION_GRANTED) {
                    permission = false;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                        Class[] argsClass = {int.class, int.class, String.class};
                        try {
                            // 通过反射调用 checkOp 检查读取联系人操作（op 4）
                            Method checkOp = AppOpsManager.class.getMethod("checkOp", argsClass);
                            // The op is checked against the app's own uid and package name from
                            // its ApplicationInfo.
                            Object[] args = {4, context.getApplicationInfo().uid, context.getApplicationInfo().packageName};
                            int che = (Integer) checkOp.invoke(mAppOps, args);
                            Debuger.logD("checkReadContactsPermission", "checkOp is " + che);
                            // 0 is the allowed mode, so any other mode counts as denied. If the
                            // reflective call fails, the error is only printed and permission
                            // stays true.
                            if (che != 0) {
                                permission = false;
                            }
                        } catch (NoSuchMethodException e1) {
                            e1.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        } catch (SecurityException se) {
            // Any exception from the query or checks makes the result false.
            permission = false;
        } catch (Throwable ignore) {
            permission = false;
        }
        return permission;
    }

    /**
     * 获取适配比例
     *
     * @param context
     * @return
     */
    public static float getScale(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int sreenWidth = dm.widthPixels;
        int sreenHeight = dm.heightPixels;
        // Reference width 1080 and height 1920 give two ratios, and the smaller one is returned so
        // scaled content fits both ways. For example, 1080x2340 gives 1.0 and 1.21875, so the
        // result is 1.0.
        float scaleWidth = sreenWidth / 1080.0f;
        float scaleHeight = sreenHeight / 1920.0f;
        return scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
    }

    public static float getScaleHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int sreenHeight = wm.getDefaultDisplay().getHeight();
        // Height-only ratio against 1920, so a 1280-pixel-tall display gives about 0.667.
        return sreenHeight / 1920.0f;
    }

    public static float getScaleWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int sreenWidth = wm.getDefaultDisplay().getWidth();
        // Width-only ratio against 1080, so a 720-pixel-wide display gives about 0.667.
        return sreenWidth / 1080.0f;
    }

    /**
     * 搜索关键字变色处理
     *
     * @param source   原资源文本
     * @param key      查询关键字
     * @param selColor 颜色值，black，red等
     * @return
     */
    public static SpannableString createKeySpannableString(String source, String key, int selColor) {
        SpannableString ss = new SpannableString(source);
        if (key != null && source != null) {
            // Matching is case-insensitive and only the first occurrence is colored. For example,
            // source "Hello World" with key "world" colors indexes 6 to 11.
            int start = source.toLowerCase().indexOf(key.toLowerCase());
            int end = start + key.length();
            if (start >= 0) {
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after the match also takes
                // the color.
                ss.setSpan(new ForegroundColorSpan(selColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * Base64解码
     *
     * @param str
     * @return
     */
    public static String Base64Decode(String str) {
        // The decoded bytes are read as UTF-8; Android's Base64.decode throws
        // IllegalArgumentException on malformed input.
        byte[] buff = Base64.decode(str, Base64.DEFAULT);
        return buff != null ? new String(buff, Charset.forName("utf-8")) : "";
    }

    /**
     * Base64编码
     *
     * @param str
     * @return
     */
    public static String Base64Encode(String str) {
        // Blank input returns "" rather than encoding whitespace. Base64.DEFAULT output wraps long
        // lines and ends with a newline.
        return isEmpty(str) ? "" : Base64.encodeToString(str.getBytes(Charset.forName("utf-8")), Base64.DEFAULT);
    }

    public static void exitApp(Context context) {
        // Uses 0 as the cause passed on to the restart screen and logout.
        exitApp(context, 0);
    }

    public static void exitApp(Context context, int cause) {
        // Runs before both the restart screen and logout.
        WatchDog.setDisableTmp(true);
        if (Monitor.isUserActive(context)) {
            Intent it = new Intent("net.calviza.taldevel.activities.RestartingActivity.RESTARTING");
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context.
            // The restart screen is opened by an implicit action and gets the cause as the
            // "exts_cause" extra.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("exts_cause", cause);
            try {
                // If no activity handles the action, the exception is printed and logout still
                // runs.
                context.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Logout runs whether or not the restart screen was started.
        Monitor.logout(context, cause);
    }

    public static String setImageSize(String content, int imgWidth, int imgHeight) {
        String newContent = null;
        // Appends the size suffix read back by the parsers below, so "a.jpg" with 300 and 200
        // becomes "a.jpg_300x200".
        String imgSize = "_" + imgWidth + "x" + imgHeight;
        newContent = content + imgSize;
        return newContent;
    }

    public static int[] getAdapterImageSize(DisplayMetrics displayMetrics, String content) {
        int[] imageSize = new int[2];
        int lastIndexOf = content.lastIndexOf("_");
        try {
            if (lastIndexOf != -1) {
                // Reads the text after the last "_" and splits it on "x". When there is no
                // underscore, or a number fails to parse, the array stays [0, 0] and the error is
                // logged.
                String[] imageSizeArr = content.substring(content.lastIndexOf("_") + 1, content.length()).split("x");
                float widthEqHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics);
                float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics);
                float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
                // Square images get 150x150 dp, wider ones 150x100, and taller ones 100x150, all
                // converted to pixels. For example, "a.jpg_300x200" at density 2.0 gives [300,
                // 200].
                if (Integer.parseInt(imageSizeArr[0]) == Integer.parseInt(imageSizeArr[1])) {
                    imageSize[0] = (int) widthEqHeight;
                    imageSize[1] = (int) widthEqHeight;
                } else if (Integer.parseInt(imageSizeArr[0]) > Integer.parseInt(imageSizeArr[1])) {
                    imageSize[0] = (int) width;
                    imageSize[1] = (int) height;
                } else {
                    imageSize[0] = (int) height;
                    imageSize[1] = (int)  width;
                }
            }
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
        }
        return imageSize;
    }

    public static String getImageSize(String content) {
        String imageSize = "";
        int lastIndexOf = content.lastIndexOf("_");
        if (lastIndexOf != -1) {
            try {
                String[] imageSizeArr = content.substring(content.lastIndexOf("_") + 1, content.length()).split("x");

                // Same classification as getAdapterImageSize, returned as a suffix, so "_640x640"
                // gives "_150x150". With no underscore or a bad number the result is "".
                if (Integer.parseInt(imageSizeArr[0]) == Integer.parseInt(imageSizeArr[1])) {
                    imageSize = "_150x150";
                } else if (Integer.parseInt(imageSizeArr[0]) > Integer.parseInt(imageSizeArr[1])) {
                    imageSize = "_150x100";
                } else {
                    imageSize = "_100x150";
                }
            } catch (Exception e) {
                Debuger.logD(TAG, e.getMessage());
            }
        }
        return imageSize;
    }

    public static String getImageSizeString(String content) {
        String imageSize = "";
        int lastIndexOf = content.lastIndexOf("_");
        if (lastIndexOf != -1) {
            try {
                // Keeps the last "_" and everything after it, so "a.jpg_300x200" gives "_300x200".
                imageSize = content.substring(content.lastIndexOf("_"), content.length());
            } catch (Exception e) {
                Debuger.logD(TAG, e.getMessage());
            }
        }
        return imageSize;
    }

    public static void getNetImageSizeString(String content) {
    }

    public static boolean checkContainsImageSize(String content) {
        boolean isContainSize = false;
        if (!isEmpty(content)) {
            // Only the text after the last "." is inspected, so an underscore in a folder name
            // does not count. "c.jpg_300x200" is true and "a_b/c.jpg" is false, but the digits
            // themselves are not checked.
            int mLastIndex = content.lastIndexOf(".");
            if (mLastIndex != -1) {
                String subPath = content.substring(mLastIndex, content.length());
                if (subPath.contains("_") && subPath.contains("x")) {
                    isContainSize = true;
                }
            }
        }
        return isContainSize;
    }


    public static String getImageUrl(String content) {
        String url = "";
        if (!isEmpty(content)) {
            url = content;
            if (url.contains(".")) {
                // The suffix is cut at the last "_" only when that "_" lies after the last ".", so
                // "c.jpg_300x200" becomes "c.jpg" and "a_b/c.jpg" is kept whole.
                String subPath = content.substring(url.lastIndexOf("."), content.length());
                if (subPath.contains("_")) {
                    url = content.substring(0, content.lastIndexOf("_"));
                }
            }
        }
        return url;
    }

    public static int dpToPx(float dp, Resources resources) {
        // Multiplies by display density and truncates, so 10 dp at density 3.0 gives 30 px and
        // 10.5 dp at density 1.5 gives 15.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int pxToDp(float px, Resources resources) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, resources.getDisplayMetrics()));
    }

    public static int getRelativeTop(View myView) {
        // Adds each view's top to its parent's offset until the view whose id is
        // android.R.id.content, including that view's own top. The view must sit inside that
        // container, otherwise the cast of the window root's parent to View fails.
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    public static int getRelativeLeft(View myView) {
        // Same parent-chain sum as getRelativeTop, using left offsets.
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    public static int getDisplayWidth(Context context) {
        // Reads width in pixels from the resources' display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        // Reads height in pixels from the resources' display metrics.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String convertSize(long size) {
        // Units are powers of 1024.
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        final String format;
        // GB always keeps one decimal. In MB and KB, values above 100 drop the decimal: 1536 gives
        // "1.5 KB", 150 × 1024 gives "150 KB", and 500 gives "500 B". String.format uses the
        // default locale, so the decimal mark can be a comma.
        if (size >= gb) {
            format = "%.1f GB";
            return String.format(format, (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            format = f > 100 ? "%.0f MB" : "%.1f MB";
            return String.format(format, f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            format = f > 100 ? "%.0f KB" : "%.1f KB";
            return String.format(format, f);
        } else {
            return String.format("%d B", size);
        }
    }

    /**
     * 昵称校验(不能包含:$：)
     */
    public static boolean isSpecialChar(String nick) {
        // Rejects the ASCII colon, the full-width colon and the dollar sign; a null nickname
        // throws NullPointerException.
        return nick.contains(":")||nick.contains("$")||nick.contains("：");
    }
    /**
     * 昵称校验
     * @param nickname
     * @return
     */
    public static boolean isNickname(String nickname) {
        // Rules run in this order and only the first failure is shown as a toast: empty, leading
        // digit, weighted length over 20, and forbidden characters. For example, "张三" has weight 4
        // and passes.
        boolean available = false;
        if (Tools.isEmpty(nickname)) {
            ToastUtil.makeText(R.string.empty_nickname);
        } else if (Tools.isFirstNum(nickname)) {
            ToastUtil.makeText(R.string.user_nickname_num);
        } else if (Tools.getCharLength(nickname) > 20) {
            ToastUtil.makeText(R.string.nickname_char_length);
        }else if (Tools.isSpecialChar(nickname)){
            ToastUtil.makeText(R.string.special_char);
        } else {
            available = true;
        }
        return available;
    }
    /**
     * 判断该字符是否是汉字
     * @param str
     * @return
     */
    public static boolean isChineseChar(String str){
        boolean temp = false;
        // Covers U+4E00 to U+9FA5, and find() makes the result true if any character of the string
        // is in that range.
        Pattern p=Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m=p.matcher(str);
        if(m.find()){
            temp =  true;
        }
        return temp;
    }

    /**
     * 正常字符算一个长度，中文算两个
     */
    public static int getCharLength(String str) {
        int result = 0;
        if (!isEmpty(str)) {
            // Each char in the ideograph range counts 2 and every other char counts 1, so "ab张"
            // gives 4; blank input gives 0 because isEmpty trims first.
            char[] chars = str.toCharArray();
            for(int i = 0; i < chars.length; i++){
                String s = String.valueOf(chars[i]);
                if (isChineseChar(s)) {
                    result+=2;
                } else {
                    result+=1;
                }
            }
        }
        return result;
    }

    /**
     *功能：获取短信验证码（目前默认六位验证码）
     * @param content
     * @return
     */
    public static int getSmsVerify(String content){
        int result = 0;
        int verfica_length = 6;
        if (!isEmpty(content)){
            // The message must contain this bracketed marker before any digits are examined;
            // otherwise the result is 0.
            String specialChar = "【走天下.*】";
            Pattern p=Pattern.compile(specialChar);
            Matcher m=p.matcher(content);
            if (m.find()){
                // Greedy \d{6,} takes each whole run of six or more digits, so longer runs fail
                // the exact-length check and are skipped. "1234567 or 123456" gives 123456;
                // because the result is an int, "012345" gives 12345.
                String regex = "\\d{"+verfica_length+",}";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(content);

                while (matcher.find()) {
                    if (matcher.group().length() == verfica_length) {
                        result = Integer.parseInt(matcher.group());
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static BigDecimal getCeilNum(double num, int length) {
        // valueOf goes through the double's shortest decimal text, so 0.1 stays 0.1. Ceiling
        // rounds toward positive infinity: 1.231 with length 2 gives 1.24, and -1.239 gives -1.23.
        BigDecimal bigDecimal = BigDecimal.valueOf(num);
        return bigDecimal.setScale(length, BigDecimal.ROUND_CEILING);
    }

    /**
     * 设置状态栏颜色
     * @param w
     * @param c
     */
    public static boolean setStatusBarColor(Window w, int c) {
        boolean isSuc = false;
        try {
            Class<?> windowClass = Class.forName(Window.class.getName());
            // The method is looked up at runtime, so platforms without setStatusBarColor throw,
            // which is caught and returns false.
            Method method = windowClass.getMethod("setStatusBarColor", int.class);
            method.invoke(w,c);
            isSuc = true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return isSuc;
    }

    // XML格式中不能包含下列特殊字符: &、'、"、>、<

    /**
     * 把一些特殊字符转换成可以存入xml格式的字符
     * @param str
     * @return
     */
    public static String convertXmlSpecialCharacter(String str) {
        String result = str;
        // Null or blank text is returned unchanged. Otherwise "a<b & 'c'" becomes "a&lt;b &amp;
        // &apos;c&apos;".
        if (!Tools.isEmpty(str)) {
            result = result.replace("&", "&amp;");//最先执行，否则转义后的字符会被处理两次
            result = result.replace("'", "&apos;");
            result = result.replace("\"", "&quot;");
            result = result.replace(">", "&gt;");
            result = result.replace("<", "&lt;");
        }
        return result;
    }
}
