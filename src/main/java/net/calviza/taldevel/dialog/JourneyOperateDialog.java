/*
 * Shows actions for one Journey and carries out its deletion. The item is removed from the
 * JourneyViewContainer2 on screen and from the local store through JourneyDao under the current
 * user's id. It is then handed to JourneySyncWorker for sync. The edit button is hidden in
 * onCreate, so from the layout only deletion is reachable.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.JourneySyncWorker;
import net.calviza.taldevel.dao.JourneyDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.widget.Journey;
import net.calviza.taldevel.widget.JourneyViewContainer2;

public class JourneyOperateDialog extends Dialog implements View.OnClickListener{
    private Context mContext = null;
    private JourneyViewContainer2 mContainer = null;
    private Journey mJourney = null;
    private Button mBtDel = null,mBtEdit = null;
    private String mUid;
    
    public JourneyOperateDialog(Context context,JourneyViewContainer2 container,Journey jey){
        super(context);
        mContext = context;
        mContainer = container;
        mJourney = jey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id is read when the dialog is created and turned into a String with +"", the
        // form passed to JourneyDao.delete.
        mUid = CurrentUserInfos.getInstance(mContext).getId()+"";
        setTitle(mJourney.getmName());
        setContentView(R.layout.journey_opt_dialog);
        mBtDel = (Button) findViewById(R.id.journey_opt_del);
        mBtEdit = (Button) findViewById(R.id.journey_opt_edit);
        mBtEdit.setVisibility(View.GONE);
        mBtDel.setOnClickListener(this);
        mBtEdit.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.journey_opt_del:
                // Order is screen first, then local store, then sync; all three use the same
                // journey id.
                mContainer.deleteItem(mJourney.mId);
                JourneyDao.getInstance().delete(mUid, mJourney.mId);
                JourneySyncWorker.getInstance(mContext).SyncForDel(mJourney.mId);
                dismiss();
                break;
            case R.id.journey_opt_edit:
                // Reached only if the edit button is made visible again.
                ToastUtil.makeText("稍后开放");
                break;
        }
    }

    
}
