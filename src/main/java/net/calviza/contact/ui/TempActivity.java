/*
 * Shows a vertical column of two buttons built in code: the first starts FriendManagerActivity,
 * and the second looks up the module registered under "Chat" through ContactImpl, casts it to
 * IChat and asks it to show its session screen.
 */
package net.calviza.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.chat.IChat;

public class TempActivity extends BaseActivity implements View.OnClickListener {

	Button button1, button2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		button1 = new Button(this);
		button1.setText("联系人");
		button2 = new Button(this);
		button2.setText("会话界面");
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(button1);
		linearLayout.addView(button2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		button1.setLayoutParams(params);
		button2.setLayoutParams(params);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		setContentView(linearLayout);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the clicked view is matched by reference.
		if (v == button1) {
			Intent intent = new Intent(this,FriendManagerActivity.class);
			this.startActivity(intent);
		} else if (v == button2) {
			// A failed lookup, a null result or a module that is not an IChat all end in the
			// catch, where the error is logged and the click does nothing.
			try {
				IChat op = (IChat) ContactImpl
						.getModule("Chat");
				op.showSession(this);
			} catch (Exception e) {
				Log.e("TempActivity", "Unable to show the Chat session screen", e);
			}
		}
	}
}
