/*
 * Offers a choice between registering now, which opens the register screen through UIHelper, and
 * postponing, which just closes the dialog. Both buttons also get a touch listener that tints them
 * while pressed. The tint is shown on press and cleared on any other touch event.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.UIHelper;

public class HintRegisterDialog extends Dialog implements View.OnClickListener,View.OnTouchListener{
    
    private Button mHold = null,mNow = null;
    private Context mContext;
    
    public HintRegisterDialog(Context context){
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, as window features must be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hint_register_dialog);
        mHold = (Button) findViewById(R.id.register_hold);
        mNow = (Button) findViewById(R.id.register_now);
        mHold.setOnClickListener(this);
        mNow.setOnClickListener(this);
        mHold.setOnTouchListener(this);
        mNow.setOnTouchListener(this);
    }    

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.register_hold:
                dismiss();
                break;
            case R.id.register_now:
                UIHelper.gotoRegisterActivity(mContext);
                dismiss();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Pressed color; any later event, such as a move, up or cancel, turns the button white
            // again.
            view.setBackgroundColor(Color.rgb(180, 215, 0));
        }else{
            view.setBackgroundColor(Color.WHITE);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
    
    

}
