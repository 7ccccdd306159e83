/*
 * Schedules and runs a background pass that posts every non-empty log file, pausing ten seconds
 * after each post. A login schedules a liveness check ten seconds later. That check starts a fresh
 * watcher thread if none is running and then re-arms itself every 30 minutes. A shared response
 * listener deletes a file once the server reports status 1 for it.
 */
package net.calviza.taldevel.background;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostLog;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

/**
 * 上传手机日志
 */
public class LogWorker implements CurrentUserInfos.OnUserInfosChangedListener{

	/**
	 * Uploads log files from /TaldeVel/log one by one and deletes each file the server accepts.
	 */
	public static final String TAG = "LogWorker";

	public static final int PER_TIME = 1000;//毫秒
	/**
	 * Interval between watcher liveness checks: 30 × 60 × 1000 = 1,800,000 ms.
	 */
	public static final int DEFAULT_TIME = 30 * 60 * 1000;//毫秒
	/**
	 * Pause after each posted file, and also the delay before the first check after login.
	 */
	public static final long THREAD_SLEEP_TIME = 10 * 1000;//毫秒
	public static final int CONTENT_MAX_SIZE = 512 * 1024; // byte
	public static final long FILE_MAX_SIZE = 1 * 1024 * 1024; // byte
	/**
	 * Size in bytes of the read buffer passed to FileUtil.readFileByLine.
	 */
	public static final int BUFFSIZE = 200;
	private Context mContext;
	private LogWatcher mLogWatcher = null;
	private static LogWorker sLogWorker = null;
	private CurrentUserInfos mCurrentUserInfos ;
	private PostLog.OnLogListener mLogListener = new  PostLog.OnLogListener() {

		@Override
		public void onResponse(JSONObject jsonObject, String fileName) {
			try {
				JSONObject result = jsonObject;
				if (result.getInt("status") == 1) {
					//成功
					File file = new File(fileName);
					FileUtil.deleteFile(file);
				}
			} catch (Exception e) {
				Debuger.logD(TAG, e.getMessage());
			}
		}

		@Override
		public void onErrorResponse(GoRequestError error) {
		}
	};

	private LogWorker(Context pContext){
		mContext = pContext;
		mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
		mCurrentUserInfos.registerOnUserInfosChangedListener(this);
	}

	/**
	 * The constructor registers the instance for user-info events, so login completions reach
	 * onUserLoginCompleted.
	 */
	public static LogWorker getInstance(Context pContext) {
		if (sLogWorker == null) {
			sLogWorker = new LogWorker(pContext);
		}
		return sLogWorker;
	}

	/**
	 * 检查日志监听线程是否存活
	 */
	private void checkedLogWactherIsAlive() {
		//线程已经不存在
		if (mLogWatcher == null || !mLogWatcher.isAlive()) {
			// A finished Thread cannot be restarted, so a new one is created once the previous
			// pass has ended.
			mLogWatcher = new LogWatcher();
			mLogWatcher.setName("LogWacther");
			mLogWatcher.start();
		}
		//定时检测
		BackgroundWorker.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Posting itself again makes the check repeat every DEFAULT_TIME.
				checkedLogWactherIsAlive();
			}
		}, DEFAULT_TIME);
	}

	/**
	 * 监听日志线程
	 *
	 */
	class LogWatcher extends BaseThread {

		@Override
		public void run() {
			// Makes a single pass over the directory; the thread then ends, and a later liveness
			// check starts the next pass.
			getLogFiles("/TaldeVel/log");
		}
	}

	/*
	 * 遍历日志文件夹并上传日志
	 */
	private void getLogFiles(String path){
		try {
			File file = FileUtil.createFileDir(path);
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					// For a name such as abc_123.log the part sent is abc; a name with no
					// underscore is sent whole.
					String subName = f.getName().split("_")[0];
					long userId = mCurrentUserInfos.getId();
					String currentToken = mCurrentUserInfos.getCurrentToken();
					String readStr = readFile(f.getAbsolutePath());
					String base64Content = readStr;
					// Empty content, including a failed read, skips both the post and the pause.
					if (!Tools.isEmpty(base64Content)) {
						PostLog postLogRequest = new PostLog(userId, currentToken,subName, f.getAbsolutePath(), base64Content);
						postLogRequest.setOnLogListener(mLogListener);
						postLogRequest.execute();
						Thread.sleep(THREAD_SLEEP_TIME);
					}
			    }
			}
			
		} catch (Exception e) {
			// Any exception, such as a null directory listing, ends the pass; remaining files wait
			// for a later pass.
			Debuger.logD(TAG, e.getMessage());
		}
	}
	
	/*
	 * 读文件内容
	 */
	private String readFile(String fileName) {
		StringBuffer strBuff = null;
		FileChannel fcin;
		ByteBuffer rBuffer;
		try {
			fcin = new RandomAccessFile(fileName, "r").getChannel();
			rBuffer = ByteBuffer.allocate(BUFFSIZE);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return "";
		}catch (Throwable e1) {
			e1.printStackTrace();
			return "";
		}
		BufferedReader reader = null;
		try {
			strBuff = FileUtil.readFileByLine(BUFFSIZE, fcin, rBuffer);
		} catch (Exception e) {
			Debuger.logD(TAG, e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Debuger.logD(TAG, e.getMessage());
				}
			}
		}
		
		// strBuff stays null if reading throws, which gives the same empty result as a failed
		// open.
		if (strBuff == null) {
			return "";
		}
		return Tools.Base64Encode(strBuff.toString());
	}
	@Override
	public void onChange() {
		
	}
	
	/**
	 * Each completed login starts its own chain of checks, first after 10 s and then every 30
	 * minutes.
	 */
	@Override
	public void onUserLoginCompleted() {
		//定时检测
				BackgroundWorker.getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						checkedLogWactherIsAlive();
					}
				}, THREAD_SLEEP_TIME);
		
	}
}
