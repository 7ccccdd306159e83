/*
 * Shows a list of buttons: one for each loadable module tag reported by the module manager, plus a
 * final "Exception" button. Tapping a module button asks that module to start its test activity.
 * Tapping "Exception" divides by zero and throws an ArithmeticException on the UI thread. The
 * adapter is the click listener for every button and reads the tag set in getView to decide which
 * action to take.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import net.calviza.core.base.GoContext;
import net.calviza.core.base.IModuleManager;

public class LaunchTest extends Activity {

    private ListView mList = null;
    private IModuleManager mMM = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMM = GoContext.get().getModuleManager();

        mList = new ListView(this);
        setContentView(mList);

        mList.setAdapter(new MyAdapter(mMM.getLoadableModuleTag()));
    }


    protected void onStop() {
        super.onStop();
    }

    class MyAdapter extends BaseAdapter implements Button.OnClickListener {
        private List<String> mItems = null;

        MyAdapter(List<String> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            // The one extra slot after the module tags holds the "Exception" button, so the count
            // is at least 1 even when the tag list is empty.
            return mItems.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views are reused as buttons. Text, tag and listener are reset for every
            // position, so a recycled button never keeps the tag of the row it showed before.
            if (convertView == null)
                convertView = new Button(LaunchTest.this);

            if (position == mItems.size()) {
                Button bt = (Button) convertView;
                bt.setText("Exception");
                bt.setTag("Exception");
                bt.setOnClickListener(this);
            } else {
                Button bt = (Button) convertView;
                bt.setText(mItems.get(position));
                bt.setTag(mItems.get(position));
                bt.setOnClickListener(this);
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (tag.equals("Exception")) {
                int j = 0;
                int k = 0;
                // k is zero, so this division throws ArithmeticException.
                int i = j / k;

            } else
                mMM.getModule(tag).startTestActivity(LaunchTest.this, null);
        }
    }
}
