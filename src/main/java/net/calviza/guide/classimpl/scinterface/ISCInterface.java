/*
 * Defines success and error result codes plus one callback that receives Android messages.
 */
package net.calviza.guide.classimpl.scinterface;

import android.os.Message;

public interface ISCInterface {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    void messageSwitch(Message msg);
}
