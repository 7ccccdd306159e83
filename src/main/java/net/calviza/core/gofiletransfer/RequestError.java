/*
 * A checked exception for file transfer failures, built from a message, a message and a cause, or
 * a cause alone. Its nested holders define integer error codes: download codes start at 301 and
 * upload codes start at 101.
 */
package net.calviza.core.gofiletransfer;

public class RequestError extends Exception {
	
	public RequestError(String exceptionMessage) { 
        super(exceptionMessage); 
    } 
  
    public RequestError(String exceptionMessage, Throwable reason) { 
        super(exceptionMessage, reason); 
    } 
  
    public RequestError(Throwable cause) { 
        super(cause); 
    } 
    
  /**
   * Codes run from 301 to 306, which is BASE 300 plus 1 to 6. Read them as
   * RequestError.DownloadError.NAME; no instance is needed, since they are compile-time constants.
   */
  public class DownloadError {
      private static final int BASE = 300;
      public static final int ERROR_DOWNLOAD_CONNECTED_FAILED = BASE + 1;
      public static final int ERROR_GET_FILE_SIZE_FAILED = BASE + 2;
      public static final int ERROR_CONNECTION_INTERRUPT = BASE + 3;
      public static final int ERROR_DOWNLOAD_INFO_TABLE_IS_NULL = BASE + 4;
      public static final int ERROR_SAVE_FILE_PATH_NOT_EXIST = BASE + 5;
      public static final int ERROR_NETWORK_FILE_NOT_EXIST = BASE + 6;
  }
  
  /**
   * Codes run from 101 to 108, which is BASE 100 plus 1 to 8. This range does not overlap the
   * download range, so a single int tells both the direction and the cause.
   */
  public class UploadError {
      private static final int BASE = 100;
      public static final int ERROR_RESOUCE_ID_REQUEST_SEND_FAILED = BASE + 1;//资源id请求失败
      public static final int ERROR_RESOUCE_ID_REQUEST_NONT_RESPOND = BASE + 2;//资源id 请求没有回应或返回值为0
      public static final int ERROR_UPLOAD_CONNECTED_TIMEOUT = BASE + 3;//文件上传连接等待超时
      public static final int ERROR_UPLOAD_CONNECTED_FAILED = BASE + 4;//文件上传连接建立失败
      public static final int ERROR_UPLOAD_SELECTOR_EMPTY = BASE + 5;//文件上传没有可用的selector
      public static final int ERROR_UPLOAD_SELECTOR_READABLE_EMPTY = BASE + 6;//文件上传等待读事件超时
      public static final int ERROR_UPLOAD_SERVER_ADDRESS_ERROR = BASE + 7;//文件上传过程中服务器地址错误
      public static final int ERROR_UPLOAD_FILE_NOT_EXIST = BASE + 8;//文件上传过程中文件错误
  }

}
