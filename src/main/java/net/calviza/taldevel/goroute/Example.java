/*
 * Demonstrates GoRoute messaging. The constructor gets the shared GoRoute, obtains a MessageSender
 * with this object as its completion listener, and registers six MyReceiver instances for message
 * type 720 at different priorities. doTest starts a background thread that sends a chat message
 * every five seconds until onDestory sets mDestroyed; onDestory also recycles the sender and
 * unregisters the receivers. Send results come back through the four listener callbacks, and only
 * the two error callbacks log anything.
 */
package net.calviza.taldevel.goroute;

import android.content.Context;
import android.os.Bundle;

import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;

public class Example implements MessageSender.OnSendMessageCompletedListener {

	GoRoute mRoute = null;
	MessageSender mSender = null;
	MessageReceiver mReceiver = null;
	CurrentUserInfos mCurrentUserInfos = null;
	/**
	 * volatile so the sending thread started by doTest sees the flag that onDestory sets on
	 * another thread.
	 */
	volatile boolean mDestroyed = false;

	public Example(Context cxt) {
		mRoute = GoRoute.getsInstance(cxt);
		mSender = mRoute.getMessageSender(this);

		// Six receivers share type 720 and differ only in priority, registered in the order 1, 6,
		// 3, 7, 0, 100; each is kept in its own field so onDestory can unregister it.
		receiver1 = new MyReceiver();
		MessageFilter filter = new MessageFilter();
		filter.addType(720);
		filter.setPriority(1);
		mRoute.registerMsgReceiver(receiver1, filter);

		receiver6 = new MyReceiver();
		MessageFilter filter1 = new MessageFilter();
		filter1.addType(720);
		filter1.setPriority(6);
		mRoute.registerMsgReceiver(receiver6, filter1);

		receiver3 = new MyReceiver();
		MessageFilter filter2 = new MessageFilter();
		filter2.addType(720);
		filter2.setPriority(3);
		mRoute.registerMsgReceiver(receiver3, filter2);

		receiver7 = new MyReceiver();
		MessageFilter filter3 = new MessageFilter();
		filter3.addType(720);
		filter3.setPriority(7);
		mRoute.registerMsgReceiver(receiver7, filter3);

		receiver0 = new MyReceiver();
		MessageFilter filter4 = new MessageFilter();
		filter4.addType(720);
		filter4.setPriority(0);
		mRoute.registerMsgReceiver(receiver0, filter4);

		receiver100 = new MyReceiver();
		MessageFilter filter5 = new MessageFilter();
		filter5.addType(720);
		filter5.setPriority(100);
		mRoute.registerMsgReceiver(receiver100, filter5);

	}

	public void onDestory() {

		// Set before recycling the sender, so the doTest loop returns at its next check after the
		// sleep instead of sending again.
		mDestroyed = true;
		mSender.recycle();
		mRoute.unregisterMsgReceiver(receiver1);
		mRoute.unregisterMsgReceiver(receiver6);
		mRoute.unregisterMsgReceiver(receiver3);
		mRoute.unregisterMsgReceiver(receiver7);
		mRoute.unregisterMsgReceiver(receiver0);
		mRoute.unregisterMsgReceiver(receiver100);
		mRoute.unregisterMsgReceiver(mReceiver);

	}

	public void doTest() {
		new BaseThread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// An interrupt only prints the trace and does not end the loop; the loop
						// returns only once mDestroyed is set.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (mDestroyed) {
						return;
					}
					// A new ChatMessage is obtained on each pass and wrapped in a GoRouteMessage
					// before it is sent.
					ChatMessage msg = ChatMessage.obtain("30003",
							"30002_30003_11316515156161", 1301, 1304,
							"hello 30002", "0");
					mSender.sendMessage(GoRouteMessage.obtain(msg));
				}
			}
		}).start();
	}

	class MyReceiver extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {
			// Only type 720 is turned back into a ChatMessage and logged; any other type goes
			// straight to the return.
			if (720 == type) {
				ChatMessage chatMsg = ChatMessage.obtain(msg);
				Debuger.logD("receive a chat msg=" + chatMsg);
			}
			// never consumes the message
			return false;
		}
	}

	/**
	 * Both error callbacks log only the message id and the error code; the type and bundle are
	 * ignored.
	 */
	@Override
	public void onSendErrorInLocal(int errorCode, String msgId, int msgType,
			Bundle bundle) {
		Debuger.logD("send error in local network msgid=" + msgId
				+ " errorCode=" + errorCode);
	}

	@Override
	public void onSendErrorInInernet(int errorCode, String msgId, int msgType,
			Bundle bundle) {
		Debuger.logD("send error in internet msgid=" + msgId + " errorCode="
				+ errorCode);
	}

	/**
	 * Both success callbacks do nothing.
	 */
	@Override
	public void onSendSuccessInLocal(String msgId, int msgType) {
	}

	@Override
	public void onSendSuccessInInernet(String msgId, int msgType) {
	}

	MessageReceiver receiver1;
	MessageReceiver receiver6;
	MessageReceiver receiver3;
	MessageReceiver receiver7;
	MessageReceiver receiver0;
	MessageReceiver receiver100;

}
