/*
 * Shows a four-page swipeable preview. Each page is a full-screen image decoded from a mipmap
 * resource, and the last page adds a button that waits for the app to be ready and then starts the
 * launcher module. On creation it also reports device and install details to a server once per
 * install. If the phone-state permission is missing it requests it and reports only after a grant;
 * otherwise it reports at once. The stored flag is set only when the server answers with status 1,
 * so a failed attempt is retried on a later creation. The activity finishes itself whenever it
 * stops.
 */
package net.calviza.taldevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.GoContext;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.launcher.ILauncher;
import net.calviza.core.user.IUserInfo;
import net.calviza.launcher.LauncherImpl;
import net.taldevel.smartgo.utils.SystemUtil;

import org.json.JSONObject;

public class PreviewActivity extends BaseActivity {
    private ViewPager mViewPager = null;
    private IUserInfo mUser;
    private IGoHttp mGoHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setNeedCheckLauncherStartedOnExit(false);

        mViewPager = new ViewPager(this);
        setContentView(mViewPager);
        mViewPager.setAdapter(new MyAdapter());
        // Both modules are fetched before the permission check below, because reportInstall uses
        // them and can be called from that check directly.
        mUser =  ((IUserInfo) LauncherImpl.getModule("UserInfo"));
        mGoHttp = (IGoHttp) LauncherImpl.getModule("GoHttp");


