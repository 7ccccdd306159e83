/*
 * Lets the user pick a point on a Baidu map and hands it back to the calling activity as
 * coordinates plus address text. onCreate builds the views, the map, a subscription to the shared
 * LocationWorker, a reverse geocoder and a POI search, then reads the caller's extras. The chosen
 * point lives in mSelectLatLng, which map taps, POI taps, search-screen results, nearby-POI
 * results and the first location fix all overwrite. Geocoder and POI results arrive asynchronously
 * through the inner listener classes, which fill the same info panel. The confirm button returns
 * mSelectLatLng with the panel's address, and onDestroy releases the searches, the location
 * subscription and the map.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.background.LocationWorker;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * 地图选点
 * 
 */
public class MapLocationActivity extends BaseActivity {
	/**
	 * Passed to startActivityForResult when opening MapSearchActivity; onActivityResult does not
	 * compare it, so any RESULT_OK reply is treated as a search result.
	 */
	private static final int SEARCH_REQUEST_CODE = 0x100;

	/**
	 * The source and coordinate keys are read from the launching intent, and the coordinate,
	 * picture and address keys are written into the result intent.
	 */
	public static final String EXTRA_KEY_SOURCE = "extra_key_source";
	public static final String EXTRA_KEY_LATITUDE = "extra_key_latitude";
	public static final String EXTRA_KEY_LONGITUDE = "extra_key_longitude";
	public static final String EXTRA_KEY_PICTURE = "extra_key_picture";
	public static final String EXTRA_KEY_ADDRESS = "extra_key_address";

	// Page sources, passed in EXTRA_KEY_SOURCE; they select the title
	public static final int EXTRA_VALUE_SOURCE_ACTIVITY = 0x101;
	public static final int EXTRA_VALUE_SOURCE_LOCATION_SIGN = 0x102;
	public static final int EXTRA_VALUE_SOURCE_LOCATION_SCAN = 0x103;

	/**
	 * Replaced in initData by the launching intent's value; sources other than sign and scan fall
	 * back to the gathering-place title.
	 */
	private int mSource = EXTRA_VALUE_SOURCE_ACTIVITY;

	private RelativeLayout mHeadLaout;
	private ImageButton mViewBack;
	private TextView mViewTitle;
	private ImageButton mViewMore;

	private FrameLayout mVSearch;
	private TextView mVSearchName;

	private View mVMapLocation;
	private View mVMapZoomout;
	private View mVMapZoomin;

	private View mVPoiInfo;
	private TextView mVPoiName;
	private TextView mVPoiAddress;
	private View mVPoiOk;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LinearLayout mVLocationScale;
	private BitmapDescriptor mMapFocuseMark;

	private GoProgressDialog mProgressDialog;

	/**
	 * Set only by the first location fix, so the locate button and the my-location tap both use
	 * that first point rather than later fixes.
	 */
	private LatLng mCurrentLocationLl;
	private String mCurrentAddress;
	/**
	 * The point the confirm button returns; null until a caller preset, tap, search result or
	 * first fix supplies one.
	 */
	private LatLng mSelectLatLng;
	/**
	 * Guards the one-time work in onReceiveLocation; later fixes only move the location dot.
	 */
	private boolean isFirstLoc = true;
	/**
	 * True when the caller passed a nonzero latitude and longitude; it stops the first fix from
	 * recentring the camera.
	 */
	private boolean hasSelectLatLng = false;

	// geoCode,poi
	private GeoCoder mGeoCoder;
	private MyGeoCoderResultListener mGeoCoderResultListener;
	private PoiSearch mPoiSearch;
	private MyPoiSearchResultListener mPoiSearchResultListener;

	private MyLocationListener myLocationListenner;

