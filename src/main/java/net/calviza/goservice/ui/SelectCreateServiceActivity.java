/*
 * Lets the user pick one of four service kinds before creating a service. Each tile logs an
 * analytics event and then opens CreateServiceActivity with a numeric type. The chooser then
 * closes itself, so backing out of the creation screen skips this one. The toolbar's home button
 * simply finishes.
 */
package net.calviza.goservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.consts.Um_Event;
import net.calviza.goservice.R;

public class SelectCreateServiceActivity extends BaseActivity implements View.OnClickListener {
  View pickupLayout, charterLayout, hikingLayout, featureLayout;
  Toolbar mToolbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_select_create_service);

    initView();
  }

  private void initView() {
    pickupLayout = findViewById(R.id.pickup_layout);
    charterLayout = findViewById(R.id.charter_layout);
    hikingLayout = findViewById(R.id.hiking_layout);
    featureLayout = findViewById(R.id.feature_layout);

    mToolbar = (Toolbar) findViewById(R.id.id_toolbar);

    pickupLayout.setOnClickListener(this);
    charterLayout.setOnClickListener(this);
    hikingLayout.setOnClickListener(this);
    featureLayout.setOnClickListener(this);

    mToolbar.setTitle(R.string.create_service_activity_title);
    setSupportActionBar(mToolbar);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();

        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onClick(View v) {
    // The clicked view is matched by identity against the four layouts. The types map as pickup 1,
    // charter 2, hiking 3 and feature 4, and each sends its own event constant.
    if (v == pickupLayout) {
      MobclickAgent.onEvent(SelectCreateServiceActivity.this, Um_Event.AC040403);
      showCreateService(1);
    } else if (v == charterLayout) {
      MobclickAgent.onEvent(SelectCreateServiceActivity.this, Um_Event.AC040402);
      showCreateService(2);
    } else if (v == hikingLayout) {
      MobclickAgent.onEvent(SelectCreateServiceActivity.this, Um_Event.AC040401);
      showCreateService(3);
    } else if (v == featureLayout) {
      MobclickAgent.onEvent(SelectCreateServiceActivity.this, Um_Event.AC040404);
      showCreateService(4);
    }
  }

  private void showCreateService(int type) {
    Intent intent = new Intent(SelectCreateServiceActivity.this, CreateServiceActivity.class);
    intent.putExtra("extra_service_type", type);
    startActivity(intent);
    // Finishing right after the start takes the chooser off the back stack. Only the creation
    // screen remains, with type in "extra_service_type".
    finish();
  }
}
