/*
 * Shows a notice-publishing screen by swapping a new PublicNewNoticeFragment into the shared
 * publish layout; neither of its public constants is read inside this class.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.calviza.taldevel.R;
import net.calviza.taldevel.fragments.PublicNewNoticeFragment;

public class PublishNewActivity extends BaseActivity {

    // extra data
    public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";

    // param
    public static final int PUBLISH_TYPE_NOTICE = 0x202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish);

        initFragment();
    }

    public void initFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // init fragment
        PublicNewNoticeFragment publicNewNoticeFragment = new PublicNewNoticeFragment();


        // replace removes anything already in publish_layout before adding this fragment, so the
        // layout holds only the new notice fragment.
        fragmentManager.beginTransaction().replace(R.id.publish_layout, publicNewNoticeFragment).commit();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
