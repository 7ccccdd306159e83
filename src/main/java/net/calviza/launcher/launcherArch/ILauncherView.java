/*
 * Contract a launcher host fulfils for its panels: it holds one main and one sub panel and
 * switches between them, forwards activity callbacks, recolours registered skin views, and exposes
 * its size, the current show type and a shared notification counter.
 */
package net.calviza.launcher.launcherArch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public interface ILauncherView {
    /**
     * Values passed to and returned by the show-type accessors.
     */
    public static final int SHOW_TYPE_GUIDE = 0;
    public static final int SHOW_TYPE_TOURIST = 1;
    public static final int SHOW_TYPE_MANAGER = 2;

    public void addSkinView(View v);

    public int getSkinColor();

    public void setSkinColor(int color);

    public void setSubPannel(IPannel pannel) throws Exception;

    public void setMainPannel(IPannel pannel) throws Exception;

    public Activity getAttachedActivity();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    public void showSub();

    public void showMain();

    public void showMainDirect();

    public int getCurrWidth();

    public int getCurrHeight();

    public int getCurrShowType();

    public void setCurrShowType(int type);

    public NotifyManager getNotifyManager();
}
