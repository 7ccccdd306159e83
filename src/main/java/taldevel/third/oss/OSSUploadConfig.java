/*
 * Holds the upload type and the callback for a file upload.
 */
package taldevel.third.oss;

public class OSSUploadConfig {
    @OSSUtil.Type
    public String uploadType;
    public OSSUtil.IFileCallback iFileCallback;
}
