/*
 * Shows a popup menu for one chat message and reports the chosen action to the caller through a
 * result code. onCreate picks a layout from the message type and its boolean attributes before
 * calling super.onCreate, because getLayoutId returns that choice. copy, delete and forward each
 * set their code and finish. A touch that reaches the activity finishes it with no result set.
 */
package net.calviza.taldevel.cutils.easemob.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.EMMessage;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;

/**
 * context menu
 * 点击出现的菜单布局
 *
 */
public class ContextMenuActivity extends BaseActivity{

	/**
	 * Result codes the caller reads to tell which menu action was chosen.
	 */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	private int menuLayoutId;
    
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
	    // The "message" extra is required, since getType is called on it unconditionally.
	    EMMessage message = getIntent().getParcelableExtra("message");
	    boolean ischatroom = getIntent().getBooleanExtra("ischatroom", false);
		switch (message.getType()) {
		case TXT:
			// Video call, voice call and money text messages reuse the location menu layout.
			if (message.getBooleanAttribute("is_video_call", false)
						|| message.getBooleanAttribute("is_voice_call",false)
						|| message.getBooleanAttribute("is_money_msg",false)){
					menuLayoutId = R.layout.em_context_menu_for_location;
			}else if(message.getBooleanAttribute("em_is_big_expression",false)){
				menuLayoutId = R.layout.em_context_menu_for_image;
			}else if(message.getBooleanAttribute("em_is_card_expression",false)){
				menuLayoutId = R.layout.em_context_menu_for_image;
			}else{
				menuLayoutId = R.layout.em_context_menu_for_text;
			}
			break;
		case LOCATION:
			menuLayoutId = R.layout.em_context_menu_for_location;
			break;
		case IMAGE:
			menuLayoutId = R.layout.em_context_menu_for_image;
			break;
		case VOICE:
			menuLayoutId = R.layout.em_context_menu_for_voice;
			break;
		case VIDEO:
			menuLayoutId = R.layout.em_context_menu_for_video;
			break;
		case FILE:
			menuLayoutId = R.layout.em_context_menu_for_location;
			break;
		
		// Other message types leave menuLayoutId at 0.
		default:

			break;
		}
		
		if(ischatroom){
		    View forward = findViewById(R.id.forward);
		    if(forward != null){
		        forward.setVisibility(View.GONE);
            }
        }
		
		// Runs after the switch, so getLayoutId already returns the chosen layout.
		super.onCreate(savedInstanceState);
		
    }

	@Override
	protected void getBundleExtras(@NonNull Bundle bundle) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Hides the forward item for every message type whose layout contains it.
		View forward = findViewById(R.id.forward);
		if(forward != null){
			forward.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return menuLayoutId;
	}
	@Override
	protected android.view.View getStatusTargetView() {
		return null;
	}

	@Override
	public Class getViewModelClass() {
		return null;
	}

	@Override
	protected void setStatusBar() {
		//覆写原来的具体实现,使其什么都不做
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes closes the menu, and the result stays at its default.
		finish();
		return true;
	}
    
	public void copy(View view){
		setResult(RESULT_CODE_COPY);
		finish();
	}
	
	public void delete(View view){
		setResult(RESULT_CODE_DELETE);
		finish();
	}
	
	public void forward(View view){
		setResult(RESULT_CODE_FORWARD);
		finish();
	}
}
