/*
 * Builds one binary upload packet: a fixed 53-byte header followed by mBodyLength bytes of body.
 * The header holds, in order, header length (2 bytes), version (1), body length (4), resource id
 * (25), file suffix (8), resource type (2), compress type (1), package total (4), package number
 * (4) and a 2-byte CRC16 of the body, which adds up to 53. The setters only store values; getBytes
 * writes the header and body into the internal stream and returns its contents.
 */
package net.calviza.taldevel.filetransfer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class UploadSendPackage {
	public static final int HEADER_LENGTH = 53;
	public static final int RESOURCE_ID_LENGTH = 25;
	public static final int FILE_SUFFIX_LENGTH = 8;

	private short mHeaderLength;
	private byte mVersion;
	private int mBodyLength;
	private String mResID;
	private String mFileSuffix;
	private short mResourceType;
	private byte mCompressType;
	private int mPackageCount;
	private int mPackageNumber;
	private byte[] mBody;
	private ByteArrayOutputStream mBaos;
	private DataOutputStream mDos;

	public UploadSendPackage() {
		mHeaderLength = HEADER_LENGTH;
		mVersion = 1;
		mBaos = new ByteArrayOutputStream();
		mDos = new DataOutputStream(mBaos);
	}

	public void setResID(String resourceID) {
		mResID = resourceID;
	}

	public void setFileSuffix(String fileSuffix) {
		mFileSuffix = fileSuffix;
	}

	public void setResourceType(short resourceType) {
		mResourceType = resourceType;
	}

	public void setCompressType(byte compressType) {
		mCompressType = compressType;
	}

	public void setPackageCount(int packageCount) {
		mPackageCount = packageCount;
	}

	public void setPackageNumber(int packageNumber) {
		mPackageNumber = packageNumber;
	}

	public void setBody(byte[] body) {
		mBody = body;
	}

	public void setBodyLength(int bodyLength) {
		mBodyLength = bodyLength;
	}

	public byte[] getBytes() throws IOException {
		initPackageHeader();
		initPacketBody();
		return mBaos.toByteArray();
	}

	private void initPackageHeader() throws IOException {
		// header length
		mDos.write(PackageUtils.short2Bytes(mHeaderLength));

		// version
		mDos.writeByte(mVersion);

		// packet body length
		mDos.write(PackageUtils.int2Bytes(mBodyLength));

		// resource id
		int count = mResID.getBytes().length;
		// The id is cut to 25 bytes or padded with zero bytes, e.g. a 20-byte id gets 5 zero
		// bytes, so the header length stays fixed.
		if (count >= RESOURCE_ID_LENGTH) {
			mDos.write(mResID.getBytes(), 0, RESOURCE_ID_LENGTH);
		} else {
			mDos.write(mResID.getBytes(), 0, count);
			int fillLength = RESOURCE_ID_LENGTH - count;
			byte[] fill = new byte[fillLength];
			mDos.write(fill);
		}

		//file suffix
		count = mFileSuffix.getBytes().length;
		// The suffix is cut to 8 bytes or padded with 0x2e bytes up to 8.
		if (count >= FILE_SUFFIX_LENGTH) {
			mDos.write(mFileSuffix.getBytes(), 0, FILE_SUFFIX_LENGTH);
		} else {
			mDos.write(mFileSuffix.getBytes(), 0, count);
			int fillLength = FILE_SUFFIX_LENGTH - count;
			byte[] fill = new byte[fillLength];
			for (int i = 0; i < fillLength; i++) {
				fill[i] = 0x2e;
			}
			mDos.write(fill);
		}

		//resource type
		mDos.write(PackageUtils.short2Bytes(mResourceType));

		//compress type
		mDos.writeByte(mCompressType);

		//package total
		mDos.write(PackageUtils.int2Bytes(mPackageCount));

		//package number
		mDos.write(PackageUtils.int2Bytes(mPackageNumber));

		//CRC
		String checkSum16Str = PackageUtils.CRC16CCITT(Arrays.copyOf(mBody, mBodyLength));
		byte[] sum16Byte = PackageUtils.hexStringToBytes(checkSum16Str);
		byte[] bytes = new byte[2];
		for (int i = 0; i < sum16Byte.length && i < 2; i++) {
			bytes[i] = sum16Byte[i];
		}
		mDos.write(bytes);
	}

	private void initPacketBody() throws IOException {
		mDos.write(mBody, 0, mBodyLength);
	}
}
