/*
 * Shows network traffic statistics held in the static lists of DataFlowStatistics as an expandable
 * list, with every group opened at start. The header's left image closes the screen. The right
 * text button empties all three statistics lists and refreshes the list.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import net.calviza.taldevel.DataFlowStatistics;
import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.DataFlowAdapter;

public class DataFlowFragment extends BaseFragment implements View.OnClickListener {
	private DataFlowAdapter mAdapter;
	private ExpandableListView mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_data_flow, null);
		setHeadView(view);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view){
		// The header views are set up by setHeadView in onCreateView before this runs.
		headLeftImage.setOnClickListener(this);
		headCenter.setText("流量分析");
		headRightImage.setVisibility(View.GONE);
		headRightOtherBn.setVisibility(View.VISIBLE);
		headRightOtherBn.setText("清空");
		headRightOtherBn.setOnClickListener(this);
		mList = (ExpandableListView)view.findViewById(R.id.list);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.headLeftImage:
				finish();
				break;
			case R.id.headRightOtherBn:
				// These are shared static lists, so the statistics are wiped for the whole app.
				// The adapter was given these same list objects in initData.
				DataFlowStatistics.sUploadItems.clear();
				DataFlowStatistics.sDownLoadItems.clear();
				DataFlowStatistics.sUnknowItems.clear();
				// mAdapter is created in initData during onCreateView, before any click can
				// arrive.
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	private void initData(){
		mAdapter = new DataFlowAdapter(getActivity());
		mAdapter.setUploadItems(DataFlowStatistics.sUploadItems);
		mAdapter.setDownLoadItems(DataFlowStatistics.sDownLoadItems);
		mAdapter.setUnknowItems(DataFlowStatistics.sUnknowItems);
		mList.setAdapter(mAdapter);
		// Each group is expanded so all upload, download and unknown entries are visible when the
		// screen opens.
		int length = mAdapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			mList.expandGroup(i);
		}
	}
}
