/*
 * A header bar that switches between a title mode (back button, title, search button) and a search
 * mode (back button, edit field, clear icon, confirm button) by swapping the visibility of two
 * sub-layouts taken from one inflated layout. Every button reports to the single onClick
 * dispatcher, which matches the clicked view by identity and calls a private handler. The confirm
 * and title-back handlers hide the keyboard and call back only when their listener is set, while
 * search-back always returns to title mode. A TextWatcher on the edit field shows the clear icon
 * only while there is text and passes each change to the optional text listener. All child views
 * are looked up in init, so the setters rely on the constructor having run.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.KeyboardUtil;

/**
 * 切换搜索模式的header
 */
public class SearchHeader extends FrameLayout implements View.OnClickListener {
		/**
		 * Kept so the keyboard helpers can be called from the click handlers.
		 */
		private Context mContext;
		/**
		 * 最外层View
		 */
		private View mSearchPanel;

		/** 默认模式控件 **/
		private View normalLayout;
		private ImageButton normalBack;
		private TextView normalTitle;
		private ImageButton normalSearch;

		/** 搜索模式控件 **/
		private View searchLayout;
		private ImageButton searchBack;
		private Button searchSure;
		private ImageView searchDel;
		private EditText searchEdit;
		/**
		 * The four listener fields are optional; while one is null, its event produces no
		 * callback.
		 */
		private OnSearchBackClickListener searchBackClickListener;
		private OnSearchClickListener searchClickListener;
		private OnAfterTextChanged afterTextChanged;

		private OnNormalBackClickListener normalBackClickListener;

		public SearchHeader(Context context) {
				this(context, null);
		}

		public SearchHeader(Context context, AttributeSet attrs) {
				this(context, attrs, 0);
		}

		/**
		 * The other two constructors chain into this one, so init runs exactly once per instance.
		 */
		public SearchHeader(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				init(context);
		}

		private void init(Context context) {
				mContext = context;
				// The layout is inflated without a parent and then added as this frame's child at
				// the end of init.
				mSearchPanel = LayoutInflater.from(mContext).inflate(R.layout.search_header, null);
				normalLayout = mSearchPanel.findViewById(R.id.normal_layout);
				normalBack = (ImageButton)mSearchPanel.findViewById(R.id.normal_back);
				normalTitle = (TextView)mSearchPanel.findViewById(R.id.normal_title);
				normalSearch = (ImageButton)mSearchPanel.findViewById(R.id.normal_search);

				searchLayout = mSearchPanel.findViewById(R.id.search_layout);
				searchBack = (ImageButton)mSearchPanel.findViewById(R.id.search_back);
				searchSure = (Button)mSearchPanel.findViewById(R.id.search_sure);
				searchDel = (ImageView)mSearchPanel.findViewById(R.id.ic_edit_delete);
				searchEdit = (EditText)mSearchPanel.findViewById(R.id.et_search);

				// All five clickable views share this object as their listener, and onClick tells
				// them apart.
				normalBack.setOnClickListener(this);
				normalSearch.setOnClickListener(this);
				searchBack.setOnClickListener(this);
				searchSure.setOnClickListener(this);
				searchDel.setOnClickListener(this);

				setListener();
				addView(mSearchPanel);
		}

		private void setListener() {
				searchEdit.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						String searchKey = s.toString();
						// For example, typing "a" shows the icon, and deleting back to "" hides it
						// again; INVISIBLE keeps the icon's space in the layout.
						if (searchKey.length() > 0) {
						if (searchDel.getVisibility() != View.VISIBLE)
						searchDel.setVisibility(View.VISIBLE);
						}else{
						searchDel.setVisibility(View.INVISIBLE);
						}

						// This also runs for the programmatic setText("") in switchSearchPanel and
						// searchDel, so the listener sees the empty text too.
						if (afterTextChanged != null) {
						afterTextChanged.afterTextChanged(s);
						}
						}
				});
		}

		private void switchSearchPanel(View v) {
				// The current mode is read from normalLayout: GONE means search mode is showing,
				// so the bar goes back to title mode; any other visibility enters search mode.
				if (normalLayout.getVisibility() == View.GONE) {
						normalLayout.setVisibility(View.VISIBLE);
						searchLayout.setVisibility(View.GONE);

						// Clearing the field fires the watcher, which hides the clear icon and
						// passes the empty text to the text listener.
						searchEdit.setText("");
						searchEdit.clearFocus();
						KeyboardUtil.hideKb(mContext, searchEdit);
				} else {
						normalLayout.setVisibility(View.GONE);
						searchLayout.setVisibility(View.VISIBLE);

						// Focus is taken first so that the opened keyboard types into the edit
						// field.
						searchEdit.requestFocus();
						KeyboardUtil.openKb(mContext, searchEdit);
				}
		}

		private void normalBack(View v) {
				// With no listener set, the keyboard is not hidden and the tap does nothing.
				if (normalBackClickListener != null) {
						KeyboardUtil.hideKb(mContext, searchEdit);
						normalBackClickListener.onClick(v);
				}
		}

		private void searchBack(View v) {
				// This returns to normal mode, clearing the text and hiding the keyboard, then
				// notifies any listener that was set.
				switchSearchPanel(v);
				if (searchBackClickListener != null) {
						searchBackClickListener.onClick(v);
				}
		}

		private void searchDel(View v) {
				// The clear icon is hidden by the watcher reacting to this empty text, not here.
				searchEdit.setText("");
		}

		/**
		 * Returns an empty string after the bar leaves search mode, because switchSearchPanel
		 * clears the field.
		 */
		public String getSearchText(){
		return searchEdit.getText().toString();
		}

		private void searchComfirm(View v) {
				// Without a listener nothing happens; the text is kept, so the listener can read
				// it through getSearchText.
				if (searchClickListener != null) {
						KeyboardUtil.hideKb(mContext, searchEdit);
						searchClickListener.onClick(v);
				}
		}

		@Override
		public void onClick(View v) {
				// Clicks from any other view fall through every branch and are ignored.
				if (v == normalBack) {
						normalBack(v);
				} else if (v == searchBack) {
						searchBack(v);
				} else if (v == normalSearch) {
						switchSearchPanel(v);
				} else if (v == searchDel) {
						searchDel(v);
				} else if (v == searchSure) {
						searchComfirm(v);
				}
		}

		public void setNormalTitle(String title) {
				this.normalTitle.setText(title);
		}

		public void setNormalTitle(int resid) {
				this.normalTitle.setText(resid);
		}

		public void setSearchBackClickListener(OnSearchBackClickListener searchBackClickListener) {
				this.searchBackClickListener = searchBackClickListener;
		}

		public void setSearchClickListener(OnSearchClickListener searchClickListener) {
				this.searchClickListener = searchClickListener;
		}

		public void setNormalBackClickListener(OnNormalBackClickListener normalBackClickListener) {
				this.normalBackClickListener = normalBackClickListener;
		}


		public void setAfterTextChanged(OnAfterTextChanged afterTextChanged) {
			this.afterTextChanged = afterTextChanged;
		}

		public static interface OnNormalBackClickListener {
				public void onClick(View v);
		}

		public static interface OnSearchBackClickListener {
				public void onClick(View v);
		}

		public static interface OnSearchClickListener {
				public void onClick(View v);
		}

		/**
		 * Receives the field's live Editable after the clear icon has been updated.
		 */
		public static interface OnAfterTextChanged{
			public void afterTextChanged(Editable s);
		}

}
