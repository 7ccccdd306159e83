/*
 * Gathers one fixed 34-byte reply frame, possibly across several reads, then parses the header
 * length, version, resource id, package number and error code from fixed offsets. Callers write
 * bytes, ask byteCountIfNeed how many are still missing, check isValidPackage before parse, and
 * reset to reuse the object for the next frame.
 */
package net.calviza.gofiletransfer;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class UploadReceivePackage {
	public final static int PACKAGE_LENGTH = 34;
	public final static int RESOURCE_ID_LENGTH = 25;

	public short mHeaderLength;// 2
	public byte mVersion;// 1
	public long mResID;// 25
	public int mPackageNumber;// 4
	public short mErrorCode;// 2

	public ByteArrayOutputStream mBaos = new ByteArrayOutputStream();

	/**
	 * Reads fixed ranges 0-2, 2, 3-28, 28-32 and 32-34 of the collected bytes, so it expects a
	 * complete 34-byte frame.
	 */
	public void parse() throws Exception {
		byte[] array = mBaos.toByteArray();
		mHeaderLength = PackageUtils.byteArray2Short(Arrays.copyOfRange(array, 0, 2));
		mVersion = array[2];
		mResID = PackageUtils.byteArray2long(Arrays.copyOfRange(array, 3, 28));
		mPackageNumber = PackageUtils.byteArray2Int(Arrays.copyOfRange(array, 28, 32));
		mErrorCode = PackageUtils.byteArray2Short(Arrays.copyOfRange(array, 32, 34));
	}

	public int getPackageNumber() {
		return mPackageNumber;
	}

	public short getErrorCode() {
		return mErrorCode;
	}

	public void write(byte[] receiveArray, int offset, int len) {
		mBaos.write(receiveArray, offset, len);
	}

	public int byteCountIfNeed() {
		// After 20 bytes have been written this returns 14; it goes negative if more than 34 bytes
		// were written.
		int count = PACKAGE_LENGTH - mBaos.size();
		return count;
	}

	public boolean isValidPackage() {
		return mBaos.size() == PACKAGE_LENGTH;
	}

	public void reset() {
		mBaos.reset();
	}
}