        // READ_PHONE_STATE is requested with request code 1, which is the code doNext checks. When
        // the permission is already granted, the report is sent immediately.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE},1);

        } else {
            reportInstall();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode,grantResults);
    }
    /**
     * Reports only for request code 1 and only when the first result is a grant. A denial, or an
     * empty result array from a cancelled request, sends nothing until the activity is created
     * again.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获取权限
                reportInstall();
            }
        }
    }
    /**
     * Reads the "isReportedAfterInstall" flag from the private "BgReporter" preferences. Only
     * while that flag is false does it post the user id, MAC address, IMEI, OS version name and
     * code, phone model, and fixed channel, type and app version values.
     */
    public void reportInstall(){
        final SharedPreferences preferences = mContext.getSharedPreferences("BgReporter", Context.MODE_PRIVATE);
        boolean isReportedAfterInstall = preferences.getBoolean("isReportedAfterInstall", false);
        if (!isReportedAfterInstall) {
            //如果未上传过
            final String url = Const.HOST_URL_BASE + "apis/mac-upload";
            final HashMap<String, Object> params = new HashMap<>();
            params.put("userId", mUser.getUserInfoLong("_id"));
            params.put("mac", SystemUtil.getMacAddr(mContext));
            params.put("channelId", 1005);
            params.put("type", 1);
            params.put("imei", SystemUtil.getIMEI(mContext));
            params.put("systemVersionName", SystemUtil.getSystemVersionName());
            params.put("systemVersionCode", SystemUtil.getSystemVersionCode());
            params.put("phoneModel", SystemUtil.getPhoneMobile());
            params.put("appVersion", 3019);
            mGoHttp.postGoRequest(url, false, params, new IGoRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // A missing or non-integer status reads as 0, so only an explicit status of 1
                    // marks the install as reported. onError leaves the flag unset.
                    int status = response.optInt("status", 0);
                    if (status == 1) {
                        // commit writes synchronously, so the flag is stored before this callback
                        // returns.
                        preferences.edit().putBoolean("isReportedAfterInstall", true).commit();
                    }
                }

                @Override
                public void onError(JSONObject lastResponse, String info) {

                }
            });
        }
    }
    /**
     * Finishing on stop closes the preview as soon as it leaves the screen, rather than keeping it
     * on the back stack.
     */
    protected void onStop() {
        super.onStop();
        finishSelf();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Catches Throwable, which includes out-of-memory errors, and returns null instead of
     * throwing. instantiateItem hides the image view when it gets null.
     */
    private Bitmap getBitmapById(int id) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeResource(getResources(), id);
        } catch (Throwable e) {
        }
        return b;
    }


    /**
     * Pages are built in code. Holders move between the attached map, keyed by position, and a
     * reuse list, so new views are created only when no detached holder is free.
     */
    class MyAdapter extends PagerAdapter {

        /**
         * Maps the position of each page currently in the pager to its holder. genHolder adds
         * entries and destroyItem removes them.
         */
        private HashMap<Integer, Holder> mAttachHolders = new HashMap<Integer, Holder>();
        /**
         * Detached holders waiting for reuse. Their bitmaps have already been recycled in
         * destroyItem.
         */
        private ArrayList<Holder> mCacheHolders = new ArrayList<Holder>();

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Holder holder = genHolder(position);

            container.addView(holder.root);
            // The container tag is overwritten on every call, so it always refers to the most
            // recently instantiated page.
            container.setTag(holder);

            Bitmap b;

            // Positions 0 to 2 show preview1 to preview3 with the button hidden. Any other
            // position, which with a count of 4 can only be position 3, shows preview4 and the
            // visible go button.
            switch (position) {

                case 0:
                    b = getBitmapById(R.mipmap.preview1);
                    // When decoding fails, the image is hidden and the text is cleared, so only
                    // the coloured panel shows.
                    if (b == null) {
                        holder.img.setVisibility(View.GONE);
                        holder.desc.setText("");
                    } else {
                        holder.img.setImageBitmap(b);
                        // The bitmap is kept as the image view's tag so that destroyItem can
                        // recycle it.
                        holder.img.setTag(b);
                    }
                    holder.button.setVisibility(View.GONE);
                    break;
                case 1:
                    b = getBitmapById(R.mipmap.preview2);
                    if (b == null) {
                        holder.img.setVisibility(View.GONE);
                        holder.desc.setText("");
                    } else {
                        holder.img.setImageBitmap(b);
                        holder.img.setTag(b);
                    }
                    holder.button.setVisibility(View.GONE);
                    break;
                case 2:
                    b = getBitmapById(R.mipmap.preview3);
                    if (b == null) {
                        holder.img.setVisibility(View.GONE);
                        holder.desc.setText("");
                    } else {
                        holder.img.setImageBitmap(b);
                        holder.img.setTag(b);
                    }
                    holder.button.setVisibility(View.GONE);
                    break;
                default:
                    b = getBitmapById(R.mipmap.preview4);
                    if (b == null) {
                        holder.img.setVisibility(View.GONE);
                        holder.desc.setText("");
                    } else {
                        holder.img.setImageBitmap(b);
                        holder.img.setTag(b);
                    }
                    holder.button.setImageResource(R.mipmap.preview_go);
                    holder.button.setVisibility(View.VISIBLE);
                    break;
            }

            return holder.root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Scans the keys for one equal to the position. For a position with no attached
            // holder, hitKey stays null and nothing is detached.
            Integer hitKey = null;
            for (Integer p : mAttachHolders.keySet()) {
                if (p.intValue() == position) {
                    hitKey = p;
                    break;
                }
            }
            if (hitKey != null) {
                Holder h = mAttachHolders.get(hitKey);
                mAttachHolders.remove(hitKey);
                ((ViewGroup) h.root.getParent()).removeView(h.root);

                // Recycling frees the pixel memory at once. The holder then goes into the reuse
                // list, and instantiateItem gives it a fresh bitmap.
                Bitmap b = (Bitmap) h.img.getTag();
                if (b != null)
                    b.recycle();

                mCacheHolders.add(h);
            }

            System.gc();
            System.gc();
            System.gc();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager recreate every page whenever notifyDataSetChanged
            // is called.
            return POSITION_NONE;
        }

        private Holder genHolder(int pos) {

            Holder holder;
            // A cached holder is reused with its image made visible again; only views built below get fresh layout.
            if (mCacheHolders.size() > 0) {
                holder = mCacheHolders.get(0);
                mCacheHolders.remove(0);
                // Undoes the GONE set on an earlier page whose bitmap failed to decode. Button
                // visibility is set again for each position in instantiateItem.
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder = new Holder();
                holder.root = new FrameLayout(PreviewActivity.this);

                holder.pannel = new FrameLayout(PreviewActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                holder.pannel.setLayoutParams(params);
                holder.pannel.setBackgroundColor(Color.rgb(120, 204, 225));
                holder.root.addView(holder.pannel);

                holder.desc = new TextView(PreviewActivity.this);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params1.gravity = Gravity.CENTER;
                holder.desc.setLayoutParams(params1);
                holder.desc.setTextColor(Color.WHITE);
                holder.desc.setTextSize(18);
                holder.desc.setGravity(Gravity.CENTER);
                holder.pannel.addView(holder.desc);

                // Added after desc, so the image covers the text view; desc can be seen only when
                // the image is hidden.
                holder.img = new ImageView(PreviewActivity.this);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params2.gravity = Gravity.CENTER;
                holder.img.setLayoutParams(params2);
                holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.pannel.addView(holder.img);

                holder.button = new ImageView(PreviewActivity.this);
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Converts 150 dp to pixels. For example, at density 2.0 the bottom margin is 300
                // px.
                params3.bottomMargin = dip2px(PreviewActivity.this, 150);
                holder.button.setLayoutParams(params3);
                holder.button.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.pannel.addView(holder.button);
                holder.button.setVisibility(View.GONE);

                // The holder is its own click listener, so the listener stays attached through
                // reuse. The button is visible only on the last page.
                holder.button.setOnClickListener(holder);
            }

            mAttachHolders.put(pos, holder);
            return holder;
        }

        class Holder implements View.OnClickListener {
            public FrameLayout root;
            public FrameLayout pannel;
            public TextView desc;
            public ImageView button;
            public ImageView img;

            @Override
            public void onClick(View v) {
                while (!GoContext.appRunReady()) ;

                // The loop above spins on the UI thread until GoContext.appRunReady returns true.
                // Only then is the Launcher module fetched and started.
                ILauncher launcher = (ILauncher) GoContext.get().getModule("Launcher");
                launcher.startLauncher(PreviewActivity.this, null);
            }

        }

    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
