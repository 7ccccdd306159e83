/*
 * Builds a screen of three buttons in code, with no layout resource, and sends each tap to a Demo
 * call: start an upload test, start a download test, or cancel every request. The buttons are kept
 * in fields so that one click handler can tell which was pressed.
 */
package net.calviza.gofiletransfer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.calviza.core.base.BaseActivity;
import net.calviza.gofiletransfer.Demo;

/**
 * Test screen of the file transfer module: starts the Demo upload and download and cancels all
 * transfers; the results go to the log.
 */
public class FileTransferTestActivity extends BaseActivity implements View.OnClickListener {
    private Button mUpload;
    private Button mDownload;
    private Button mCancelAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mUpload = addButton(layout, "Upload test");
        mDownload = addButton(layout, "Download test");
        mCancelAll = addButton(layout, "Cancel all");
        setContentView(layout);
    }

    /**
     * Makes a button with the given label, adds it below the earlier ones in the vertical layout,
     * and routes its taps to this activity's onClick.
     */
    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        layout.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the buttons that onCreate made, so a view that is not one
        // of the three does nothing.
        if (v == mUpload) {
            Demo.UploadTest();
        } else if (v == mDownload) {
            Demo.DownloadTest();
        } else if (v == mCancelAll) {
            Demo.cancelAllRequest();
        }
    }
}
