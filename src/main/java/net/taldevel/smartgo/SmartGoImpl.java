/*
 * Exposes the SmartGo module to the host framework and passes most calls on to two worker
 * singletons. onInstance registers three table classes with SqliteHelper and sets this object as
 * its upgrade callback. onActive caches the helper in a static field and obtains the SmartGoWorker
 * and RealtimeVoiceWorker instances. The connection, serial, request and voice-state methods
 * delegate to those workers, so they fail with a null worker if called before onActive. The
 * remaining methods start activities or build native voice player and recorder objects.
 */
package net.taldevel.smartgo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.j256.ormlite.support.ConnectionSource;

import net.calviza.core.base.GoModule;
import net.calviza.core.ljdb.IDbUpgrade;
import net.calviza.core.ljdb.SqliteHelper;
import net.calviza.core.smartgo.ISmartGo;
import net.calviza.core.smartgo.govoice.IVoicePlayer;
import net.calviza.core.smartgo.govoice.IVoiceRecorder;
import net.taldevel.smartgo.db.GoSmartInfoTable;
import net.taldevel.smartgo.db.RTVoiceActionsTable;
import net.taldevel.smartgo.db.SmartGoRecordTable;
import net.taldevel.smartgo.ui.GoSmartManagerActivity;
import net.taldevel.smartgo.ui.TestActivity;
import net.taldevel.smartgo.utils.NativePlayer;
import net.taldevel.smartgo.utils.NativeRecorder;

public class SmartGoImpl extends GoModule implements ISmartGo, IDbUpgrade {

    private SmartGoWorker mSmartGoWorker = null;
    private RealtimeVoiceWorker mRealtimeVoiceWorker = null;

    @Override
    public String getTag() {
        return "SmartGo";
    }

    @Override
    public void onInstance() {
        // Registers the table classes used by SmartGoRecordDao and RTVoiceActionsDao, and makes
        // this module the receiver of database upgrade callbacks.
        SqliteHelper.addTable(GoSmartInfoTable.class);
        SqliteHelper.addTable(RTVoiceActionsTable.class);
        SqliteHelper.addTable(SmartGoRecordTable.class);
        SqliteHelper.setUpgrade(this);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void onReady() {
    }

    @Override
    public void onActive() {
        // Kept static so getSqliteHelper can hand it out without a module reference; it stays null
        // until onActive runs.
        sSqliteHelper = SqliteHelper.getInstance(getContext());
        // The first getInstance call builds the worker, whose constructor starts the UDP listener
        // thread, so activation is what begins listening for device broadcasts.
        this.mSmartGoWorker = SmartGoWorker.getInstance();
        this.mRealtimeVoiceWorker = RealtimeVoiceWorker.instance(getContext());
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void startTestActivity(Context cxt, Bundle bundle) {
        Intent intent = new Intent(cxt, TestActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(intent);
    }

    /**
     * Returns null until onActive has stored the helper.
     */
    public static SqliteHelper getSqliteHelper() {
        return sSqliteHelper;
    }

    public static SqliteHelper sSqliteHelper = null;

    @Override
    public boolean tryPlayRTV() {
        // mRealtimeVoiceWorker is assigned only in onActive, so the three RTV methods need
        // activation first.
        return this.mRealtimeVoiceWorker.tryPlay();
    }

    @Override
    public void stopPlayRTV() {
        this.mRealtimeVoiceWorker.stopPlay();
    }

    @Override
    public int getRTVState() {
        return this.mRealtimeVoiceWorker.getState();
    }

    @Override
    public String getCurrSmartGoSerial() {
        return this.mSmartGoWorker.getCurrSmartGoSerial();
    }

    @Override
    public String getLastSmartGoSerial() {
        return this.mSmartGoWorker.getLastSmartGoSerial();
    }

    /**
     * Reports SmartGoWorker's voice flag, which comes from the device's last status broadcast, not
     * the RealtimeVoiceWorker playback state.
     */
    @Override
    public boolean isRTVOn() {
        return this.mSmartGoWorker.isVoiceOn();
    }

    @Override
    public void sendRequest(String req) {
        // The worker drops the request without any signal when no device is connected.
        this.mSmartGoWorker.sendReq(req);
    }

    @Override
    public boolean isConnected() {
        return this.mSmartGoWorker.isConnected();
    }

    @Override
    public void showManager(Context context) {
        Intent lIntent = new Intent(context, GoSmartManagerActivity.class);
        // Same non-Activity rule as in startTestActivity.
        if (!(context instanceof Activity)) {
            lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(lIntent);
    }

    @Override
    public IVoicePlayer getVoicePlayerInstance(Context ctx, int streamType, String fromPath)
            throws Exception {
        // Any exception from native player creation reaches the caller unchanged; the recorder
        // factory below behaves the same way.
        return NativePlayer.createNativePlayer(ctx, streamType, fromPath);
    }

    @Override
    public IVoiceRecorder getVoiceRecorderInstance(Context ctx, int audioSource, String savePath)
            throws Exception {
        return NativeRecorder.createNativeRecorder(ctx, audioSource, savePath);
    }
}
