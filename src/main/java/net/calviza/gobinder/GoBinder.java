/*
 * Event bus module: postEvent puts an event on the local priority queue, wakes the runner thread
 * and also broadcasts it as an Intent so that other processes running the bus get a copy. The
 * BroadcastReceiver turns incoming Intents back into events for the local queue, but skips the
 * ones that carry this instance's own id. Receivers register through pending lists, and the
 * dispatcher thread merges those lists before each dispatch. onInstance must run before onReady or
 * any post, because it builds the queues and the runner.
 */
package net.calviza.gobinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.Vector;

import net.calviza.core.base.GoModule;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.gobinder.testui.TestActivity;

public class GoBinder extends GoModule implements IGoBinder {
	public static final String ACTION_POST_EVENT = "net.calviza.taldevel.gobinder.POST_EVENT";
	static {
		System.loadLibrary("gobinder");
	}

	private GoEventRunner mRunner = null;
	GoEventQueue mEventQueue = null;
	GoDispatchQueue mDispatchQueue = null;
	/**
	 * Receivers are held only through weak references, so a receiver that nothing else keeps alive
	 * is pruned at the next dispatch. Adds are staged here and removes in mPendingRemove, and
	 * GoEventDispatcher.dispatchEvent applies both.
	 */
	Vector<WeakReference<GoEventReceiver>> mPendingAdd = new Vector<WeakReference<GoEventReceiver>>();
	Vector<WeakReference<GoEventReceiver>> mReceivers = new Vector<WeakReference<GoEventReceiver>>();
	Vector<WeakReference<GoEventReceiver>> mPendingRemove = new Vector<WeakReference<GoEventReceiver>>();
	private String mId = "";

	private BroadcastReceiver mPostEventReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String id = intent.getStringExtra(GoEventConst.KEY_ID);
			if (ACTION_POST_EVENT.equals(action)) {
				// Broadcasts sent by this same instance are skipped, because postEvent already
				// queued them locally; without this check each event would be delivered twice.
				if (!mId.equals(id)) {
					GoEvent event = new GoEvent();
					event.what = intent.getStringExtra(GoEventConst.KEY_TYPE);
					event.priority = intent.getIntExtra(GoEventConst.KEY_PRIORITY, 0);
					event.arg1 = intent.getLongExtra(GoEventConst.KEY_ARG1, 0);
					event.arg2 = intent.getLongExtra(GoEventConst.KEY_ARG2, 0);
					event.desc = intent.getStringExtra(GoEventConst.KEY_DESC);
					event.ext = intent.getExtras();
					postEventInternal(event);
				}
			} else if ("android.intent.action.PHONE_STATE".equals(action)) {
				GoEvent event = new GoEvent();
				event.what = "GoBinder_calling";
				postEventInternal(event);
			} else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
				GoEvent event = new GoEvent();
				event.what = "GoBinder_out_calling";
				postEventInternal(event);
			}
		}
	};

	@Override
	public String getTag() {
		return "GoBinder";
	}

	@Override
	public void onInstance() {
		// The id joins uptime, process id and thread name, for example 123456-4321-main, so that
		// this instance's broadcasts can be told apart from those of other processes.
		mId = "-" + android.os.Process.myPid() + "-" + Thread.currentThread().getName();
		mId = SystemClock.elapsedRealtime() + mId;
		mEventQueue = new GoEventQueue(this);
		mDispatchQueue = new GoDispatchQueue(this);
		mRunner = new GoEventRunner(this);
	}

	@Override
	public void onReady() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_POST_EVENT);
		// From API 33 a receiver registered at runtime must state its export flag;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(mPostEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(mPostEventReceiver, filter);
		}
	}

	@Override
	public void onActive() {
	}

	@Override
	public void onRecycle() {
		try {
			getContext().unregisterReceiver(mPostEventReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	@Override
	public void startTestActivity(Context cxt, Bundle args) {
		cxt.startActivity(new Intent(cxt, TestActivity.class));
	}

	private void postEventInternal(GoEvent event) {
		if (event != null && event.what != null) {
			mEventQueue.enqueueEvent(event);
			// A runner whose thread has died is replaced before it is woken, so queued events
			// still reach the dispatcher.
			if (!mRunner.isRunningOkey()) {
				mRunner.destory();
				mRunner = new GoEventRunner(this);
			}
			// The wake event is sent through the native side and makes the runner go back to its
			// outer loop, where it drains mEventQueue.
			mRunner.wakeUp();
		}
	}

	void broadcastPostEvent(GoEvent event) {
		Intent it = new Intent();
		it.setAction(ACTION_POST_EVENT);
		it.putExtra(GoEventConst.KEY_ID, mId);
		it.putExtra(GoEventConst.KEY_TYPE, event.what);
		it.putExtra(GoEventConst.KEY_PRIORITY, event.priority);
		it.putExtra(GoEventConst.KEY_ARG1, event.arg1);
		it.putExtra(GoEventConst.KEY_ARG2, event.arg2);
		it.putExtra(GoEventConst.KEY_DESC, event.desc);
		if (event.ext != null)
			it.putExtras(event.ext);
		getContext().sendBroadcast(it);
	}

	@Override
	public void postSimpleEvent(String what) {
		GoEvent event = new GoEvent();
		event.what = what;
		postEvent(event);
	}

	@Override
	public void postEvent(GoEvent event) {
		postEventInternal(event);
		// The local copy is queued first; this instance ignores the broadcast copy because of the
		// id check in onReceive.
		broadcastPostEvent(event);
	}

	@Override
	public void registerReceiver(GoEventReceiver receiver, GoEventFilter filter) {
		if (receiver != null) {
			// The filter's priority and event names are copied onto the receiver itself, so
			// registering one receiver object twice with different filters keeps only the last
			// values.
			receiver.mPriority = filter.mPriority;
			receiver.mWhats = filter.mWhats;
			synchronized (mPendingAdd) {
				mPendingAdd.add(new WeakReference<GoEventReceiver>(receiver));
			}
		}
	}

	@Override
	public void unregisterReceiver(GoEventReceiver receiver) {
		if (receiver != null) {
			synchronized (mPendingRemove) {
				mPendingRemove.add(new WeakReference<GoEventReceiver>(receiver));
			}
		}
	}
}
