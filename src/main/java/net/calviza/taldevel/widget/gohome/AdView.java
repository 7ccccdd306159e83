/*
 * Builds one advert view from a JSON string, or from fixed values via genTest, and lays it out
 * according to its type code. Both constructors read the screen size, fill the fields, then call
 * initView, which relies on those fields already being set. initView adds an image, a text, an
 * image with a caption, or an embedded browser page. Tapping the image or text opens mUrl in the
 * app's browser page, and the getters expose the parsed fields.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoVolley;
import net.calviza.taldevel.webview.GoBrowser;

import org.json.JSONException;
import org.json.JSONObject;

public class AdView extends FrameLayout implements View.OnClickListener{

	private NetworkImageView mImg = null;
	private TextView mText = null;
	private GoBrowser mBrowser = null;
    private Context mContext = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private WindowManager mWM = null;

    private String mId;
    private String mName;
    private String mPic;
    private int mSection;
    private int mPosition;
    private int mPage;
    private int mDstWidth;
    private int mDstHeight;
    private long mSloseTime;
    private long mStartTime;
    private long  mCreateAt;
    private long mUpdateAt;

    private int mType;//1:图片 2:文字 3:图文 4:网页
    /**
     * Stored and returned by getDisplayType; nothing in this class reads it.
     */
    private int mDisplayType;
    private String mUrl;
    private String mDescription;

	/**
	 * Fills every field with fixed values and only takes the type and display type from the
	 * caller. Because mDstWidth is set to the screen width, getAdHeight returns mDstHeight
	 * unchanged, which is 420.
	 */
	private AdView(Context context, int type, int dis) {
		super(context);
        mId = "123456";
        mName = "广告位在此！！！！";
        mPic = "http://static1.ads.example/1427097740.png";
        mSection = 2;
        mPosition = 1;
        mPage = 0;
        mDstWidth = 0;
        mDstHeight = 420;
		mType = type;
        mDisplayType = dis;
        mUrl = Const.GO_BAR_URL;
        mDescription = "广告位在此！！！！";
		mContext = context;
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenHeight = mWM.getDefaultDisplay().getHeight();
        mScreenWidth = mWM.getDefaultDisplay().getWidth();
        mDstWidth = mScreenWidth;
		initView();
	}

    /**
     * 根据服务器返回json来解析来创建Ad
     */
	public AdView(Context context, String jsonResp) throws JSONException{
		super(context);
        // The screen size is read before parsing because it is the default for width.
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenHeight = mWM.getDefaultDisplay().getHeight();
        mScreenWidth = mWM.getDefaultDisplay().getWidth();

        JSONObject jsonObj = new JSONObject(jsonResp);
        // optLong returns 0 when id is missing, so such an ad gets the id "0".
        mId = ""+jsonObj.optLong("id");
        mName = jsonObj.optString("name");
        // The server sends a relative path, and the image URL is built by prefixing GoRoute's
        // download URL.
        mPic = GoRoute.getsInstance(context).getDownloadURL()+jsonObj.optString("pic");

        mSection = jsonObj.optInt("section");
        mPosition = jsonObj.optInt("sePosition");
        mPage = jsonObj.optInt("page");
        // A missing width defaults to the screen width and a missing height to 168, and in that
        // case no scaling happens.
        mDstWidth = jsonObj.optInt("width", mScreenWidth);
        mDstHeight = jsonObj.optInt("height", 168);

        mType = jsonObj.optInt("type");
        mDisplayType = jsonObj.optInt("displayType", 2);
        mUrl = jsonObj.optString("goUrl");
        mDescription = jsonObj.optString("description");

		mContext = context;
		initView();
	}

	public static AdView genTest(Context c, int type, int dis) {
		return new AdView(c, type, dis);
	}

    /**
     * 按照服务器给出的尺寸来计算出高度
     */
    public int getAdHeight(){
        // Scales the server's height to fill the screen width while keeping its aspect ratio: a
        // 540 by 168 ad on a 1080-wide screen gives 1080/540*168 = 336.
        return  (int) ((float)mScreenWidth/mDstWidth*mDstHeight);
    }

    /**
     * 初始化视图
     */
	private void initView() {
		// Type 1 is an image, 2 is text, 3 is an image with a caption, and 4 is a web page. Any
		// other value adds no child, so the view stays empty.
		switch (mType) {
		case 1://图片
			mImg = new NetworkImageView(mContext);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getAdHeight());
            param.gravity = Gravity.CENTER;
            mImg.setLayoutParams(param);
            mImg.setScaleType(ImageView.ScaleType.FIT_XY);
            AdView.this.addView(mImg);

            mImg.setImageUrl(mPic, new ImageLoader(GoVolley.getRequestQueue(), BitmapCache.getInstace()));
            mImg.setDefaultImageResId(R.drawable.wg_default_img_480x420);
            mImg.setErrorImageResId(R.drawable.wg_default_img_480x420);
            mImg.setOnClickListener(this);
			break;
		case 2://文字
            // Text ads get a translucent black backdrop on the whole frame; their height is
            // mDstHeight as given, not scaled by getAdHeight.
            AdView.this.setBackgroundColor(Color.argb(100, 0, 0, 0));
			mText = new TextView(mContext);
            FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDstHeight);
            param2.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
            mText.setLayoutParams(param2);
			mText.setText(mDescription);
            mText.setTextSize(18.0f);
            mText.setTextColor(Color.WHITE);
            mText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            mText.setPadding(12, 12, 12, 12);
            AdView.this.addView(mText);
            mText.setOnClickListener(this);
			break;
		case 3://图文
			mImg = new NetworkImageView(mContext);
            FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getAdHeight());
            param3.gravity = Gravity.CENTER;
            mImg.setLayoutParams(param3);
            mImg.setScaleType(ImageView.ScaleType.FIT_XY);
            AdView.this.addView(mImg);

            mImg.setImageUrl(mPic, new ImageLoader(GoVolley.getRequestQueue(), BitmapCache.getInstace()));
            mImg.setDefaultImageResId(R.drawable.wg_default_img_480x420);
            mImg.setErrorImageResId(R.drawable.wg_default_img_480x420);
            mImg.setOnClickListener(this);

			mText = new TextView(mContext);
            // The caption wraps its content and sits at the bottom left over the image; both
            // children open the same URL when tapped.
            FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param4.gravity = Gravity.BOTTOM | Gravity.LEFT;
            mText.setLayoutParams(param4);
			mText.setText(mDescription);
            mText.setTextSize(18.0f);
            mText.setTextColor(Color.WHITE);
            mText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			mText.setBackgroundColor(Color.argb(100, 0, 0, 0));
            mText.setPadding(12, 12, 12, 12);
			AdView.this.addView(mText);
            mText.setOnClickListener(this);
			break;
		case 4://网页
			mBrowser = new GoBrowser(mContext, false);

            int dh = getAdHeight();
            // The browser is sized to the screen width and the scaled height. No click listener is
            // set here, so taps go to the page itself.
            FrameLayout.LayoutParams param5 = new FrameLayout.LayoutParams(mScreenWidth, dh);
            param5.gravity = Gravity.CENTER;
            mBrowser.setLayoutParams(param5);
            AdView.this.addView(mBrowser);

            mBrowser.loadUrl(mUrl);

			break;
		default:
			break;
		}
	}

    public String getAdId(){
        return mId;
    }
	public String getName(){
		return mName;
	}

	public String getPic(){
		return mPic;
	}

	public int getSection(){
		return mSection;
	}

	public int getPosition(){
		return mPosition;
	}

	public int getPage(){
        return mPage;
	}

    public int getDstWidth(){
        return mDstWidth;
    }

    public int getDstHeight(){
        return mDstHeight;
    }

	public int getType(){
		return mType;
	}
	public int getDisplayType(){
		return mDisplayType;
	}
	public String getUrl(){
		return mUrl;
	}

    public String getDescription(){
        return mDescription;
    }

    @Override
    public void onClick(View v) {
        UIHelper.showGoBrowserPage(mContext, mUrl);
    }
}
