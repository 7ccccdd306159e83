/*
 * A screen where the user types the name of a new sign-up option. It gets the full option list and
 * the selected list from its arguments. On save it checks the name and appends a new option to the
 * full list. It then replaces itself in register_layout with ActivityOptionsFragment, passing both
 * lists back. The header back button passes the lists back without adding anything.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.OptionsEntity;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;

public class ActivityOptionsAddFragment extends BaseFragment{
	
	private ImageButton mBack;
	private TextView mTitle;
	private ImageButton mMore;
	private Button mHeadRightBtn;
	private RelativeLayout mHeadLaout;
	private ArrayList<OptionsEntity> optionsList = new ArrayList<OptionsEntity>();
	private ArrayList<OptionsEntity> optionsSelectedList = new ArrayList<OptionsEntity>();
	private EditText newOption;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_activity_options_add, null);
		initView(v);
		setListener();
		initData();
		return v;
	}

	private void initView(View v) {
		mBack = (ImageButton) v.findViewById(R.id.headLeftImage);
		mTitle = (TextView) v.findViewById(R.id.headCenter);
		mMore = (ImageButton) v.findViewById(R.id.headRightImage);
		mMore.setVisibility(View.GONE);
		mHeadLaout = (RelativeLayout) v.findViewById(R.id.head_layout);
		mMore.setVisibility(View.GONE);
		mHeadRightBtn = (Button) v.findViewById(R.id.headRightOtherBn);
		mHeadRightBtn.setVisibility(View.VISIBLE);
		mHeadRightBtn.setText(getResources().getString(R.string.save));
		newOption = (EditText) v.findViewById(R.id.new_options);

		// The header height is 150 scaled by the screen's height factor, so it matches the header
		// on the option list screen.
		float scale = Tools.getScaleHeight(context);
		int width = (int) (150 * scale);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width);
		mHeadLaout.setLayoutParams(lp);
	}
	
	private void setListener() {		
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		newOption.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mHeadRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The length is measured on the trimmed text with Tools.getCharLength, and the
				// name is accepted only when it is between 1 and 10.
				int size = Tools.getCharLength(newOption.getText().toString().trim());
				if(newOption.getText().toString().trim().equals("")) {
					ToastUtil.makeText("名称不能为空！");
				} else if(Tools.isSpecialChar(newOption.getText().toString())) {
					ToastUtil.makeText("名称不能包含特殊字符");
				} else {
					// The list size is checked before the option is added, so a full list keeps the
					// screen open and shows a tip.
					if(optionsList.size() >= 50) {
						String tips = getResources().getString(R.string.activity_options_size_limit);
						ToastUtil.makeText(tips);
						return;
					}
					// For example, a name of length 6 is added and the screen closes, while a
					// length of 11 shows the length tip and the screen stays open.
					if(size > 0 && size < 11) {
						createNewOption();
						goBack();
					} else if(size >= 11){// 长度超过10个字
						ToastUtil.makeText(R.string.activity_options_name_limit);
						return;
					}
				}
			}
		});
	}

	private void initData() {
		mTitle.setText("新增项名称");
		Bundle bu = getArguments();
		optionsList.clear();
		optionsSelectedList.clear();
		// Both fields are reassigned to the lists read from the arguments, so the clear calls
		// above only empty the initial lists.
		ArrayList<OptionsEntity> temp = bu
				.getParcelableArrayList("extra_options_list");
		optionsSelectedList = bu
				.getParcelableArrayList("extra_options_selected_list");

		optionsList = temp;
	}

	private void createNewOption() {
		// The key is the current time in milliseconds as text, so options added at different
		// moments get different keys. The name keeps the untrimmed text.
		OptionsEntity option = new OptionsEntity(String.valueOf(System.currentTimeMillis()), 5756,
				2, newOption.getText().toString());
		optionsList.add(option);
	}
	
	/**
	 * The keyboard is hidden before the fragment is swapped, and both lists travel back in a new
	 * bundle under the same keys the list screen reads.
	 */
	private void goBack() {
		KeyboardUtil.hideKb(context, newOption);
		Bundle bu = new Bundle();
		ActivityOptionsFragment option = new ActivityOptionsFragment();
		bu.putParcelableArrayList("extra_options_list", optionsList);
		bu.putParcelableArrayList("extra_options_selected_list", optionsSelectedList);
		option.setArguments(bu);
		replaceFragment(R.id.register_layout, option);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is left to the base class here; only the header button returns to the list
		// screen.
		return super.onKeyDown(keyCode, event);
	}
}
