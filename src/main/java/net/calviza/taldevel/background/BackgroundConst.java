/*
 * Holds integer message codes in nested classes: This uses 1 to 6 and CurrentUserInfos uses 1000
 * to 1006, so the two ranges never collide.
 */
package net.calviza.taldevel.background;

public class BackgroundConst {

	public class This{
		private static final int BASE = 0x000;
		public static final int INIT = BASE + 1;
		public static final int REPORT_STATE = BASE + 2;
		public static final int GOROUTE_REPORT = BASE + 3;
		public static final int SHOW_NETWORK_CONNECT_EXCEPTION = BASE + 4;
		public static final int HIDE_NETWORK_CONNECT_EXCEPTION = BASE + 5;
		public static final int GOBAR_IMGS_GC = BASE + 6;
	}
	
	public class CurrentUserInfos{
		/**
		 * The offset of 1000 keeps these codes apart from the codes in This.
		 */
		private static final int BASE = 0x000 + 1000;
		
		public static final int MSG_INIT = BASE ;
		/*
		 * 通知UI更新数据库
		 */
		public static final int MSG_UPDATE_TO_PROVIDER = BASE + 1;
		/*
		 * 指示分发进程ID
		 */
		public static final int MSG_DISPATCH_CHANGE = BASE + 2;
		
		/*
		 * 通知服务端登出
		 */
		public static final int MSG_QUERY_OUT_INFOS = BASE + 3;
		/*
		 * 登出前
		 */
		public static final int MSG_RESET = BASE + 4;
		/*
		 * 登入后
		 */
		public static final int MSG_AFTER_LOGIN = BASE + 5;
		
		/*
		 * 同步中
		 */
		public static final int MSG_DO_SYNC = BASE +6;
	}
	
}
