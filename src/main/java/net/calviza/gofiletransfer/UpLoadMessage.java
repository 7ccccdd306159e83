/*
 * Socket message that asks to upload a file and also carries the server's reply. obtainUploadMsg
 * builds the outgoing request: a timestamp that is unlikely to repeat, the content type, the
 * resource type, the suffix, the length, and a JSON body holding the network type, CRC32 and
 * module. obtain parses a received message back into this type. It takes the timestamp, content
 * type and resource id from the colon-separated message id, and the chunk size, thread count,
 * rate, resource address, status and upload address from the JSON body.
 */
package net.calviza.gofiletransfer;

import java.io.Serializable;
import java.util.Random;

import net.calviza.core.base.Debuger;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.gosocket.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadMessage implements IGoSocketMsg, Serializable {

	// 申请上传文件的消息,实现IGoSocketMsg

	// 文件时间戳：”1404366875” 文件获取需要
	// 内容类型：3500 上传
	// 资源类型：0
	// 后缀名：”png”
	// 资源长度：1338424
	// 内容信息KEY-VALUE
	// KEY=k11 网络类型 int
	// KEY=k3405 crc32 String
	// KEY=k3407 resourceModule int
	private String timeStamp = null;
	/**
	 * -1 marks the content type and resource type as unset until obtainUploadMsg or obtain fills
	 * them.
	 */
	private int contentType = -1;
	private int resourceType = -1;
	private String suffix;
	private long fileLength;
	private String resourceId;
	private String content = null;
	private String resourceUrl;

	// KEY=k3401 分包大小
	// KEY=k3402 开启线程数
	// KEY=k3403 上传速度
	// KEY=k3404 资源地址
	// KEY=k3406 资源状态
	// KEY=k3408 资源上传地址
	private int packageSize;
	private int threadTotal;
	private int uploadRate;
	private int resourceIsExist;
	private String uploadServerAddress;

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getUploadServerAddress() {
		return uploadServerAddress;
	}

	public void setUploadServerAddress(String uploadServerAddress) {
		this.uploadServerAddress = uploadServerAddress;
	}

	public int getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(int packageSize) {
		this.packageSize = packageSize;
	}

	public int getThreadTotal() {
		return threadTotal;
	}

	public void setThreadTotal(int threadTotal) {
		this.threadTotal = threadTotal;
	}

	public int getUploadRate() {
		return uploadRate;
	}

	public void setUploadRate(int uploadRate) {
		this.uploadRate = uploadRate;
	}

	public int getResourceIsExist() {
		return resourceIsExist;
	}

	public void setResourceIsExist(int resourceIsExist) {
		this.resourceIsExist = resourceIsExist;
	}

	/**
	 * For example, timestamp 14043668750004321, content type 3500, resource type 0, suffix png and
	 * length 1338424 give "14043668750004321:3500:0:png:1338424". obtain reads a reply id in the
	 * same shape but takes its third part as the resource id.
	 */
	@Override
	public String getMessageId() {
		// 文件时间戳:内容类型:资源类型:后缀:资源长度
		return timeStamp + ":" + contentType + ":" + resourceType + ":" + suffix + ":" + fileLength;
	}

	@Override
	public String getMessageContent() {
		return content;
	}

	@Override
	public int getMessageType() {
		return 727;
	}

	@Override
	public String getMessageReceiverIds() {
		return null;
	}

	@Override
	public int needCompress() {
		return 705;
	}

	public static UpLoadMessage obtainUploadMsg(int resourceType, int resourceModule, String suffix, long fileLength, String crc32) {
		long time = System.currentTimeMillis();
		Random random = new Random();
		// nextInt(9000) + 1000 always gives four digits, from 1000 to 9999. For example, time
		// 1404366875000 with number 4321 gives "14043668750004321", which makes two messages in
		// the same millisecond unlikely to share a timestamp.
		int number = random.nextInt(9000) + 1000;
		UpLoadMessage msg = new UpLoadMessage();
		msg.setTimeStamp(time + "" + number);
		msg.setContentType(3500);
		msg.setResourceType(resourceType);
		msg.setSuffix(suffix);
		msg.setFileLength(fileLength);
		msg.setContent(genarateMsgContent(crc32, resourceModule));
		return msg;
	}

	private static String genarateMsgContent(String crc32, int resourceModule) {

		JSONObject object = new JSONObject();
		try {
			// The network type is read using the module Context obtained through FileTransferImpl.
			int networkType = SystemUtil.getNetworkType(FileTransferImpl.getContext());
			object.put("k11", networkType);
			object.put("k3405", crc32);
			object.put("k3407", resourceModule);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	public static UpLoadMessage obtain(IGoSocketMsg msg) {
		UpLoadMessage newMsg = new UpLoadMessage();
		Debuger.logD("messageId=" + msg.getMessageId());
		// The id must have at least three colon-separated parts, and the second must be numeric;
		// otherwise the array indexing or parseInt throws.
		String[] itemId = msg.getMessageId().split(":");
		newMsg.setTimeStamp(itemId[0]);
		newMsg.setContentType(Integer.parseInt(itemId[1]));
		newMsg.setResourceId(itemId[2]);
		newMsg.setContent(msg.getMessageContent());

		try {
			// If the body is not valid JSON, every reply field keeps its default: zero for the
			// numbers and null for both addresses.
			JSONObject jsonObject = new JSONObject(msg.getMessageContent());
			// A missing key reads as 0, or as an empty string for the addresses, instead of
			// throwing.
			newMsg.setPackageSize(jsonObject.optInt("k3401", 0));
			newMsg.setThreadTotal(jsonObject.optInt("k3402", 0));
			newMsg.setUploadRate(jsonObject.optInt("k3403", 0));
			newMsg.setResourceUrl(jsonObject.optString("k3404", ""));
			newMsg.setResourceIsExist(jsonObject.optInt("k3406", 0));
			newMsg.setUploadServerAddress(jsonObject.optString("k3408", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return newMsg;
	}
}
