/*
 * Parcelable description of an image to show zoomed. It carries a network URL, a local path, title
 * and content text, and int flags for source, GIF and compression. Parcelling writes and reads the
 * seven fields in one fixed order so the object can pass between Android components.
 */
package net.calviza.taldevel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageZoom implements Parcelable {

	private String netImageUrl;
	private String title = "";
	private String content = "";
	// 0 == 本地图片 1 == 网络图片
	public static final int LOCAL_IMAGE = 0;
	public static final int NET_IMAGE = 1;
	public static final int COMPRESS_NO = 0;
	public static final int COMPRESS_YES = 1;

	private String localImageUrl;
	// 是否是本地图片
	private int isLocal = LOCAL_IMAGE;

	public static final int GIF_NO = 0;
	public static final int GIF_YES = 1;
	/**
	 * Defaults describe a local, non-GIF image that needs compressing. Both URLs start null and
	 * the texts start empty.
	 */
	private int isGif = 0;
	private int isCompress = COMPRESS_YES;// 是否需要压缩
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering either side without
	 * the other shifts every later value into the wrong field.
	 */
	public ImageZoom(Parcel source) {
		netImageUrl = source.readString();
		localImageUrl = source.readString();
		title = source.readString();
		content = source.readString();
		isLocal = source.readInt();
		isGif = source.readInt();
		isCompress = source.readInt();
	}

	public int getIsGif() {
		return isGif;
	}

	public ImageZoom() {
	}

	public void setIsGif(int isGif) {
		this.isGif = isGif;
	}

	public int getIsCompress() {
		return isCompress;
	}

	public void setIsCompress(int isCompress) {
		this.isCompress = isCompress;
	}

	public String getLocalImageUrl() {
		return localImageUrl;
	}

	public void setLocalImageUrl(String localImageUrl) {
		this.localImageUrl = localImageUrl;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public String getNetImageUrl() {
		return netImageUrl;
	}

	public void setNetImageUrl(String netImageUrl) {
		this.netImageUrl = netImageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(netImageUrl);
		dest.writeString(localImageUrl);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(isLocal);
		dest.writeInt(isGif);
		dest.writeInt(isCompress);

	}

	/**
	 * Required by Parcelable; Android uses it to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<ImageZoom> CREATOR = new Parcelable.Creator<ImageZoom>() {
		public ImageZoom createFromParcel(Parcel source) {
			return new ImageZoom(source);
		}

		public ImageZoom[] newArray(int size) {
			return new ImageZoom[size];
		}
	};

}
