/*
 * Runs downloads in the background through TransferManager and, for chat images and voice clips,
 * rewrites the stored message content to point at the downloaded file. The constructor posts a
 * scan on BackgroundWorker's looper two minutes later, and the scan queues every auto-download row
 * that has no DownloadRequest in TransferManager yet, then posts itself again five minutes on.
 * loadChatImage and loadVoice queue requests whose resourceInfo is "messageId$url"; when a
 * download succeeds, mResourceDownloadListener parses that string to find the message and rebuild
 * its content.
 */
package net.calviza.taldevel.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.DownloadInfoDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.gofiletransfer.db.DownloadInfoTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.gofiletransfer.FileRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.Tools;

public class AutoDownloadWorker {
	
	/**
	 * Regex for a literal $. Callers first pad each $ to " $ " so empty fields become spaces,
	 * which split keeps: "a$$b" gives ["a ", "  ", " b"], keeping indexes stable before trim.
	 */
	public static final String SPLITER = "\\$";
	public static final String TAG = "AutoDownloadWorker";
	
	private static AutoDownloadWorker mInstance = null;
	private WorkerHandler mWorkerHandler;

	private AutoDownloadWorker(){
		// Bound to BackgroundWorker's looper, so the scan runs on that thread rather than the
		// caller's.
		mWorkerHandler = new WorkerHandler(BackgroundWorker.getLooper());

		mWorkerHandler.postDelayed(mDownloadRequestsRunnable, 120000L);
	}
	
	/**
	 * The lock and second null check make sure only one worker and one scan loop get created.
	 */
	public static AutoDownloadWorker getInstance(){
		if(mInstance == null){
			synchronized (AutoDownloadWorker.class) {
				if(mInstance == null){
					mInstance = new AutoDownloadWorker();
				}
			}
		}
		return mInstance;
	}
	
	/*
	 * 定时自动下载
	 */
	Runnable mDownloadRequestsRunnable = new Runnable() {
		
		@Override
		public void run() {
			List<DownloadInfoTable> downloadInfoTableList = DownloadInfoDao.getInstance().queryAllAutoDownload();
			if(downloadInfoTableList != null && !downloadInfoTableList.isEmpty()){
				for(DownloadInfoTable downloadInfoTable : downloadInfoTableList){
					FileRequest<?, ?> request = TransferManager.getInstance().getRequest(downloadInfoTable.getId());
					// Rows already held as a DownloadRequest in TransferManager are skipped, so a
					// running download is not queued twice.
					if(!(request instanceof DownloadRequest)){
						FileResponse.Listener<String, Integer> downloadListener;
						// Resource types 1 and 2 use the listener that rewrites message content;
						// other types get the no-op listener.
						if(downloadInfoTable.getResourceType() == 1){
							downloadListener = mResourceDownloadListener;
						}else if(downloadInfoTable.getResourceType() == 2){
							downloadListener = mResourceDownloadListener;
						}else{
							downloadListener = mDownloadListener;
						}
						DownloadRequest downloadRequest = new DownloadRequest(downloadInfoTable, downloadListener);
						downloadRequest.setRunAutoDownload(true);	//是否为自动下载
						// The key is the table id, which mResourceDownloadListener parses back
						// from key.toString().
						downloadRequest.setKey(downloadRequest.getDownloadInfoTableId());
						TransferManager.getInstance().addRequest(downloadRequest);
					}
				}
			}
			// Reschedules every 300000 ms, also after a scan that found nothing.
			mWorkerHandler.postDelayed(mDownloadRequestsRunnable, 300000L);
		}
	};
	
	/**
	 * Used for rows that are not chat resources; all callbacks are empty.
	 */
	FileResponse.Listener<String, Integer> mDownloadListener = new FileResponse.Listener<String, Integer>() {
		
		@Override
		public void onSuccess(Object key, String result) {
		}
		
		@Override
		public void onProgress(Object key, Integer progress) {
		}
		
		@Override
		public void onError(Object key, RequestError error) {
		}
	};
	
