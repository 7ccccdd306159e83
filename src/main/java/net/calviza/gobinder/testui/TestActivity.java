/*
 * Builds its layout in code, with no resource file. Each of the four buttons uses this screen as
 * its click listener, and onClick tells them apart by identity and calls the matching Tester
 * method. As a BaseActivity, Back leaves through finishSelf, which first wakes the launcher when
 * it is not running.
 */
package net.calviza.gobinder.testui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.calviza.core.base.BaseActivity;

/**
 * Test screen of the event binder: each button runs one of Tester's tests; the events received
 * go to the log.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same Tester instance serves every click for the life of the screen.
     */
    private final Tester mTester = new Tester();
    private Button mBaseReceive;
    private Button mSleepWake;
    private Button mMonkey;
    private Button mBlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Buttons are added in call order, so they stack top to bottom in this order.
        mBaseReceive = addButton(layout, "Base receive");
        mSleepWake = addButton(layout, "Sleep / wake");
        mMonkey = addButton(layout, "Monkey");
        mBlock = addButton(layout, "Block");
        // Set once all the buttons are in the layout.
        setContentView(layout);
    }

    /**
     * Creates the button, sets this screen as its listener, appends it to the layout, and returns
     * it so onClick can compare against the field.
     */
    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        layout.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        // The comparison is by reference, which works because each field holds the very button
        // that was added.
        if (v == mBaseReceive) {
            mTester.testBaseReceive();
        } else if (v == mSleepWake) {
            mTester.testSleepWake();
        } else if (v == mMonkey) {
            mTester.testMonkey();
        } else if (v == mBlock) {
            mTester.testBlock();
        }
    }
}
