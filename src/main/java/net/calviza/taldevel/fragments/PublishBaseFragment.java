package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.Context;

import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.utils.ToastUtil;

/**
 * Base of the publish pages hosted by PublishActivity, which hands each of them the key presses
 * and the outcome of the publish sent in the background.
 */
public class PublishBaseFragment extends BaseFragment {

    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /** Tells the user how the background publish of message ended. */
    public void sendResult(boolean isSucceed, Message message) {
        ToastUtil.makeText(isSucceed ? "发布成功" : "发布失败");
    }
}
