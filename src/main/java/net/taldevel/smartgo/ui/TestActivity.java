/*
 * Builds a screen with one button per entry in a fixed list. Each button carries its label as a
 * tag. Tapping a button opens the voice test screen or the manager screen, chosen by that tag.
 */
package net.taldevel.smartgo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.core.base.BaseActivity;

public class TestActivity extends BaseActivity {
	private ListView mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mList = new ListView(this);
		this.setContentView(mList);
		

		
		// Entries must match the tags checked in onClick exactly; an entry with no matching branch
		// renders a button that does nothing when tapped.
		ArrayList<String> testItems = new ArrayList<String>();
		testItems.add("GoVoice");
		testItems.add("SmartGoManager");
		mList.setAdapter(new MyAdapter(testItems));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	class MyAdapter extends BaseAdapter implements View.OnClickListener {
		private List<String> mItems = null;
		
		MyAdapter(List<String> items) {
			mItems = items;
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the string; nothing in this class reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are, so the cast below relies on every convertView
			// having been created here as a Button.
			if(convertView == null) {
				convertView = new Button(TestActivity.this);
			}
			Button bt = (Button) convertView;
			bt.setText(mItems.get(position));
			bt.setTag(mItems.get(position));
			// The adapter itself is the one shared listener, so onClick tells buttons apart only
			// by their tag.
			bt.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			if("GoVoice".equals(tag)) {
				TestActivity.this.startActivity(new Intent(TestActivity.this, VoiceActivity.class));
			} else if("SmartGoManager".equals(tag)) {
				TestActivity.this.startActivity(new Intent(TestActivity.this, GoSmartManagerActivity.class));
			}
		}
		
	}

}
