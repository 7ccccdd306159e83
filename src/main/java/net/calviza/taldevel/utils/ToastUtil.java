/*
 * Shows short toasts from a string or a resource id, using either the application context from
 * TaldeVel or a caller's Activity or Context. The string variants skip messages for which
 * Tools.isEmpty is true, and the Activity variant also skips calls when the activity is null or
 * finishing.
 */
package net.calviza.taldevel.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import net.calviza.taldevel.TaldeVel;

public class ToastUtil {
    private static Context getContext(){
        return TaldeVel.getInstance().getApplicationContext();
    }

    public static void makeText(String msg){
        if(Tools.isEmpty(msg)){
            return;
        }
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Has no emptiness check; the resource id goes straight to Toast, which resolves it against
     * the context's resources.
     */
    public static void makeText(int textId){
        Toast.makeText(getContext(),textId,Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Activity activity, String msg){
        if(activity == null || activity.isFinishing() || Tools.isEmpty(msg)){
            return;
        }
        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Context context, String msg){
        if(context == null || Tools.isEmpty(msg)){
            return;
        }
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Context context, int textId){
        if(context == null){
            return;
        }
        Toast.makeText(context,textId,Toast.LENGTH_SHORT).show();
    }
}
