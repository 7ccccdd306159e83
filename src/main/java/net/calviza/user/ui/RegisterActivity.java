/*
 * Hosts the registration flow in a single fragment container. Depending on the EXTRA_SKIP intent
 * extra, it shows a plain RegisterFragment or the one built by RegisterFragment.skipLoginFragment.
 * It looks up the BgWorker and GoFileTransfer modules, and it picks a profile image. getImage
 * starts a photo pick through IBgWorker and remembers the target ImageView. onActivityResult then
 * loads the first chosen path into that view with Glide. When a permission result arrives, it
 * either retries the pick or shows a toast.
 */
package net.calviza.user.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.user.R;
import net.calviza.user.UserInfoImpl;
import com.common.util.GlideCircleTransform;

public class RegisterActivity extends BaseActivity{
    
    public String TAG = getClass().getSimpleName();

    private FrameLayout mainLayout;
    private FragmentManager fManager;
    private FragmentTransaction fTransaction;
    public static final String EXTRA_SKIP = "skip";
    public static final int SKIP_REGISTER = 0;
    public static final int SKIP_LOGIN = 1;
    public ArrayList<String> mSelectPath;
    /**
     * Defaults to the plain registration screen when the intent carries no EXTRA_SKIP value.
     */
    private int mSkip = SKIP_REGISTER;
    public IBgWorker ibgworker = null;
    public IGoFileTransfer mGoFileTransfer = null;
    public String mHeadImageUrl = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debuger.mark();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        ibgworker = (IBgWorker) UserInfoImpl.getModule("BgWorker");
        mGoFileTransfer = (IGoFileTransfer) UserInfoImpl.getModule("GoFileTransfer");
        getSupportActionBar().hide();
        initView();
        // getIntents must run before initFragment, which branches on mSkip.
        getIntents();
        initFragment();
        setNeedCheckLauncherStartedOnExit(false);
    }
    
    public void getIntents() {
        mSkip = getIntent().getIntExtra(EXTRA_SKIP, SKIP_REGISTER);
    }

    public void initView() {
        mainLayout = (FrameLayout) findViewById(R.id.register_layout);
    }
    
    public void initFragment() {
        fManager = getFragmentManager();
        // After the activity is recreated, the FragmentManager has already restored the fragment
        // into the container. Returning here avoids adding a second copy on top of it.
        if (fManager.findFragmentById(R.id.register_layout) != null) {
            return;
        }
        fTransaction = fManager.beginTransaction();
        if (mSkip == SKIP_LOGIN) {
            fTransaction.add(R.id.register_layout, RegisterFragment.skipLoginFragment(this), TAG);
        } else {
            fTransaction.add(R.id.register_layout, new RegisterFragment(), TAG);
        }
        fTransaction.commit();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 2 and RESULT_OK are handled. The first path in the
        // "select_result" list becomes the head image URL.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            mHeadImageUrl = data.getStringArrayListExtra("select_result").get(0);
            // mHead must already have been set by getImage. The image is shown circle-cropped and
            // cached on disk.
            mHead.setVisibility(View.VISIBLE);
            Glide.with(this).load(mHeadImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(this)).into(mHead);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to doNext, whatever its request code.
        doNext(requestCode, grantResults);
    }
    
    private void doNext(int requestCode, int[] grantResults) {
        // Only the first grant result is checked. A grant retries the image pick into the stored
        // mHead, and an empty or denied result shows a short toast instead.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getImage(mHead);
        } else {
            Toast.makeText(this, "请授权后使用此功能", Toast.LENGTH_SHORT).show();
        }
    }

    private ImageView mHead;
    public void getImage(ImageView mHead) {
        ibgworker.pickPhoneImage(this, true, true, 1);
        // The target view is stored after the pick starts, and onActivityResult reads it when the
        // selection comes back.
        this.mHead = mHead;
    }

    public String getmHeadImageUrl() {
        return mHeadImageUrl;
    }

    public IGoFileTransfer getmGoFileTransfer() {
        return mGoFileTransfer;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
