/*
 * Shows the sign-up options in a grid, and a tap adds an option to the selected list or takes it
 * out. Both lists arrive in the arguments, either from the launching activity or from the add
 * screen, and are copied into this fragment's own lists for ActivityOptionAdapter. The add button
 * opens ActivityOptionsAddFragment with both lists. Back, from the header or the back key, puts
 * both lists into a RESULT_OK intent and finishes the activity.
 */
package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.ConveneActivity;
import net.calviza.taldevel.adapter.ActivityOptionAdapter;
import net.calviza.taldevel.bean.OptionsEntity;
import net.calviza.taldevel.utils.Tools;

public class ActivityOptionsFragment extends BaseFragment{

	private ImageButton mBack;
	private TextView mTitle;
	private ImageButton mAdd;
	private RelativeLayout mHeadLaout;
	private GridView mOptionsView;
	private ArrayList<OptionsEntity> optionsList = new ArrayList<OptionsEntity>();
	private ArrayList<OptionsEntity> optionsSelectedList = new ArrayList<OptionsEntity>();

	private ActivityOptionAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_options, null);
		initView(v);
		setListener();
		initData();
		return v;
	}

	private void initData() {
		mTitle.setText("报名人填写项");
		Bundle bu = getArguments();
		optionsList.clear();
		optionsSelectedList.clear();
		ArrayList<OptionsEntity> temp = bu.getParcelableArrayList("extra_options_list");
		ArrayList<OptionsEntity> selectedList = bu.getParcelableArrayList("extra_options_selected_list");
		// The lists' contents are copied into the existing fields rather than replacing them, so
		// the adapter built on these fields keeps showing the current data.
		optionsList.addAll(temp);
		optionsSelectedList.addAll(selectedList);
		// The adapter is built only once and reused, but it is always pointed at the current
		// selected list.
		if (null == mAdapter) {
			mAdapter = new ActivityOptionAdapter(context, optionsList, optionsSelectedList);
		}
		mAdapter.setSelectedList(this.optionsSelectedList);
		mOptionsView.setAdapter(mAdapter);
		
	}

	private void initView(View v) {
		mBack = (ImageButton) v.findViewById(R.id.headLeftImage);
		
		mTitle = (TextView) v.findViewById(R.id.headCenter);
		mAdd = (ImageButton) v.findViewById(R.id.headRightImage);
		
		mHeadLaout = (RelativeLayout) v.findViewById(R.id.head_layout);
		
		mOptionsView = (GridView) v.findViewById(R.id.labelListView);
		
		float scale = Tools.getScaleHeight(context);
		int width = (int) (150 * scale);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
		mHeadLaout.setLayoutParams(lp);
	}
	
	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		mOptionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OptionsEntity option = optionsList.get(position);
				// these two options cannot be toggled
				if (option.getKey().equals(String.valueOf(5744))
						|| option.getKey().equals(String.valueOf(5747))) {
					return;
				}

				// Toggling relies on OptionsEntity equality, so an option counts as selected only
				// if an equal entity is already in the selected list. The adapter is then
				// refreshed with the new selection.
				if (optionsSelectedList.contains(option)) {
					optionsSelectedList.remove(option);
				} else{
					optionsSelectedList.add(option);
				}
				mAdapter.updateView(optionsSelectedList);
			}
		});
		
		mAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityOptionsAddFragment option = new ActivityOptionsAddFragment();
				Bundle bu = new Bundle();
				// The add screen gets the lists and hands them back in its own bundle, which is
				// how a new option reaches this screen.
				bu.putParcelableArrayList("extra_options_list", optionsList);
				bu.putParcelableArrayList("extra_options_selected_list", optionsSelectedList);
				option.setArguments(bu);
				replaceFragment(R.id.register_layout,option);
			}
		});
	}
	
	private void goBack() {
		// The intent carries both lists under the same keys used for arguments, and the activity
		// finishes right after setting the result.
		Intent data = new Intent(context, ConveneActivity.class);
		data.putParcelableArrayListExtra("extra_options_list", optionsList);
		data.putParcelableArrayListExtra("extra_options_selected_list", optionsSelectedList);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the result and finishes the activity before the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
