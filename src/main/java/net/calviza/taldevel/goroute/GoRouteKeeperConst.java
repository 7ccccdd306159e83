/*
 * Groups Handler message codes by component. Each group adds small offsets to its own BASE, so
 * codes from different groups never coincide; for example, MSG_INIT is 1 in GoRoute, 1001 in
 * InetKeeper, 2001 in LanKeeper and 3001 in MessageBuffer.
 */
package net.calviza.taldevel.goroute;

class GoRouteKeeperConst {

	public class GoRoute {
		private static final int BASE = 0;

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
		 * Steps of 1000 between bases leave room for up to 999 codes per group before the next
		 * group's BASE is reached.
		 */
		private static final int BASE = 1000;

		public static final int MSG_INIT = BASE + 1;
		public static final int MSG_SEND_MSG = BASE + 2;
		public static final int MSG_CHECK = BASE + 3;
		public static final int MSG_TRY_BUILD_HEARTBEAT = BASE + 4;

		public static final int MSG_SEND_HEARTBEAT = BASE + 5;
		public static final int MSG_SEND_HEART_BREAK = BASE + 6;
	}

	public class LanKeeper {
		private static final int BASE = 2000;

		public static final int MSG_INIT = BASE + 1;
		public static final int MSG_SEND_MSG = BASE + 2;
		public static final int MSG_CHECK = BASE + 3;
	}

	public class MessageBuffer {
		private static final int BASE = 3000;

		public static final int MSG_INIT = BASE + 1;
		public static final int MSG_SWITCH_BUFFER = BASE + 2;
	}

}
