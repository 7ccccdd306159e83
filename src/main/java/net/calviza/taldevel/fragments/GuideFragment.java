/*
 * Shows one page of the first-run guide, chosen by the int argument "value". Pages 1 to 4 set
 * their picture on the image view and hide the button. Page 5 shows its picture as the frame
 * background and leaves the button visible; the button opens MainActivity and closes the current
 * activity.
 */
package net.calviza.taldevel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.MainActivity;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    public final static String EXTRA_VALUE = "value";
    private FrameLayout mFrameLayout;
    private ImageView mGuideImage;
    private Button mSendBn;
    private Bundle mBundle;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_guide, null);
        mBundle = getArguments();
        initView(v);
        initData();
        return v;
    }

    public void initView(View view) {
        mFrameLayout = (FrameLayout) view.findViewById(R.id.guide_layout);
        mGuideImage = (ImageView) view.findViewById(R.id.guide_image);
        mSendBn = (Button) view.findViewById(R.id.guide_bn);

        mSendBn.setOnClickListener(this);
    }

    public void initData() {
        // A missing value defaults to page 1; values outside 1..5 leave the layout as inflated.
        int value = mBundle.getInt(EXTRA_VALUE, 1);
        if (value == 1) {
            mGuideImage.setImageResource(R.drawable.guide1);
            mSendBn.setVisibility(View.GONE);
        } else if (value == 2) {
            mGuideImage.setImageResource(R.drawable.guide2);
            mSendBn.setVisibility(View.GONE);
        } else if (value == 3) {
            mGuideImage.setImageResource(R.drawable.guide3);
            mSendBn.setVisibility(View.GONE);
        } else if (value == 4) {
            mGuideImage.setImageResource(R.drawable.guide4);
            mSendBn.setVisibility(View.GONE);
        } else if (value == 5) {
            // Page 5 hides the image view and keeps the button as laid out, so it is the only page
            // that can leave the guide.
            mFrameLayout.setBackgroundResource(R.drawable.guide5);
            mGuideImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_bn:
                sendBn();
                break;
        }
    }

    /**
     * Starts the main screen with the unzoom transition and finishes the hosting activity, so Back
     * does not return to the guide.
     */
    public void sendBn() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.unzoom_in, R.anim.unzoom_out);
        getActivity().finish();
    }

}