	/**
	 * The init order matters: initUiView must run before initMapView because hideBaiduMapLogo
	 * moves the scale view into mVLocationScale, and initData must run last because it draws on
	 * mBaiduMap.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating the layout creates the MapView, which can throw; on failure the activity shows
		// a toast, finishes and skips every later init step.
		try {
			setContentView(R.layout.activity_map_location);
		} catch (Exception e) {
			ToastUtil.makeText("地图初始化失败");
			finish();
			return;
		}

		initUiView();

		initMapView();
		initLocation();
		initGeoCoder();
		initPoiSearch();

		initData();
	}

	/**
	 * The map stays hidden (GONE) until initData finds a preset point or the first location fix
	 * arrives, so the user never sees the SDK's default view jump.
	 */
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		hideBaiduMapLogo(mMapView);
		mMapView.setVisibility(View.GONE);
		mBaiduMap = mMapView.getMap();

		// NORMAL mode draws the location dot without following it; the null icon keeps the SDK's
		// default marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {

			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {

				// A backslash inside a POI name is stripped, and only the last one, e.g.
				// "East\Gate" becomes "EastGate", while "A\B\C" becomes "A\BC".
				String name = poi.getName();
				int keyIndex = name.lastIndexOf("\\");
				if (keyIndex >= 0) {
					name = name.substring(0, keyIndex) + name.substring(keyIndex + 1);
				}
				mVPoiName.setText(name);
				mVPoiInfo.setVisibility(View.VISIBLE);
				LatLng ll = poi.getPosition();
				// clear() removes the previous marker, so at most one selection marker is ever on
				// the map.
				mBaiduMap.clear();
				// The marker bitmap is created on first use and reused by every later marker.
				if (mMapFocuseMark == null) {
					mMapFocuseMark = BitmapDescriptorFactory.fromResource(R.drawable.map_focuse_mark);
				}
				OverlayOptions ooA = new MarkerOptions().position(ll).icon(mMapFocuseMark).zIndex(9).draggable(true);
				mBaiduMap.addOverlay(ooA);

				MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(ll).build();
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
				mBaiduMap.animateMapStatus(u);

				// Searches near the tapped POI using its own name; a successful reply in
				// MyPoiSearchResultListener overwrites the name, address and mSelectLatLng set
				// here.
				nearbyPoiSearch(poi.getPosition(), name);
				mSelectLatLng = ll;
				return false;
			}

