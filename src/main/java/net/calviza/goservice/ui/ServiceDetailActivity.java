/*
 * Lets the user edit a service's details and hands them back to the screen that opened it. It
 * reads the starting values from intent extras and fills the edit texts and click wheels with
 * them. It shows only the rows that fit the service type. When the user leaves through the toolbar
 * home button or the back key, beforeFinish reads the widgets, checks the service time and returns
 * the values with result code 17 before finishing.
 */
package net.calviza.goservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import net.calviza.core.base.BaseActivity;
import net.calviza.goservice.R;
import net.calviza.goservice.utils.EUtils;
import net.calviza.goservice.widget.ClickWheel;

public class ServiceDetailActivity extends BaseActivity {

    public static String TAG = ServiceDetailActivity.class.getSimpleName();

    /**
     * Intent key for the service type; initView reads it to choose which rows are shown.
     */
    public static String EXTRA_SERVICE_TYPE = "extra_service_type";

    Toolbar mToolBar;
    View mRlCarBrand;
    View mRlCarSeat;
    View mRlCarAge;
    View mRlServiceTime;
    View mRlServiceNum;
    EditText mEtCarBrand;
    ClickWheel mCwCarSeat;
    ClickWheel mCwDriverAge;
    ClickWheel mCwServiceNum;
    EditText mEtServiceTime;

    /**
     * Defaults to 0 when the extra is absent; beforeFinish also uses it to decide whether the
     * service number goes back to the caller.
     */
    private int mServiceType;

    /**
     * The starting values from the intent; beforeFinish reads the widgets, not these fields, so
     * edits never flow back into them.
     */
    private String mServiceTime;
    private int mCarSeat;
    private String mCarBrand;
    private int mDriverAge;
    private int mServiceNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_detail);
        // Must run before initData, which writes into the views that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        mServiceTime = getIntent().getStringExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_SERVICE_TIME);
        mCarBrand = getIntent().getStringExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_CAR_BRAND);
        // Missing int extras become 0.
        mCarSeat = getIntent().getIntExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_CAR_SEAT, 0);
        mDriverAge = getIntent().getIntExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_DRIVER_AGE, 0);
        mServiceNum = getIntent().getIntExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_SERVICE_NUM, 0);
        mEtServiceTime.setText(mServiceTime);
        mEtCarBrand.setText(mCarBrand);
        mCwCarSeat.setCount(mCarSeat);
        mCwDriverAge.setCount(mDriverAge);
        mCwServiceNum.setCount(mServiceNum);
    }

    private void initView() {
        mToolBar = (Toolbar) findViewById(R.id.id_toolbar);
        mRlCarBrand = findViewById(R.id.rl_car_brand);
        mRlCarSeat = findViewById(R.id.rl_car_seat);
        mRlCarAge = findViewById(R.id.rl_car_age);
        mRlServiceTime = findViewById(R.id.rl_service_time);
        mRlServiceNum = findViewById(R.id.rl_service_num);

        mEtCarBrand = (EditText) findViewById(R.id.et_car_brand);
        mCwCarSeat = (ClickWheel) findViewById(R.id.cw_car_seat);
        mCwDriverAge = (ClickWheel) findViewById(R.id.cw_car_age);
        mCwServiceNum = (ClickWheel) findViewById(R.id.cw_service_num);

        mEtServiceTime = (EditText) findViewById(R.id.et_service_time);

        mToolBar.setTitle(R.string.service_detail_title);
        setSupportActionBar(mToolBar);

        // Types 1 and 2 show the brand, seat and age rows, and types 3 and 4 show the
        // service-number row. Any other value, including the default 0, leaves every row as the
        // layout set it. The service-time row is never toggled here.
        mServiceType = getIntent().getIntExtra(EXTRA_SERVICE_TYPE, 0);
        switch (mServiceType) {
            case 1:
                mRlCarBrand.setVisibility(View.VISIBLE);
                mRlCarSeat.setVisibility(View.VISIBLE);
                mRlCarAge.setVisibility(View.VISIBLE);
                break;
            case 2:
                mRlCarBrand.setVisibility(View.VISIBLE);
                mRlCarSeat.setVisibility(View.VISIBLE);
                mRlCarAge.setVisibility(View.VISIBLE);
                break;
            case 3:
                mRlServiceNum.setVisibility(View.VISIBLE);
                break;
            case 4:
                mRlServiceNum.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Sets a floor of 1 on all three wheels.
        mCwCarSeat.setMin(1);
        mCwDriverAge.setMin(1);
        mCwServiceNum.setMin(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs beforeFinish, which finishes the activity; the item is still passed on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            beforeFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed and true is returned, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeFinish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void beforeFinish() {
        String serviceTime = mEtServiceTime.getText().toString().trim();
        String carBrand = mEtCarBrand.getText().toString().trim();
        int carSeat = mCwCarSeat.getCount();
        int carAge = mCwDriverAge.getCount();
        int serviceNum = mCwServiceNum.getCount();
        try {
            // "25" shows a toast and returns, so the screen stays open and no result is set. "24"
            // and negative values pass. An empty or non-numeric string throws, is caught, and is
            // returned as typed.
            int time = Integer.parseInt(serviceTime);
            if (time > 24) {
                EUtils.Toast("服务时长已超过24小时!");
                return;
            }
        } catch (Exception ex) {
            // a non-numeric service time is passed on unchecked
        }
        Intent intent = new Intent();
        // Brand, seat and age are always returned, even when their rows are hidden for the current
        // type.
        intent.putExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_CAR_BRAND, carBrand);
        intent.putExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_CAR_SEAT, carSeat);
        intent.putExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_DRIVER_AGE, carAge);
        intent.putExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_SERVICE_TIME, serviceTime);
        // Only type 1 leaves out the service number; types 0, 2, 3 and 4 include it.
        if (mServiceType != 1) {
            intent.putExtra(CreateServiceActivity.EXTRA_SERVICE_DETAIL_SERVICE_NUM, serviceNum);
        }
        // The caller can tell this screen's reply apart by result code 17.
        setResult(17, intent);
        finish();
    }
}
