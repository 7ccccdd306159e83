/*
 * Module entry point for file upload and download. onInstance registers the download and upload
 * info tables with SqliteHelper and sets this module as the database upgrade handler. The helper
 * itself is obtained only in onReady, so getSqliteHelper returns null before then. Each upload or
 * download call builds an UploadRequest or DownloadRequest, sets its key and hands it to
 * TransferManager, which starts it at once. The resuming upload reuses a stored upload record that
 * has not expired, and otherwise starts a fresh upload of the given file.
 */
package net.calviza.gofiletransfer;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.j256.ormlite.support.ConnectionSource;

import net.calviza.core.base.Debuger;
import net.calviza.core.base.GoModule;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.core.ljdb.IDbUpgrade;
import net.calviza.core.ljdb.SqliteHelper;
import net.calviza.gofiletransfer.db.DownloadInfoTable;
import net.calviza.gofiletransfer.db.UploadInfoTable;
import net.calviza.gofiletransfer.db.dao.UploadInfoDao;
import net.calviza.gofiletransfer.ui.FileTransferTestActivity;
import net.calviza.goservice.utils.EUtils;

public class FileTransferImpl extends GoModule implements IGoFileTransfer, IDbUpgrade {
	public static String TAG = FileTransferImpl.class.getSimpleName();

	/**
	 * Set in onInstance, so getInstance returns null until the module has been created.
	 */
	private static FileTransferImpl sInstance = null;
	private static SqliteHelper sSqliteHelper = null;

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void onInstance() {
		sInstance = this;
		SqliteHelper.addTable(DownloadInfoTable.class);
		SqliteHelper.addTable(UploadInfoTable.class);
		SqliteHelper.setUpgrade(this);
	}

	@Override
	public void onReady() {
		sSqliteHelper = SqliteHelper.getInstance(getContext());
	}

	@Override
	public void onActive() {

	}

	@Override
	public void onRecycle() {

	}

	@Override
	public void startTestActivity(Context cxt, Bundle args) {
		cxt.startActivity(new Intent(cxt, FileTransferTestActivity.class));
	}

	public static FileTransferImpl getInstance() {
		return sInstance;
	}

	public static SqliteHelper getSqliteHelper() {
		return sSqliteHelper;
	}

	// 如果有数据库更新，直接实现这个
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}

	@Override
	public void uploadFile(String filePath, int resType, int resModule, Object key, FileResponseListener responseListener) {
		UploadRequest uploadRequest = new UploadRequest(filePath, resType, resModule, responseListener);
		// Key需在加入管理器前设置，否则结束时无法按Key移除
		if (key == null) {
			// Without a caller key, the upload info table id is what identifies the request to
			// listeners and to TransferManager.
			uploadRequest.setKey(uploadRequest.getUploadInfoTableId());
		} else {
			uploadRequest.setKey(key);
		}
		TransferManager.getInstance().addRequest(uploadRequest);
		Debuger.logD(TAG, "上传信息表ID: " + uploadRequest.getUploadInfoTableId());
	}

	@Override
	public void uploadFile(String filePath, int resType, int resModule, FileResponseListener responseListener) {
		uploadFile(filePath, resType, resModule, null, responseListener);
	}

	@Override
	public void uploadFile(String filePath, int resType, int resModule, int uploadId, Object key, FileResponseListener responseListener) {
		// A missing record and an expired one both lead to a fresh upload from filePath, so
		// callers must pass valid file details even when resuming.
		UploadInfoTable uploadInfoTable = (UploadInfoTable) UploadInfoDao.getInstance().query(uploadId);
		if (uploadInfoTable != null && !uploadInfoTable.isExpired()) {
			UploadRequest uploadRequest = new UploadRequest(uploadInfoTable, responseListener);
			if (key == null) {
				uploadRequest.setKey(uploadRequest.getUploadInfoTableId());
			} else {
				uploadRequest.setKey(key);
			}
			TransferManager.getInstance().addRequest(uploadRequest);
		} else {
			uploadFile(filePath, resType, resModule, key, responseListener);
		}
	}

	@Override
	public void downLoadFile(String url, String savePath, FileResponseListener responseListener) {
		DownloadRequest downloadRequest = new DownloadRequest(url, responseListener);
		// An empty savePath, which is what the two-argument overload passes, leaves the request's
		// own save path unchanged.
		if (!EUtils.isEmpty(savePath)) {
			downloadRequest.setSaveFilePath(savePath);
		}
		// Downloads are always keyed by their info table id, because this method takes no caller
		// key.
		downloadRequest.setKey(downloadRequest.getDownloadInfoTableId());
		TransferManager.getInstance().addRequest(downloadRequest);
		Debuger.logD(TAG, "下载信息表ID: " + downloadRequest.getDownloadInfoTableId());
	}

	@Override
	public void downLoadFile(String url, FileResponseListener responseListener) {
		downLoadFile(url, "", responseListener);
	}
}
