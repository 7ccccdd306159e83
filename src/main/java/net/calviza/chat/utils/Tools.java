/*
 * Static helpers for a chat screen. They read and strip an image-size suffix of the form
 * _WIDTHxHEIGHT at the end of an image path, give scale factors against a 1080 by 1920 reference
 * screen, convert dp values, and turn a timestamp string into relative Chinese time text. The
 * suffix always starts at the last underscore. checkContainsImageSize and getImageUrl also require
 * that underscore to come after the last dot. friendlyTime builds its text from timePrefix plus an
 * hour-minute string.
 */
package net.calviza.chat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;

import net.calviza.core.base.Debuger;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;

public class Tools {
    public static String TAG = Tools.class.getSimpleName();

    /**
     * 根据传入的字符截取出有价值的字符串并返回
     *
     * @param content
     * @return
     */
    public static String getImageSizeString(String content) {
        String imageSize = "";
        // Returns the suffix from the last underscore inclusive, so "a.jpg_200x300" gives
        // "_200x300"; with no underscore the result is empty, and a null argument throws before
        // the try.
        if (content.lastIndexOf("_") != -1) {
            try {
                imageSize = content.substring(
                        content.lastIndexOf("_"), content.length());
            } catch (Exception e) {
                Debuger.logD(TAG, e.getMessage());
            }
        }
        return imageSize;
    }

    /**
     * Returns the smaller of the two ratios so a layout scaled by it fits both ways: a 1080 by
     * 2340 screen gives 1.0 and 1.21875, and 1.0 is returned.
     */
    public static float getScale(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int sreenWidth = dm.widthPixels;
        int sreenHeight = dm.heightPixels;
        float scaleWidth = (float) sreenWidth / 1080;
        float scaleHeight = (float) sreenHeight / 1920;
        float scaleTimes = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
        return scaleTimes;
    }

    public static float getScaleHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses only the display height: 1280 pixels gives 1280 / 1920, about 0.667.
        int sreenHeight = wm.getDefaultDisplay().getHeight();
        float scaleHeight = (float) sreenHeight / 1920;