	FileResponse.Listener<String, Integer> mResourceDownloadListener = new FileResponse.Listener<String, Integer>() {
		
		@Override
		public void onSuccess(Object key, String result) {
			try {
				// The key is the DownloadInfoTable id set by setKey, parsed back to an int.
				DownloadInfoTable downloadInfoTable = (DownloadInfoTable) DownloadInfoDao.getInstance().query(Integer.valueOf(key.toString()).intValue());
				if(downloadInfoTable != null){
					String resourceInfo = downloadInfoTable.getResourceInfo();
					if(!Tools.isEmpty(resourceInfo)){
						// resourceInfo is "messageId$url", split at the first $: "42$cca:/a.jpg"
						// gives message 42 and net URL "cca:/a.jpg".
						int messageIdEnd = resourceInfo.indexOf("$");
						if(messageIdEnd >= 0){
							int messageId = Integer.parseInt(resourceInfo.substring(0, messageIdEnd));
							MessageTable table = (MessageTable) MessageDao.getInstance().query(messageId);
							String content = table.getContent();
							if(table.getContentType().intValue() == MessageTable.MESSAGE_CONTENT_PIC_URL){
								//{imagePath}$1$10086${http://localhost:8081/image/2015/8/27/d04d1557-80a5-4ace-a557-0e7b938981e0.png}*{imageSize}
								String dbNetImageUrl = table.getContent().replace("$", " $ ").split(SPLITER)[3].trim();
								// The size suffix comes from the URL already in the stored content
								// and is appended to both the local path and the new net URL.
								String imageSize = Tools.getImageSizeString(dbNetImageUrl);
								String netImageUrl = resourceInfo.substring(messageIdEnd + 1);
								// New content is local path plus size, "$1$", the download key,
								// "$", then net URL plus size.
								content = result + imageSize + "$1$" + key + "$" + netImageUrl + imageSize;
							}else if(table.getContentType().intValue() == MessageTable.MESSAGE_CONTENT_VOICE_URL){
								//{imagePath}$1$10087$originUrl$thumbnUrl
								String netImageUrl = resourceInfo.substring(messageIdEnd + 1);
								String[] contentArr = table.getContent().replace("$", " $ ").split(SPLITER);
								// Keeps the old fifth field (index 4) and puts the local path, key
								// and net URL in front of it.
								content = result + "$1$" + key + "$" + netImageUrl + "$" + contentArr[4].trim();
							}
							// For other content types content still holds the old value, so the
							// update writes it back unchanged.
							HashMap<String , Object> update = new HashMap<String, Object>();
							update.put("content", content);
							MessageDao.getInstance().update(update, messageId);
						}
					}
				}
			} catch (Exception e) {
				// Any failure, such as an unparsable key or a missing field, is logged and leaves
				// the message unchanged.
				Debuger.logD(TAG, e.getMessage());
			}
		}
		
		@Override
		public void onProgress(Object key, Integer progress) {
		}
		
		@Override
		public void onError(Object key, RequestError error) {
		}
	};
	
	/**
	 * Handles no messages of its own; it exists so the scan runnable can be posted to the
	 * background looper.
	 */
	class WorkerHandler extends Handler{

		public WorkerHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
	}
	
	/*
	 * 下载聊天图片
	 */
	public void loadChatImage(String netImageUrl, MessageTable table, int messageId){
		//"-1$cca:/upload/image/2015/6/11/e82218ee-b177-4607-9e96-8ce9841a7847.jpg"
		Context context = TaldeVel.getInstance().getApplicationContext();
		String downLoadImageUrl =  GoRoute.getsInstance(context).getDownloadURL() + Tools.getImageUrl(netImageUrl);
		String mUid = String.valueOf(CurrentUserInfos.getInstance(context).getId());	//自己的id
		// The other party's id is derived from the current user's id and the message's session.
		String oppositeId = DaoUtil.getToId(mUid, table.getSessionId());
		// The local name is built from the user, sender and other-party ids, "0x20" and the
		// message time.
		String localImageName = FileUtil.buildImageWallFileName(mUid, table.getFromId(), oppositeId, table.getToIdType(), "0x20", table.getTime());
		// This string is parsed back by mResourceDownloadListener on success, so the message id
		// must come first.
		String resourceInfo = messageId + "$" + netImageUrl;
		DownloadRequest downloadRequest = new DownloadRequest(downLoadImageUrl, 
				mResourceDownloadListener, 1, 
				1, resourceInfo);
		final File file = FileUtil.createFileDir("/TaldeVel/imagewall");
		downloadRequest.setSaveFilePath(file.getAbsolutePath() + "/" + localImageName);
		downloadRequest.setRunAutoDownload(true);	//是否为自动下载
		downloadRequest.setResourceInfo(resourceInfo);
		// Keyed by table id, matching the requests queued by the periodic scan.
		downloadRequest.setKey(downloadRequest.getDownloadInfoTableId());
		TransferManager.getInstance().addRequest(downloadRequest);
	}
	
	public void loadVoice(String serverUrl, int messageId){
		//-1$cca:/upload/audio/2015/6/11/c2b5f486-1283-4f9f-8014-b246a3dd7bc0.amr
		Context context = TaldeVel.getInstance().getApplicationContext();
		String downLoadImageUrl =  GoRoute.getsInstance(context).getDownloadURL() + serverUrl;
		// Voice files keep the server's file name under the voice directory.
		String localFileName = FileUtil.getFileName(serverUrl);
		
		String resourceInfo = messageId + "$" + serverUrl;
		DownloadRequest downloadRequest = new DownloadRequest(downLoadImageUrl, 
				mResourceDownloadListener, 1, 
				2, resourceInfo);
		final File file = FileUtil.createFileDir("/TaldeVel/microMsg/voice");
		downloadRequest.setSaveFilePath(file.getAbsolutePath() + "/" + localFileName);
		downloadRequest.setRunAutoDownload(true);	//是否为自动下载
		downloadRequest.setResourceInfo(resourceInfo);
		downloadRequest.setKey(downloadRequest.getDownloadInfoTableId());
		TransferManager.getInstance().addRequest(downloadRequest);
	}
}
