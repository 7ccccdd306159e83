/*
 * Serializes one upload package as a 53-byte header followed by body bytes. The header holds the
 * header length, version, body length, a 25-byte resource id, an 8-byte suffix, resource type,
 * compress type, package count, package number and a 2-byte body checksum. With shorts written as
 * 2 bytes and ints as 4, these fields sum to HEADER_LENGTH.
 */
package net.calviza.gofiletransfer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class UploadSendPackage {
    public static final int HEADER_LENGTH = 53;
    public static final int RESOURCE_ID_LENGTH = 25;
    public static final int FILE_SUFFIX_LENGTH = 8;
    private short mHeaderLength = HEADER_LENGTH;
    private byte mVersion = 1;
    private int mBodyLength;
    private byte[] mBody;
    private String mResID;
    private String mFileSuffix;
    private short mResourceType;
    private byte mCompressType;
    private int mPackageCount;
    private int mPackageNumber;

    /**
     * Bytes accumulate across calls, so getBytes should be called once per instance; a second call
     * appends another header and body.
     */
    private ByteArrayOutputStream mBaos = new ByteArrayOutputStream();
    private DataOutputStream mDos = new DataOutputStream(mBaos);

    public void setResID(String resID) {
        mResID = resID;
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

    public void setBodyLength(int length) {
        mBodyLength = length;
    }

    /**
     * The resource id, suffix and body must be set first, and the body length must not exceed the
     * body array.
     */
    public byte[] getBytes() throws IOException {

        initPackageHeader();

        initPacketBody();

        return mBaos.toByteArray();
    }

    private void initPackageHeader() throws IOException {

        mDos.write(PackageUtils.short2Bytes(mHeaderLength));

        mDos.writeByte(mVersion);

        mDos.write(PackageUtils.int2Bytes(mBodyLength));

        // Resource id: fixed width, zero-padded
        int length = mResID.getBytes().length;
        if (length >= RESOURCE_ID_LENGTH) {
            mDos.write(mResID.getBytes(), 0, RESOURCE_ID_LENGTH);
        }else {
            mDos.write(mResID.getBytes(), 0, length);
            int lenth = RESOURCE_ID_LENGTH - length;
            byte[] bytes = new byte[lenth];
            mDos.write(bytes);
        }

        // File suffix: fixed width, padded with '.'
        length = mFileSuffix.getBytes().length;
        if (length >= FILE_SUFFIX_LENGTH) {
            mDos.write(mFileSuffix.getBytes(), 0, FILE_SUFFIX_LENGTH);
        }else {
            mDos.write(mFileSuffix.getBytes(), 0, length);
            int lenth = FILE_SUFFIX_LENGTH - length;
            byte[] bytes = new byte[lenth];
            for (int i = 0; i < lenth; i++) {
                bytes[i] = 0x2E;
            }
            mDos.write(bytes);
        }

        mDos.write(PackageUtils.short2Bytes(mResourceType));

        mDos.writeByte(mCompressType);

        mDos.write(PackageUtils.int2Bytes(mPackageCount));

        mDos.write(PackageUtils.int2Bytes(mPackageNumber));

        // Two-byte CRC16-CCITT checksum of the body
        String checkString = PackageUtils.CRC16CCITT(Arrays.copyOf(mBody, mBodyLength));
        byte[] checkBytes = PackageUtils.hexStringToBytes(checkString);
        byte[] hChecksum = new byte[2];

        for (int i = 0; i < checkBytes.length; i++) {
            if (i >= 2) break;
            hChecksum[i] = checkBytes[i];
        }

        mDos.write(hChecksum);

    }

    private void initPacketBody() throws IOException {
        // Writes exactly mBodyLength bytes after the header, matching the length field written
        // above.
        mDos.write(mBody, 0, mBodyLength);
    }

}