        return scaleHeight;
    }

    /**
     * px转dp
     *
     * @param pxExchangeDp
     * @param  resources
     * @return
     */
    public static int pxToDp(float pxExchangeDp, Resources resources) {
        //根据当前手机的DPI来讲dip转换成px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxExchangeDp, resources.getDisplayMetrics());
        // The argument is converted as a dp value into pixels, then truncated: 10 at density 3.0
        // returns 30, and 10 at density 1.5 returns 15.
        return (int) px;
    }

    /**
     * 检测图片路径是否包含图片大小
     *
     * @param content
     * @return
     */
    public static boolean checkContainsImageSize(String content) {
        boolean isContains = false;

        // Only the text from the last dot is tested, and it needs both an underscore and an 'x':
        // "a.jpg_200x300" is true, "a_200x300" with no dot is false, and null or empty is false.
        if (content != null && !content.equals("")
                && content.lastIndexOf(".") != -1) {
            String subStr = content.substring(content.lastIndexOf("."), content.length());

            if (subStr.contains("_") && subStr.contains("x")) {
                isContains = true;
            }
        }

        return isContains;
    }

    /**
     * 获取缩略图真实路径
     *
     * @param content
     * @return
     */
    public static String getImageUrl(String content) {
        String url = "";

        if (content != null && !content.equals("")) {
            url = content;

            if (content.contains(".")) {
                String subStr = content.substring(content.lastIndexOf("."), content.length());

                // Cuts at the last underscore only when it follows the last dot, so
                // "a.jpg_200x300" becomes "a.jpg" while "my_pic.jpg" stays whole; null or empty
                // gives "".
                if (subStr.contains("_")) {
                    url = content.substring(0, content.lastIndexOf("_"));
                }
            }
        }

        return url;
    }

    /**
     * 根据缩略图路径和DisplayMetrics计算适配大小
     *
     * @param metrics
     * @param content
     * @return
     */
    public static int[] getAdapterImageSize(DisplayMetrics metrics, String content) {
        // Stays {0, 0} when there is no underscore or parsing fails, since the catch only logs;
        // content must not be null because lastIndexOf runs before the try.
        int[] sizesInt = new int[2];
        String imageSize;
        int beginSizeIndex = content.lastIndexOf("_");

        try {
            if (beginSizeIndex != -1) {
                imageSize = content.substring(content.lastIndexOf("_") + 1, content.length());

                String[] sizes = imageSize.split("x");

                float img_true_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, metrics);
                float img_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, metrics);
                float img_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, metrics);

                // Only the orientation of the parsed size matters: squares get 150 by 150 dp,
                // wider images 150 by 100, taller ones 100 by 150. "_640x480" at density 2.0 gives
                // {300, 200}.
                if (Integer.parseInt(sizes[0]) == Integer.parseInt(sizes[1])) {//宽高相等
                    sizesInt[0] = (int) img_true_width;
                    sizesInt[1] = (int) img_true_width;
                } else if (Integer.parseInt(sizes[0]) > Integer.parseInt(sizes[1])) {//宽大于高
                    sizesInt[0] = (int) img_width;
                    sizesInt[1] = (int) img_height;
                } else {//宽小于高
                    sizesInt[0] = (int) img_height;
                    sizesInt[1] = (int) img_width;
                }
            }
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
        }

        return sizesInt;
    }

    /**
     * @param sdate
     * @return
     * @Description: 友好显示时间
     */
    public static String friendlyTime(String sdate) {
        Date time = DateUtil.toDate(sdate,
                DateStyle.YYYY_MM_DD_HH_MM_SS);

        // Any string DateUtil.toDate cannot turn into a Date yields "Unknown".
        if (time == null) {
            return "Unknown";
        }

        StringBuffer timeBuffer = new StringBuffer();
        String timePrefix, timePostfix, paramDate, curDate;
        Calendar cal = Calendar.getInstance();

        //时段前缀
        timePrefix = timePrefix(time);
        timePostfix = DateUtil.toString(time, DateStyle.HH_MM);
        curDate = DateUtil.toString(cal.getTime(), DateStyle.YYYY_MM_DD);
        paramDate = DateUtil.toString(time, DateStyle.YYYY_MM_DD);

        // A time on today's date gets just the prefix and hour-minute text.
        if (curDate.equals(paramDate)) {//是否同一天
            timeBuffer.append(timePrefix + timePostfix);
        } else {
            //不在同一天
            int days;
            // Day numbers are local-time epoch days, shifted by the default time zone offset. A
            // future time gives a negative count and falls to the
            // month-day branch.
            long lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / 86400000;
            long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;

            // Example: now at 10:00 and a time at 20:30 on the previous local day makes ct exceed
            // lt by 1, giving 昨天, two spaces, then 晚上 and the time.
            days = (int) (ct - lt);
            // Zero here means the date strings differed while the epoch-day numbers agree; it is
            // shown like today.
            if (days == 0) {
                timeBuffer.append(timePrefix + timePostfix);
            } else if (days == 1) {
                timeBuffer.append("昨天" + "  " + timePrefix + timePostfix);
            } else {
                // Two or more days back shows month and day, two spaces, then the prefixed time.
                timeBuffer.append(DateUtil.toString(time, DateStyle.MM_DD_CN) + "  ");
                timeBuffer.append(timePrefix + timePostfix);
            }
        }

        return timeBuffer.toString();
    }

    /**
     * @param date
     * @return
     * @Description: 当前时间前缀
     */
    public static String timePrefix(Date date) {
        String ftime = "";
        int hours = date.getHours();

        // Hours 0 to 5 are "深夜"; hour 12 alone is "中午". getHours uses
        // the default time zone.
        if (hours >= 0 && hours <= 5) {
            ftime = "深夜";
        } else if (hours > 5 && hours <= 11) {
            ftime = "早上";
        } else if (hours > 11 && hours <= 12) {
            ftime = "中午";
        } else if (hours > 12 && hours <= 18) {
            // Covers 13 through 18, so 18:59 is still 下午 and 晚上 starts at 19.
            ftime = "下午";
        } else if (hours > 18 && hours <= 23) {
            ftime = "晚上";
        }

        return ftime;
    }
}
