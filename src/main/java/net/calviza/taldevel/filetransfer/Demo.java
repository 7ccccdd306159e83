/*
 * Shows the lifecycle of a transfer request through the TransferManager singleton. A caller builds
 * an UploadRequest or DownloadRequest with a listener that logs success, progress and errors,
 * queues it with addRequest, and keeps the info table id it reports. ReUploadTest and
 * ReDownloadTest use that id to load the stored record and queue a request that continues from it.
 * When the record cannot be used, they fall back to starting a fresh transfer. The remaining
 * helpers pass cancellation and key lookup through to the same manager.
 */
package net.calviza.taldevel.filetransfer;

import net.calviza.taldevel.dao.DownloadInfoDao;
import net.calviza.taldevel.dao.UploadInfoDao;
import net.calviza.taldevel.db.DownloadInfoTable;
import net.calviza.taldevel.db.UploadInfoTable;
import net.calviza.taldevel.utils.Debuger;

/**
 * 文件传输示例
 * 
 */
public class Demo {
	
	private static final String TAG = Demo.class.getSimpleName();

	public static void UploadTest() {

		String filePath = "/sdcard/test2.jpg";

		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {

			@Override
			public void onSuccess(Object key, String result) {

				Debuger.logD(TAG, "上传成功!url:" + result);
			}

			@Override
			public void onProgress(Object key, Integer progress) {

				Debuger.logD(TAG, "已上传" + progress + "%!");
			}

			@Override
			public void onError(Object key, RequestError e) {

				Debuger.logD(TAG, "上传失败Error: " + e.getMessage());
			}
		};

		UploadRequest uploadRequest = new UploadRequest(filePath, 3502, 3509,listener);
		TransferManager.getInstance().addRequest(uploadRequest);

		// This id is the handle that ReUploadTest takes to find the stored upload record again.
		Debuger.logD(TAG, "上传信息表ID: " + uploadRequest.getUploadInfoTableId());
	}

	public static void DownloadTest() {

		String url = "http://files.example/2509/20141231/2509_30011_14199922530000.jpg";

		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {

			@Override
			public void onSuccess(Object key, String result) {

				Debuger.logD(TAG, "下载成功!文件路径：" + result);
			}

			@Override
			public void onProgress(Object key, Integer progress) {

				Debuger.logD(TAG, "已下载" + progress + "%!");
			}

			@Override
			public void onError(Object key, RequestError e) {

				Debuger.logD(TAG, "下载失败Error: " + e.getMessage());
			}
		};

		DownloadRequest downloadRequest = new DownloadRequest(url,listener);
		TransferManager.getInstance().addRequest(downloadRequest);

		// Building the DownloadRequest already inserted its DownloadInfoTable row, so the id
		// logged here is valid and can be handed to ReDownloadTest.
		Debuger.logD(TAG, "下载信息表ID: " + downloadRequest.getDownloadInfoTableId());
	}
	
	public static void ReUploadTest(int uploadInfoTableId) {

		UploadInfoTable uploadInfoTable = (UploadInfoTable) UploadInfoDao.getInstance().query(uploadInfoTableId);

		// A missing or expired record starts a brand new upload of the fixed test file instead of
		// resuming.
		if (uploadInfoTable == null || uploadInfoTable.isExpired()) {

			UploadTest();
			return;
		}

		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {

			@Override
			public void onSuccess(Object key, String result) {

				Debuger.logD(TAG, "上传成功!url:" + result);
			}

			@Override
			public void onProgress(Object key, Integer progress) {

				Debuger.logD(TAG, "已上传" + progress + "%!");
			}

			@Override
			public void onError(Object key, RequestError e) {

				Debuger.logD(TAG, "上传失败Error: " + e.getMessage());
			}
		};

		UploadRequest uploadRequest = new UploadRequest(uploadInfoTable,listener);
		TransferManager.getInstance().addRequest(uploadRequest);
	}

	public static void ReDownloadTest(int downloadInfoTableId) {

		DownloadInfoTable downloadInfoTable = (DownloadInfoTable) DownloadInfoDao.getInstance().query(downloadInfoTableId);

		// Download records get no expiry check here; only a missing record falls back to a fresh
		// download from the fixed URL.
		if (downloadInfoTable == null) {

			DownloadTest();
			return;
		}

		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {

			@Override
			public void onSuccess(Object key, String result) {

				Debuger.logD(TAG, "下载成功!文件路径：" + result);
			}

			@Override
			public void onProgress(Object key, Integer progress) {

				Debuger.logD(TAG, "已下载" + progress + "%!");
			}

			@Override
			public void onError(Object key, RequestError e) {

				Debuger.logD(TAG, "下载失败Error: " + e.getMessage());
			}
		};

		// This constructor inserts no new row; the loaded record supplies the URL, file path, file
		// size and any saved package progress.
		DownloadRequest downloadRequest = new DownloadRequest(downloadInfoTable,listener);
		TransferManager.getInstance().addRequest(downloadRequest);
	}
	
	public static void cancelRequest(FileRequest fileRequest) {
		
		TransferManager.getInstance().cancelRequest(fileRequest);
	}
	
	public static void cancelAllRequest() {
		
		TransferManager.getInstance().cancelAllRequest();
	}
	
	/**
	 * The key is stored on the request itself, and getRequest later asks the manager for a request
	 * by such a key.
	 */
	public static void setRequestKey(FileRequest fileRequest, Object key) {
		
		fileRequest.setKey(key);
	}
	
	public static FileRequest getRequest(Object key) {
		
		return TransferManager.getInstance().getRequest(key);
	}

}
