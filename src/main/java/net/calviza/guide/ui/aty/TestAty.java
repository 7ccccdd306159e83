/*
 * Shows the aty_infotest layout and looks up the GoHttp and Guide modules in onCreate; its three
 * click handlers have empty bodies.
 */
package net.calviza.guide.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.text.ParseException;
import java.util.List;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.guide.IGuide;
import net.calviza.guide.R;
import net.calviza.guide.classimpl.GuideImpl;
import com.common.widget.tagflow.TagBaseAdapter;
import com.common.widget.tagflow.TagCloudLayout;

public class TestAty extends BaseActivity {

        private TagBaseAdapter mAdapter;

        private TagCloudLayout mContainer;

        private IGoHttp igohttp = null;
        /**
         * 上下文
         */
        private Context mContext = null;

        private List<String> mList;
        private IGuide iguide = null;

        /**
         * Launches the screen with no extras.
         */
        public static void startAty(Context context) {
                Intent intent = new Intent(context, TestAty.class);
                context.startActivity(intent);
        }
    ImageView mImage;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.aty_infotest);
                mContext = this;
                // A failed module lookup is only printed, so that field stays null.
                try {
                        igohttp = (IGoHttp) GuideImpl.getModule("GoHttp");
                        iguide = (IGuide) GuideImpl.getModule("Guide");
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Public void methods taking a View match the form Android requires for handlers named by
         * android:onClick; this one and click1 and click2 do nothing.
         */
        public void click(View view) {
        }


        public void click1(View view) throws ParseException {
        }

        public void click2(View view) {
        }

}
