/*
 * Contract for a service that also supplies voice recorders and players through IGoVoice. It
 * reports whether it is connected and runs realtime voice playback, whose progress getRTVState
 * returns as an RTV_STATE code. It also exposes last and current serial strings and sends string
 * requests. The GOEVENT names identify events tied to this service.
 */
package net.calviza.core.smartgo;

import android.content.Context;

import net.calviza.core.smartgo.govoice.IGoVoice;

public interface ISmartGo extends IGoVoice {
    public static final String TAG = "SmartGo";
    
    /**
     * Each event name is "SmartGo" followed by a different number, so the twelve names are
     * distinct.
     */
    public static final String GOEVENT_GOSMART_BROADCAST    = "SmartGo1";
    public static final String GOEVENT_GOSMART_DISCONNECTED = "SmartGo2";
    public static final String GOEVENT_REALTIME_VOICE_ON    = "SmartGo3";
    public static final String GOEVENT_REALTIME_VOICE_OFF   = "SmartGo4";
    public static final String GOEVENT_PLAYING_RTVOICE      = "SmartGo5";
    public static final String GOEVENT_STOPED_RTVOICE       = "SmartGo6";
    public static final String GOEVENT_SG_REQ               = "SmartGo7";
    public static final String GOEVENT_SG_RSP               = "SmartGo8";
    public static final String GOEVENT_SMARTGO_RECORD_CHANGED               = "SmartGo9";
    public static final String GOEVENT_ONE_KEY_NETWORK      = "SmartGo10";
    public static final String GOEVENT_SHOW_MASK_FIRST      = "SmartGo11";
    public static final String GOEVENT_SHOW_MASK_UI_UPDATE  = "SmartGo12";

    /**
     * Values of getRTVState, from 0 idle up to 4 stopped, with the try-playing and stopping codes
     * between them.
     */
    public static final int RTV_STATE_IDLE          = 0;
    public static final int RTV_STATE_TRY_PLAYING   = 1;
    public static final int RTV_STATE_PLAYING       = 2;
    public static final int RTV_STATE_STOPING       = 3;
    public static final int RTV_STATE_STOPED        = 4;

    boolean isConnected();
    
    //--------------realtime voice---------------
    int getRTVState();
    
    /**
     * Returns a boolean instead of throwing, so the result is the caller's only signal of whether
     * the attempt went ahead.
     */
    boolean tryPlayRTV();
    
    boolean isRTVOn();
    
    void stopPlayRTV();
    
    //--------------smartgo received---------------
    String getLastSmartGoSerial();

    String getCurrSmartGoSerial();

    void sendRequest(String request);

    void showManager(Context context);

}