			@Override
			public void onMapClick(LatLng ll) {
				// The reverse-geocode reply comes later; until then, or if it fails, the panel
				// keeps the placeholder texts set just below.
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				mVPoiName.setText("未标注的地理位置");
				mVPoiAddress.setText("未标注的地理位置");
				mVPoiInfo.setVisibility(View.VISIBLE);

				mBaiduMap.clear();
				if (mMapFocuseMark == null) {
					mMapFocuseMark = BitmapDescriptorFactory.fromResource(R.drawable.map_focuse_mark);
				}

				OverlayOptions ooA = new MarkerOptions().position(ll).icon(mMapFocuseMark).zIndex(9).draggable(true);
				mBaiduMap.addOverlay(ooA);

				MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(ll).build();
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
				mBaiduMap.animateMapStatus(u);
				mSelectLatLng = ll;
			}
		});

		mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

			@Override
			public boolean onMyLocationClick() {
				// Selects the point stored at the first fix; mCurrentAddress may still be null if
				// no fix has reported an address.
				mSelectLatLng = mCurrentLocationLl;
				mVPoiName.setText("我的位置");
				mVPoiAddress.setText(mCurrentAddress);
				mVPoiInfo.setVisibility(View.VISIBLE);
				return false;
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Each zoom button is disabled at its limit and re-enabled otherwise; the toast
				// shows only on the transition from enabled, so gestures at the limit don't repeat
				// it.
				float maxZoom = mBaiduMap.getMaxZoomLevel();
				float minZoom = mBaiduMap.getMinZoomLevel();
				float currentZoom = mapStatus.zoom;
				if (currentZoom >= maxZoom) {
					if (mVMapZoomin.isEnabled()) {
						ToastUtil.makeText("已放到至最高级别");
						mVMapZoomin.setEnabled(false);
					}
				} else {
					mVMapZoomin.setEnabled(true);
				}
				if (currentZoom <= minZoom) {
					if (mVMapZoomout.isEnabled()) {
						ToastUtil.makeText("已缩小至最低级别");
						mVMapZoomout.setEnabled(false);
					}
				} else {
					mVMapZoomout.setEnabled(true);
				}
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});
	}

	/**
	 * Hides every ImageView child of the MapView and moves the last RelativeLayout child into
	 * mVLocationScale at index 1, so that container must already hold at least one child or
	 * addView throws.
	 */
	private void hideBaiduMapLogo(MapView mapView) {
		int childCount = mapView.getChildCount();
		View mapScaleView = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			} else if (child instanceof RelativeLayout) {
				mapScaleView = child;
			}
		}

		if (mapScaleView != null) {
			mapView.removeView(mapScaleView);
			mVLocationScale.addView(mapScaleView, 1);
		}
	}

	/**
	 * The listener is registered with the shared worker here and removed again in onDestroy.
	 */
	private void initLocation() {
		myLocationListenner = new MyLocationListener();
		LocationWorker.getInstance(this).addGoLocation(myLocationListenner);
	}

	private void initGeoCoder() {
		// 初始化搜索模块，注册事件监听
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoderResultListener = new MyGeoCoderResultListener();
		mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderResultListener);
	}

	private void initPoiSearch() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearchResultListener = new MyPoiSearchResultListener();
		mPoiSearch.setOnGetPoiSearchResultListener(mPoiSearchResultListener);
	}

	private void initUiView() {
		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mViewBack = (ImageButton) findViewById(R.id.headLeftImage);
		mViewTitle = (TextView) findViewById(R.id.headCenter);
		mViewMore = (ImageButton) findViewById(R.id.headRightImage);

		mVSearch = (FrameLayout) findViewById(R.id.search);
		mVSearchName = (TextView) findViewById(R.id.searchName);

		mVLocationScale = (LinearLayout) findViewById(R.id.location_scale);
		mVMapLocation = findViewById(R.id.map_location);
		mVPoiInfo = findViewById(R.id.poiInfo);
		mVPoiName = (TextView) findViewById(R.id.poiName);
		mVPoiAddress = (TextView) findViewById(R.id.poiAddress);
		mVPoiOk = findViewById(R.id.poiOk);

		mVMapZoomout = findViewById(R.id.map_zoomout);
		mVMapZoomin = findViewById(R.id.map_zoomin);

		mViewMore.setVisibility(View.GONE);

		// Header height is 150 times the factor from Tools.getScaleHeight, truncated to int; a
		// factor of 0.5 gives 75 px.
		float scale = Tools.getScaleHeight(this);
		int titleHeight = (int) (scale * 150);
		LinearLayout.LayoutParams mHeadLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);

		mHeadLaout.setLayoutParams(mHeadLayoutParams);

		mViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The hint text is sent as an empty query; after a search result the box holds the chosen
		// name, which is sent back as the next initial query.
		mVSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapLocationActivity.this, MapSearchActivity.class);
				String name = mVSearchName.getText().toString();
				if (name.equals("搜地点")) {
					name = "";
				}
				intent.putExtra("extra_key_search_name", name);
				startActivityForResult(intent, SEARCH_REQUEST_CODE);
			}
		});

		// Does nothing until the first fix has set mCurrentLocationLl.
		mVMapLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentLocationLl != null) {
					MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(mCurrentLocationLl).build();
					MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
					mBaiduMap.animateMapStatus(u);
				}
			}
		});

		// Steps the zoom by one level; clamping and button state are handled in
		// onMapStatusChangeFinish.
		mVMapZoomout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float currentZoom = mBaiduMap.getMapStatus().zoom;
				currentZoom--;
				MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(currentZoom).build();
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
				mBaiduMap.animateMapStatus(u);
			}
		});

		mVMapZoomin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float currentZoom = mBaiduMap.getMapStatus().zoom;
				currentZoom++;
				MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(currentZoom).build();
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
				mBaiduMap.animateMapStatus(u);
			}
		});

		// Returns mSelectLatLng and whatever address text the panel shows, with an empty picture;
		// mSelectLatLng must be set by then.
		mVPoiOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_KEY_LATITUDE, mSelectLatLng.latitude);
				intent.putExtra(EXTRA_KEY_LONGITUDE, mSelectLatLng.longitude);
				intent.putExtra(EXTRA_KEY_PICTURE, "");
				intent.putExtra(EXTRA_KEY_ADDRESS, mVPoiAddress.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * The title depends on the source; a preset point is shown with a marker at zoom 18 and makes
	 * the map visible at once.
	 */
	private void initData() {

		mSource = getIntent().getIntExtra(EXTRA_KEY_SOURCE, EXTRA_VALUE_SOURCE_ACTIVITY);
		if (mSource == EXTRA_VALUE_SOURCE_LOCATION_SIGN) {
			mViewTitle.setText("选择签到地点");
		} else if (mSource == EXTRA_VALUE_SOURCE_LOCATION_SCAN) {
			mViewTitle.setText("签到地点");
		} else {
			mViewTitle.setText("活动集结地点");
		}

		double latitude = getIntent().getDoubleExtra(EXTRA_KEY_LATITUDE, 0);
		double longitude = getIntent().getDoubleExtra(EXTRA_KEY_LONGITUDE, 0);
		// Either coordinate exactly 0 means no preset: latitude 30.5 with longitude 0 leaves
		// hasSelectLatLng false, and the first fix then recentres on the user.
		if (latitude == 0 || longitude == 0) {
			hasSelectLatLng = false;
		} else {
			hasSelectLatLng = true;
			mSelectLatLng = new LatLng(latitude, longitude);
			mMapView.setVisibility(View.VISIBLE);
			// 描述选定的地址
			mBaiduMap.clear();
			if (mMapFocuseMark == null) {
				mMapFocuseMark = BitmapDescriptorFactory.fromResource(R.drawable.map_focuse_mark);
			}
			OverlayOptions ooA = new MarkerOptions().position(mSelectLatLng).icon(mMapFocuseMark).zIndex(9).draggable(true);
			mBaiduMap.addOverlay(ooA);

			MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(mSelectLatLng).zoom(18).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Looks within 20 m of the point for one result (page 0, capacity 1), nearest first, matched
	 * on the keyword, which callers pass as the tapped POI's name.
	 */
	private void nearbyPoiSearch(LatLng latLng, String key) {
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(latLng);
		nearbySearchOption.radius(20);
		nearbySearchOption.pageNum(0);
		nearbySearchOption.keyword(key);
		nearbySearchOption.pageCapacity(1);
		nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
		mPoiSearch.searchNearby(nearbySearchOption);
	}

	/**
	 * Reads the name, address and coordinates from the search screen, marks the point, centres at
	 * zoom 15 and also copies the name into the search box.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Double latitude = data.getDoubleExtra("extra_key_latitude", 0.0);
			Double longitude = data.getDoubleExtra("extra_key_longitude", 0.0);
			String name = data.getStringExtra("extra_key_name");
			String address = data.getStringExtra("extra_key_address");

			mVPoiName.setText(name);
			mVPoiAddress.setText(address);
			mVSearchName.setText(name);

			LatLng ll = new LatLng(latitude, longitude);

			mBaiduMap.clear();
			if (mMapFocuseMark == null) {
				mMapFocuseMark = BitmapDescriptorFactory.fromResource(R.drawable.map_focuse_mark);
			}

			OverlayOptions ooA = new MarkerOptions().position(ll).icon(mMapFocuseMark).zIndex(9).draggable(true);
			mBaiduMap.addOverlay(ooA);

			MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(ll).zoom(15).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.animateMapStatus(u);

			mSelectLatLng = ll;
		}
	}

	private void showDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new GoProgressDialog(context, true, false);
			mProgressDialog.setProgressText(message);
		}
		mProgressDialog.show();
	}

	private void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * Forward-geocode results are never requested here, so only their failure toast can appear.
	 */
	public class MyGeoCoderResultListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(MapLocationActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				return;
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(MapLocationActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
			} else {
				List<PoiInfo> poiInfoList = result.getPoiList();
				if (poiInfoList != null && !poiInfoList.isEmpty()) {
					mVPoiName.setText(poiInfoList.get(0).name + "附近");
				}
				mVPoiAddress.setText(result.getAddress());
				mVPoiInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Every fix updates the location dot with a fixed direction of 100; only the first fix records
	 * the current point and address, selects it and reveals the map.
	 */
	public class MyLocationListener implements LocationWorker.GoLocationListener {

		// 展示我已经在此了
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {

				// 68: offline location after a network failure
				if (location.getLocType() == 68) {
					ToastUtil.makeText(MapLocationActivity.this, "暂时无法获取最新位置，请检查网络后重试");
				}

				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				mCurrentLocationLl = ll;
				// A point picked before the first fix, by tap, search or caller preset, is kept
				// rather than replaced by the user's position.
				boolean hasPicked = mSelectLatLng != null;
				if (!hasPicked) {
					mSelectLatLng = ll;
				}
				mCurrentAddress = location.getAddrStr();
				
				// When the caller passed a point or a point was already picked, the first fix does
				// not move the camera or change the info panel.
				if (!hasSelectLatLng && !hasPicked) {

					MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(ll).zoom(18).build();
					MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
					mBaiduMap.animateMapStatus(u);

					mVPoiName.setText("我的位置");

					if (Tools.isEmpty(mCurrentAddress)) {
						mVPoiAddress.setText("暂时无法查询到地点");
					} else {
						mVPoiAddress.setText(mCurrentAddress);
					}

					mVPoiInfo.setVisibility(View.VISIBLE);
				}
				// The map is revealed even when a preset point suppressed the camera move.
				mMapView.setVisibility(View.VISIBLE);
			}
			// Later fixes fill in the address only if every earlier fix reported none; the stored
			// point itself is not updated.
			if (Tools.isEmpty(mCurrentAddress)) {
				mCurrentAddress = location.getAddrStr();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Only nearbyPoiSearch feeds this listener; errors other than RESULT_NOT_FOUND and NO_ERROR
	 * are ignored silently.
	 */
	public class MyPoiSearchResultListener implements OnGetPoiSearchResultListener {

		@Override
		public void onGetPoiResult(PoiResult result) {
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(MapLocationActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				int totalPage = result.getTotalPageNum();
				// The first POI replaces the panel text and mSelectLatLng, so the returned point
				// is the POI's own location rather than the tap position.
				if (totalPage > 0) {
					mVPoiName.setText(result.getAllPoi().get(0).name);
					mVPoiAddress.setText(result.getAllPoi().get(0).address);
					mVPoiInfo.setVisibility(View.VISIBLE);

					mSelectLatLng = result.getAllPoi().get(0).location;
				}
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	}

	/**
	 * The MapView needs the activity lifecycle forwarded to pause and resume its rendering.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Clears the shared search-result list kept in StaticTemporaryData, releases both searches and
	 * the location subscription, turns off the location layer, then destroys the map; nulling
	 * mMapView makes any late location callback return early.
	 */
	@Override
	protected void onDestroy() {
		StaticTemporaryData.getInstance().setMapPoiSearchResultList(null);
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
		}
		LocationWorker.getInstance(this).removeGoLocation(myLocationListenner);
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}
}
