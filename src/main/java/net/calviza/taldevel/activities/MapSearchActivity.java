/*
 * Lets the user search places by keyword through the Baidu map search SDK and returns the chosen
 * place's coordinates, name and address to the caller. A confirmed search runs a city POI search,
 * then a suggestion search on the same text; both results are merged into one list shown by
 * MapSearchAdapter. Tapping an entry either runs a nearby search at its known location or first
 * geocodes it, then returns the nearest match via setResult. One PoiSearch listener serves both
 * city and nearby searches, so mLoadingAction tells it which request a result answers. The shown
 * list is stored in StaticTemporaryData so a later launch with EXTRA_KEY_SEARCH_NAME can show it
 * again without searching.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.adapter.MapSearchAdapter;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;

public class MapSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Optional input extra; when non-empty, initData puts it in the search box and shows the list
	 * saved by the last returned result.
	 */
	public final static String EXTRA_KEY_SEARCH_NAME = "extra_key_search_name";

	/**
	 * Result extras written by resultBack alongside RESULT_OK.
	 */
	public final static String EXTRA_KEY_NAME = "extra_key_name";
	public final static String EXTRA_KEY_LATITUDE = "extra_key_latitude";
	public final static String EXTRA_KEY_LONGITUDE = "extra_key_longitude";
	public final static String EXTRA_KEY_ADDRESS = "extra_key_address";

	private static final int LOADING_ACTION_SEARCH_CITY_POI = 0x100;
	private static final int LOADING_ACTION_SEARCH_NEAR_POI = 0x101;

	private View mRoot;
	private RelativeLayout mHeadLaout;
	private View mVBack;
	private AutoCompleteTextView mVSearchEdit;
	private View mVEditDelete;
	private View mVSearchSure;
	private ListView mVListView;

	// POI搜索相关
	private PoiSearch mPoiSearch;
	private MyPoiSearchResultListener mPoiSearchResultListener;
	private SuggestionSearch mSuggestionSearch;
	private MySuggestionResultListener mSuggestionResultListener;
	private GeoCoder mGeoCoder;
	private MyGeoCoderResultListener mGeoCoderResultListener;

	private GoProgressDialog mProgressDialog;
	private MapSearchAdapter mMapSearchAdapter;

	/**
	 * Accumulates city POI results and suggestion entries for one search; cleared only when a new
	 * search is confirmed.
	 */
	private List<PoiInfo> mMapSearchResultList = new ArrayList<PoiInfo>();
	private String mSearchName;

	/**
	 * Read by MyPoiSearchResultListener to route a result: city searches chain into a suggestion
	 * search, nearby searches end in resultBack.
	 */
	private int mLoadingAction = LOADING_ACTION_SEARCH_CITY_POI;
	private ArrayAdapter<String> mSuggestionAdapter = null; 

	// POI搜索
	private int mLoadPageNumber;
	/**
	 * Used as the city scope for both city POI searches and suggestion requests.
	 */
	private String mCity = "中国"; 
	private int mPageCapacity = 20;
	/**
	 * These three hold the place being returned; set from the tapped entry or geocode, then
	 * replaced by the first nearby result when one is found.
	 */
	private String mNearSearchName; // 近邻搜索，取第一个结果，用于回传
	private LatLng mNearSearchLatLng; // 近邻搜索，取第一个结果，用于回传
	private String mNearSearchAddress; // 近邻搜索，取第一个结果，用于回传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_search);

		findViews();
		initViews();
		initPoiSearch();
		initSuggestionSearch();
		initGeoCoder();
		initData();
	}

	private void findViews() {
		mRoot = findViewById(R.id.root);
		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mVBack = findViewById(R.id.back);
		mVSearchEdit = (AutoCompleteTextView) findViewById(R.id.et_search);
		mVEditDelete = findViewById(R.id.ic_edit_delete);
		mVSearchSure = findViewById(R.id.search_sure);
		mVListView = (ListView) findViewById(R.id.resultList);

		// 按屏幕比例 实现高度自适应
		float f = Tools.getScaleHeight(this);
		// Header height is 150 scaled by the factor from Tools, e.g. a factor of 0.5 gives 75
		// pixels.
		int titleHeight = (int) (150 * f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
		mHeadLaout.setLayoutParams(lp);
	}

	private void initViews() {
		// hideInputMethod returns true when no view has focus, so the touch is consumed in that
		// case.
		mRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return hideInputMethod();
			}
		});

		mVBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 搜索框
		mVSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String s1 = s.toString();
				if (s1.length() > 0) {
					if (mVEditDelete.getVisibility() != View.VISIBLE)
						mVEditDelete.setVisibility(View.VISIBLE);
				} else {
					mVEditDelete.setVisibility(View.INVISIBLE);
					hideSearchResult();
				}
			}
		});

		// 删除
		mVEditDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVSearchEdit.setText("");
				hideSearchResult();
			}
		});

		// 提交搜索
		mVSearchSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s1 = mVSearchEdit.getText().toString();
				// Blank or whitespace-only input starts no search.
				if (s1.trim().length() > 0) {
					searchBtn(s1);
				}
			}
		});

		// 隐藏软键盘
		mVListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod();
				// Returning false lets the list still scroll and receive item clicks.
				return false;
			}
		});

		mMapSearchAdapter = new MapSearchAdapter(this, mVListView);
		mVListView.setAdapter(mMapSearchAdapter);
		mVListView.setOnItemClickListener(this);

	}

	private void initPoiSearch() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearchResultListener = new MyPoiSearchResultListener();
		mPoiSearch.setOnGetPoiSearchResultListener(mPoiSearchResultListener);
	}

	private void initSuggestionSearch() {
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionResultListener = new MySuggestionResultListener();
		mSuggestionSearch.setOnGetSuggestionResultListener(mSuggestionResultListener);
		mSuggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		mVSearchEdit.setAdapter(mSuggestionAdapter);
	}

	private void initGeoCoder() {
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoderResultListener = new MyGeoCoderResultListener();
		mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderResultListener);
	}

	private void initData() {
		// Restores the list saved by resultBack only when the caller passes a non-empty search
		// name.
		mSearchName = getIntent().getStringExtra(EXTRA_KEY_SEARCH_NAME);
		if (!Tools.isEmpty(mSearchName)) {
			mVSearchEdit.setText(mSearchName);
			List<PoiInfo> resultList = StaticTemporaryData.getInstance().getMapPoiSearchResultList();
			showSearchResult(resultList);
		}
	}

	private boolean hideInputMethod() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if (v == null) {
			// With nothing focused there is no window token to hide the keyboard from, so the call
			// is skipped and reported as handled.
			return true;
		}

		return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void hideSearchResult() {
		mVListView.setVisibility(View.GONE);
	}

	/**
	 * 显示搜索列表
	 */
	private void showSearchResult(List<PoiInfo> resultList) {
		mVListView.setVisibility(View.VISIBLE);
		mMapSearchAdapter.setResultList(resultList);
		mMapSearchAdapter.notifyDataSetChanged();
	}

	/** 搜索 */
	private void searchBtn(String key) {
		hideInputMethod();
		showDialog("正在加载...");

		// Starts a fresh merged list; results from the previous search would otherwise stay mixed
		// in.
		mMapSearchResultList.clear();
		// 执行搜索动作
		mLoadPageNumber = 0;
		citybyPoiSearch(key, mLoadPageNumber);

	}

	/** 搜索下拉列表 */
	private void suggestionSearch(String key) {
		// The result arrives in MySuggestionResultListener, which merges it, closes the dialog and
		// shows the list.
		mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key).city(mCity));
	}

	/** 按城市POI搜索 */
	private void citybyPoiSearch(String key, int pageNumber) {
		mLoadingAction = LOADING_ACTION_SEARCH_CITY_POI;
		// The list stays hidden until the suggestion callback shows the merged results.
		mVListView.setVisibility(View.GONE);

		PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
		poiCitySearchOption.city(mCity); // 城市
		poiCitySearchOption.keyword(key);
		poiCitySearchOption.pageNum(pageNumber);
		poiCitySearchOption.pageCapacity(mPageCapacity);
		mPoiSearch.searchInCity(poiCitySearchOption);
	}

	/** 近邻poi搜索 */
	private void nearbyPoiSearch(LatLng ll, String key) {
		mLoadingAction = LOADING_ACTION_SEARCH_NEAR_POI;
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(ll);
		// A page of one sorted by distance means only the nearest match comes back to replace the
		// stored place.
		nearbySearchOption.radius(20);
		nearbySearchOption.pageNum(0);
		nearbySearchOption.keyword(key);
		nearbySearchOption.pageCapacity(1);
		nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far); // 距离从近到远
		mPoiSearch.searchNearby(nearbySearchOption);
	}

	/** 根据地址查询经纬度 */
	private void getGeoCode(String city, String address) {

		mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));

	}

	/**
	 * The text is only set when a dialog is created; a dialog kept from an earlier call is shown
	 * again with its old text.
	 */
	private void showDialog(String text) {
		if (!isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new GoProgressDialog(context, true, false);
				mProgressDialog.setProgressText(text);
			}
			mProgressDialog.show();
		}
	}

	private void closeDialog() {
		if (mProgressDialog != null) {
			// Clearing the field makes the next showDialog build a new dialog.
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * Linear scan comparing names exactly; returns false for an empty list.
	 */
	private boolean isExistPoi(List<PoiInfo> poiList, String name) {
		boolean isExist = false;
		for (PoiInfo poiInfo : poiList) {
			if (poiInfo.name.equals(name)) {
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	/**
	 * 下拉列表点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Entries built from suggestions have no location and carry the city in address.
		PoiInfo poiInfo = mMapSearchAdapter.getItem(position);
		showDialog("正在加载...");

		if (poiInfo.location == null) {
			// Geocodes with the entry's address as the city and its name as the address; the
			// geocode callback then runs the nearby search.
			getGeoCode(poiInfo.address, poiInfo.name);
		} else {
			// Stored first so resultBack still has a place to return if the nearby search finds
			// nothing.
			mNearSearchLatLng = poiInfo.location;
			mNearSearchName = poiInfo.name;
			mNearSearchAddress = poiInfo.address;
			nearbyPoiSearch(poiInfo.location, poiInfo.name);
		}
	}

	/** 回传 */
	private void resultBack(double latitude, double longitude, String name, String address) {
		// Saves what the list shows so the next launch with a search name can redisplay it.
		StaticTemporaryData.getInstance().setMapPoiSearchResultList(mMapSearchAdapter.getResultList());

		Intent data = new Intent();
		data.putExtra(EXTRA_KEY_LATITUDE, latitude);
		data.putExtra(EXTRA_KEY_LONGITUDE, longitude);
		data.putExtra(EXTRA_KEY_NAME, name);
		data.putExtra(EXTRA_KEY_ADDRESS, address);
		setResult(RESULT_OK, data);
		finish();
		closeDialog();
	}

	/** POI 搜索回调 */
	public class MyPoiSearchResultListener implements OnGetPoiSearchResultListener {

		@Override
		public void onGetPoiResult(PoiResult result) {

			if (mLoadingAction == LOADING_ACTION_SEARCH_CITY_POI) {
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					int iCurrPage = result.getTotalPageNum();
					if (iCurrPage > 0) {
						// Results are appended only when the response reports at least one page.
						mMapSearchResultList.addAll(result.getAllPoi());
					}
				}

				// 请求下拉列表结果
				String key = mVSearchEdit.getText().toString();
				// Runs even when the city search failed or found nothing, so the suggestion
				// callback always closes the dialog.
				suggestionSearch(key);
			} else if (mLoadingAction == LOADING_ACTION_SEARCH_NEAR_POI) {
				// 获取第一个POI的经纬度，用于回传
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

				} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					int iCurrPage = result.getTotalPageNum();
					if (iCurrPage > 0) {
						// Replaces the stored place with the nearest POI found.
						mNearSearchLatLng = result.getAllPoi().get(0).location;
						mNearSearchName = result.getAllPoi().get(0).name;
						mNearSearchAddress = result.getAllPoi().get(0).address;
					}
				}

				// 回传结果
				resultBack(mNearSearchLatLng.latitude, mNearSearchLatLng.longitude, mNearSearchName, mNearSearchAddress);
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result2) {
		}
	}

	/** 关键字检索结果回调 */
	public class MySuggestionResultListener implements OnGetSuggestionResultListener {

		public void onGetSuggestionResult(SuggestionResult res) {

			if (res != null && res.getAllSuggestions() != null) {

				List<PoiInfo> suggestionList = new ArrayList<PoiInfo>();
				for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
					// Keeps only suggestions with both a key and a city, skipping names already in
					// the merged list; city goes in address so onItemClick can geocode it.
					if (!Tools.isEmpty(info.key) && !Tools.isEmpty(info.city)) {
						String key = info.key;
						boolean isExist = isExistPoi(mMapSearchResultList, key);
						if (!isExist) {
							PoiInfo poiInfo = new PoiInfo();
							poiInfo.name = info.key;
							poiInfo.address = info.city;
							suggestionList.add(poiInfo);
						}
					}
				}

				// Suggestions go ahead of the city POI results.
				mMapSearchResultList.addAll(0, suggestionList);


			} else {
				// The toast appears only when no suggestions came back and the city search added
				// nothing.
				if (mMapSearchResultList.size() < 1) {
					ToastUtil.makeText(MapSearchActivity.this, "未找到结果");
				}
			}
			closeDialog();
			showSearchResult(mMapSearchResultList);

		}
	}

	public class MyGeoCoderResultListener implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 地理编码失败
				ToastUtil.makeText(MapSearchActivity.this, "抱歉，未能找到结果");
				closeDialog();
			} else {
				// 获取poi信息
				mNearSearchLatLng = result.getLocation();
				mNearSearchName = result.getAddress();
				mNearSearchAddress = result.getAddress();
				nearbyPoiSearch(result.getLocation(), result.getAddress());
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			closeDialog();
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(MapSearchActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the three SDK search clients created in onCreate before the activity is torn
		// down.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mGeoCoder.destroy();
		super.onDestroy();
	}
}
