/*
 * Edits a free-text remark for a service. The activity starts with the text passed in
 * "edit_remarks". When the toolbar's home button is pressed, it hands the edited text back as a
 * result and also saves it in preferences. The back key is not overridden.
 */
package net.calviza.goservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.utils.PreferencesUtils;
import net.calviza.goservice.R;

public class RemarksActivity extends BaseActivity {

  Toolbar toolbar;
  EditText et_remarks;
  String remarks;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_remarks_layout);
    toolbar = (Toolbar) findViewById(R.id.id_toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitle("服务备注");

    et_remarks = (EditText) findViewById(R.id.et_remarks);
    et_remarks.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returning false leaves the keyboard action to the EditText's default handling.
        return false;
      }
    });
    // If the extra is absent, the field starts empty.
    remarks = getIntent().getStringExtra("edit_remarks");
    et_remarks.setText(remarks);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The caller reads result code 20 with "remarks_content". The same text is also saved in
      // preferences under "remarks", so it is kept beyond this result.
      setResult(20, new Intent().putExtra("remarks_content", et_remarks.getText().toString()));
      PreferencesUtils.putString(this, "remarks", et_remarks.getText().toString());
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
