/*
 * Shows a single image in a zoomable PhotoView, loading it through Glide from a local file when
 * the path exists and otherwise from the string as a URL. The source, position and count arrive in
 * the argument bundle built by build(). An optional "position/size" label is shown from those
 * values. The context Glide needs is stored in onAttach, which must run before onCreateView.
 */
package net.calviza.chat.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import net.calviza.chat.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerFragment extends Fragment {
	private PhotoView mImageView;
	private TextView mHeadText, mNumText;
	private int mPosition = 0;
	private int mSize = 0;
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_SIZE = "size";
	private String mUrl = "";
	/**
	 * Set in onAttach and passed to Glide.with in initData.
	 */
	public Context mContext;

	/**
	 * factory method to create this fragment
	 */
	public static ImagePagerFragment build(String url, int position, int size) {
		ImagePagerFragment imagePagerFragment = new ImagePagerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("_bundle_url_key", url);
		bundle.putInt(EXTRA_POSITION, position);
		bundle.putInt(EXTRA_SIZE, size);
		imagePagerFragment.setArguments(bundle);
		return imagePagerFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_image_pager, null);
		initView(contentView);
		initData();
		return contentView;
	}

	/**
	 * Reads the arguments set by build(). The position and count keep their current values when a
	 * key is missing.
	 */
	private void initData() {
		Bundle data = getArguments();
		mUrl = data.getString("_bundle_url_key");
		mPosition = data.getInt(EXTRA_POSITION, mPosition);
		mSize = data.getInt(EXTRA_SIZE, mSize);

		// The counter shows only when both values are positive. For example, position 3 and size 5
		// display "3/5", while position 0 hides the label, so callers numbering from 0 get no
		// counter on the first item.
		if (mSize > 0 && mPosition > 0) {
			mNumText.setVisibility(View.VISIBLE);
			mNumText.setText(mPosition + "/" + mSize);
		} else {
			mNumText.setVisibility(View.GONE);
		}

		// load from local file when it exists, otherwise treat as remote url
		File file = new File(mUrl);
		if(file.exists()){
			// On load failure, both branches show the image_loading drawable in place of the
			// image.
			Glide.with(mContext).load(file).error(R.drawable.image_loading).into(mImageView);
		}else {
			Glide.with(mContext).load(mUrl).error(R.drawable.image_loading).into(mImageView);
		}
	}

	private void initView(View contentView) {
		mImageView = (PhotoView) contentView.findViewById(R.id.image);
		mHeadText = (TextView) contentView.findViewById(R.id.headText);
		mNumText = (TextView) contentView.findViewById(R.id.numText);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
}
