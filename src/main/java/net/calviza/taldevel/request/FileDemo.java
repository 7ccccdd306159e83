/*
 * Upload sample request. The constructor stores name and handler, sets type "file" and what 20,
 * then runs. buildParam sends name and a fixed age of 21. parseResult maps empty text to null and
 * otherwise returns it unchanged.
 */
package net.calviza.taldevel.request;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import net.calviza.taldevel.utils.Tools;

/**
 * 上传文件Demo
 * 
 */
public class FileDemo extends BaseRequest {
	public FileDemo(String name, Map<String, File> mFile, Handler mHandler) {
		this.mHandler = mHandler;
		this.mType = "file";
		this.mWhat = what;
		this.name = name;
		run();
	}

	public static final int what = 20;
	private String name;

	@Override
	public void buildParam() {
		this.mUrl = "http://192.168.0.134/demo/upload.php";
		mParam.put("name", name);
		mParam.put("age", 21);
	}

	@Override
	public String getResult() {
		return null;
	}

	@Override
	public Object parseResult(String info) {
		return Tools.isEmpty(info) ? null : info;
	}

	@Override
	public int getCode() {
		return 0;
	}

	@Override
	public String getCodeResult() {
		return null;
	}

}
