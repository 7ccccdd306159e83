/*
 * Groups Message what codes into one nested class per component, each numbered from its own base,
 * so codes from different groups cannot collide while a group stays under 1000 entries.
 */
package net.calviza.gosocket;

class GoRouteKeeperConst {
	

	public class GoRoute {
		private static final int BASE = 0x00000000;
		/**
		 * Codes start at BASE + 1, so no code equals its base, here 0.
		 */
		public static final int MSG_INIT = BASE + 1;
		public static final int MSG_CHECK = BASE + 2;
		public static final int MSG_NETWORK_ABLE_CHANGED = BASE + 3;
		public static final int MSG_WIFI_ABLE_CHANGED = BASE + 4;
		public static final int MSG_CURRENT_USED_USER_ID_CHANGED = BASE + 5;
		
		public static final int MSG_CHECK_CHANGE_USERID = BASE + 6;
		public static final int MSG_TOAST = BASE + 7;
		public static final int MSG_CHECK_IF_NEED_HANDSHAKE = BASE + 8;
		public static final int MSG_TRY_UPDATE_PRIVATE_KEY = BASE + 9;
	}
	public class InetKeeper {
		/**
		 * 0x3E8 is 1000, so InetKeeper codes start at 1001 and MSG_SEND_MSG is 1002; LanKeeper and
		 * MessageBuffer follow at 2000 and 3000.
		 */
		private static final int BASE = 0x000003E8;
		public static final int MSG_INIT = BASE + 1;
		public static final int MSG_SEND_MSG = BASE + 2;
		public static final int MSG_CHECK = BASE + 3;
		public static final int MSG_TRY_BUILD_HEARTBEAT = BASE + 4;
		public static final int MSG_SEND_HEARTBEAT = BASE + 5;
		public static final int MSG_SEND_HEART_BREAK = BASE + 6;
	}
	
	public class LanKeeper {
		private static final int BASE = 0x000007D0;
		public static final int MSG_INIT = BASE + 1;
		public static final int MSG_SEND_MSG = BASE + 2;
		public static final int MSG_CHECK = BASE + 3;
		
	}

	public class MessageBuffer {
		private static final int BASE = 0x00000BB8;
		public static final int MSG_INIT = BASE + 1;
		public static final int MSG_SWITCH_BUFFER= BASE + 2;
	}
}
