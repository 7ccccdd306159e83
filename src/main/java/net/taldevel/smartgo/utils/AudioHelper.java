package net.taldevel.smartgo.utils;

public class AudioHelper{
	/**
	 * Success is 0 and every failure code is negative. Callers test for 0 and RLT_INVALIDE only.
	 */
	public static final int RLT_FAILED	 = -1;		//操作错误
	public static final int RLT_OK		 = 0;		//操作成功
	public static final int RLT_ALREADY_EXIST = -3; //已经存在，重复操作或指定文件名重复
	public static final int RLT_EXP		 = -2;		//操作异常，异常时发生
	public static final int RLT_INVALIDE = -4;		//无效操作，比如本来空闲时执行停止操作，或者非空闲时执行创建操作等。
	
	static {
        // opus is loaded before taldevel_audio. If either load fails, first use of this class
        // throws UnsatisfiedLinkError, and no native method below can be used.
        System.loadLibrary("opus");
        System.loadLibrary("taldevel_audio");
    }
	
	/**
	 * These are keys for getDebugInfoInt/Float/Long. Transfer keys are 1-4, timestamp keys are
	 * 100-103 and player keys are 200-203.
	 */
	public static final int DBGINFO_TRANSFER_CURR_PKG = 1;			//当前传输帧ID
	public static final int DBGINFO_TRANSFER_FIRST_PKG = 2;			//第一帧ID
	public static final int DBGINFO_TRANSFER_LOST_PKGS = 3;			//当前传输丢失帧数
	public static final int DBGINFO_TRANSFER_LOST = 4;				//总共丢失帧数
	
	public static final int DBGINFO_PLAYER_CURR_FRAME = 200;		//当前帧
	public static final int DBGINFO_PLAYER_FIRST_FRAME = 201;		//第一帧
	public static final int DBGINFO_PLAYER_LOST_FRAMES = 202;		//当前播放丢失帧数
	public static final int DBGINFO_PLAYER_LOST = 203;				//总共丢失帧数
	
	public static final int DBGINFO_TRANSFER_CURR_PKG_SUB = 100;	//当前最新一帧时间戳
	public static final int DBGINFO_TRANSFER_FIRST_PKG_SUB = 101;	//第一帧时间戳
	public static final int DBGINFO_TRANSFER_LOST_PKGS_SUB = 102;	//当前传输丢失帧时间总长度
	public static final int DBGINFO_TRANSFER_LOST_SUB = 103;		//总共丢失帧时间总长度
	
	//设置debug模式的buf
	public native static void setRunDebug(int size);
	
	//根据key获取 当前音频片段状态
	public native static int getDebugInfoInt(int key);
	//根据key获取 当前音频片段状态
	public native static float getDebugInfoFloat(int key);
	//根据key获取 当前音频片段状态
	public native static long getDebugInfoLong(int key);
	
	native static int getRecordFileLeng(String filePath);
	
	//录音相关接口
	native static int createAudioRecorder(Object obj, int chId,String outputFile, String uuid, String userSerial);
	/**
	 * No handle is passed to or returned from these calls, so every instance drives the same
	 * native player or recorder.
	 */
	native static int createAudioPlayer(Object obj, int chId,String inputFile, String uuid, String userSerial);
	native static int releaseRecorder();
	native static int releasePlayer();
	
	public native int getPlayerStateBlock();
	
	native static int startPlay();
	native static int stopPlay();
	native static int getPlayerState();
	
	native static int startRecord();
	native static int stopRecord();
	native static int getRecorderState();
	native static int recGetMaxAmplitude();
	native static void setRecorderVolumeScale(int value);
	

}
