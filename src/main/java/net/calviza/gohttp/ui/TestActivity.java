/*
 * A manual test screen for the HTTP module: a vertical layout holds three buttons and a result
 * view, and one click handler acts on whichever button was pressed. The first two buttons send a
 * plain-string request, or a JSON request carrying the stored token and user id. The listener's
 * response or error text is appended to the result view through a Handler. The third button
 * toggles between gzip-compressing and decompressing a test string with the local helpers, keeping
 * the compressed bytes and a flag in fields between clicks.
 */
package net.calviza.gohttp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IBaseRequestListener;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.user.IUserInfo;
import net.calviza.gohttp.GoVolley;

import org.json.JSONObject;

public class TestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Chunk size in bytes for the read loops in compress and decompress.
	 */
	public final static int BUFFER = 1024;

	TextView mRlt = null;
	Button mBase = null;
	Button mGo = null;
	Button mCompress = null;

	/**
	 * Created with the activity, so it posts to the looper of the thread that built it. Listener
	 * callbacks post through it so that view updates run on that thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * What the result view shows for the zip button: the plain text, or after compressing, the
	 * gzip bytes decoded as UTF-8 for display only.
	 */
	private String mTestString = "this is a test for gzip util";

	/**
	 * Compressed bytes kept for the next decompress. The displayed string is not used for that,
	 * because gzip output is generally not valid UTF-8 and would not survive the round trip.
	 */
	private byte[] mTestData = null;

	/**
	 * True while mTestData holds compressed data; it decides which way the zip button works and
	 * what its label says.
	 */
	private boolean mGzip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mBase = new Button(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mBase.setLayoutParams(params);
		mBase.setGravity(Gravity.CENTER);
		mBase.setText("BaseRequestTest");
		mBase.setTextSize(16);
		mBase.setOnClickListener(this);
		root.addView(mBase);

		mGo = new Button(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mGo.setLayoutParams(params1);
		mGo.setGravity(Gravity.CENTER);
		mGo.setText("GoRequestTest");
		mGo.setTextSize(16);
		root.addView(mGo);
		mGo.setOnClickListener(this);

		mCompress = new Button(this);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mCompress.setLayoutParams(params2);
		mCompress.setGravity(Gravity.CENTER);
		mCompress.setText("zip");
		mCompress.setTextSize(16);
		root.addView(mCompress);
		mCompress.setOnClickListener(this);

		// A Button serves as the result view; weight 1 lets it take the vertical space left below
		// the three buttons.
		mRlt = new Button(this);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.weight = 1;
		mRlt.setLayoutParams(params3);
		mRlt.setGravity(Gravity.LEFT);
		mRlt.setText("response:\n");
		mRlt.setTextSize(16);
		root.addView(mRlt);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// The modules are looked up on every click. If a lookup throws, the exception is only
		// printed and the variable stays null.
		IGoHttp goHttp = null;
		IUserInfo userInfo = null;
		try {
			// "GoHttp" is the same string GoVolley.getTag returns.
			goHttp = (IGoHttp) GoVolley.getModule("GoHttp");
			userInfo = (IUserInfo) GoVolley.getModule("UserInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (v == mBase) {
			goHttp.postBaseRequest("http://www.baidu.com", true, null,
					new IBaseRequestListener() {

						@Override
						public void onResponse(final String response) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mRlt.setText(mRlt.getText() + response);
								}
							});
						}

						@Override
						public void onError(final String lastResponse,
								final String info) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mRlt.setText(mRlt.getText() + info);
								}
							});
						}
					});
		}
		if (v == mGo) {
			// The token and user id are read from the user-info module under these keys and sent
			// as the token and userId parameters.
			final String url = Const.HOST_URL_CONTACT + "checkToken";
			final String token = userInfo
					.getUserInfoString("_current_token");
			final long uid = userInfo.getUserInfoLong("_id");
			final HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("token", token);
			parms.put("userId", uid);
			goHttp.postGoRequest(url, true, parms, new IGoRequestListener() {

				@Override
				public void onResponse(final JSONObject response) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mRlt.setText(mRlt.getText()
									+ response.toString());
						}
					});
				}

				@Override
				public void onError(final JSONObject lastResponse,
						final String info) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mRlt.setText(mRlt.getText() + info);
						}
					});
				}
			});
		}
		// Each click flips the state: it compresses when mGzip is false and decompresses when it
		// is true. If the helper returns null, the flag and fields stay as they were and only the
		// view is refreshed.
		if (v == mCompress) {
			byte[] rlt = null;
			if (mGzip) {
				rlt = decompress(mTestData);
				if (rlt != null) {
					mTestString = new String(rlt, Charset.forName("utf-8"));
					mGzip = false;
				}
			} else {
				if (mGzip == false) {
					rlt = compress(mTestString.getBytes(Charset
							.forName("utf-8")));
					if (rlt != null) {
						mTestData = rlt;
						mTestString = new String(rlt, Charset.forName("utf-8"));
						mGzip = true;
					}
				}
			}
			mRlt.setText(mTestString);
			if (mGzip) {
				mCompress.setText("unzip");
			} else {
				mCompress.setText("zip");
			}
		}
	}

	/**
	 * 压缩数据
	 * 
	 * @param src
	 *            待压缩的原始数据
	 * @return byte[] 压缩后的数据
	 */
	private byte[] compress(byte[] src) {
		// Copies src through a GZIPOutputStream into memory in BUFFER-sized chunks. Any exception
		// is logged and the result is null.
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gos = null;
		byte[] rlt = null;
		try {
			bais = new ByteArrayInputStream(src);
			baos = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(baos);

			byte[] buff = new byte[BUFFER];
			int count = 0;
			while ((count = bais.read(buff, 0, BUFFER)) != -1) {
				gos.write(buff, 0, count);
			}
			// finish writes the remaining deflate data and the gzip trailer. Reading the buffer
			// before this would give a truncated stream.
			gos.finish();
			gos.flush();
			rlt = baos.toByteArray();
			baos.flush();
		} catch (Exception e) {
			Debuger.logW(Log.getStackTraceString(e));
			rlt = null;
		} finally {
			// The three closes share one try, so a failure in an earlier close skips the later
			// ones and is only logged.
			try {
				baos.close();
				bais.close();
				gos.close();
			} catch (Throwable thr) {
				Debuger.logW(Log.getStackTraceString(thr));
			}
		}
		return rlt;
	}

	/**
	 * 解压缩数据
	 * 
	 * @param src
	 *            待解压的数据
	 * @return byte[] 解压后的数据
	 */
	public static byte[] decompress(byte[] src) {
		// Reads src through a GZIPInputStream and collects every inflated byte. Input that is not
		// gzip, such as plain UTF-8 text, makes the constructor throw an IOException, which is
		// logged and yields null.
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		GZIPInputStream gis = null;
		byte[] rlt = null;
		try {
			bais = new ByteArrayInputStream(src);
			baos = new ByteArrayOutputStream();
			gis = new GZIPInputStream(bais);
			byte[] data = new byte[BUFFER];
			int count = -1;
			// read returns -1 only at the end of the gzip stream, so the loop collects the whole
			// decompressed payload.
			while ((count = gis.read(data, 0, BUFFER)) != -1) {
				baos.write(data, 0, count);
			}
			rlt = baos.toByteArray();
			baos.flush();
		} catch (Exception e) {
			Debuger.logW(Log.getStackTraceString(e));
			rlt = null;
		} finally {
			try {
				baos.close();
				bais.close();
				gis.close();
			} catch (Throwable thr) {
				Debuger.logW(Log.getStackTraceString(thr));
			}
		}
		return rlt;
	}

}
