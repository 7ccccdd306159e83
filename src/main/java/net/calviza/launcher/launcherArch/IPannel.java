/*
 * Callbacks a hosted panel receives from its launcher: forwarded activity results, slide progress,
 * lifecycle steps, and gaining or losing interactivity.
 */
package net.calviza.launcher.launcherArch;

import android.content.Intent;

public interface IPannel {
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
    public void onTransact(float perent);

    public void onResueme();

    public void onStop();

    public void onDestory();

    public void onInteractiveAble();

    public void onUninteractiveAble();
}
