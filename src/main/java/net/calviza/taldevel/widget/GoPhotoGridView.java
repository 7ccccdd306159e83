/*
 * Shows a list of photo paths as a grid of square cells and writes the list out as XML when the
 * content is serialized. The grid sizes its columns from the screen width, starting with two and
 * switching to three once more than two photos exist, and measures to its full content height.
 * Photo edits go through the inner adapter, which also tells PublishContentWorker to delete
 * replaced or removed photos. These edits don't notify the adapter, so callers refresh with
 * updataData. Each cell resolves its path through PublishContentWorker, loads a scaled bitmap via
 * the shared cache and marks whether the photo has an uploaded resource URL.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.background.PublishContentWorker;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.Tools;

import org.xmlpull.v1.XmlSerializer;

public class GoPhotoGridView extends GridView implements
		GoPublishElement {

	private Context mContext;
	private static final int PADDING_DIP = 10;
	private int mPadding;
	private int mColumnWidth;
	private int mPhotoHeight;

	private PhotoAdapter mAdapter;

	public GoPhotoGridView(Context context) {
		this(context, null);
	}

	public GoPhotoGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoPhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// 10 dip converted to pixels and truncated, then used for padding on all four sides and
		// for both spacings, e.g. 20 px at density 2.
		mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				PADDING_DIP, dm);
		setPadding(mPadding, mPadding, mPadding, mPadding);
		setHorizontalSpacing(mPadding);
		setVerticalSpacing(mPadding);

		// Two columns share the width left after the left padding, the gap and the right padding:
		// with 720 px and 20 px padding, (720 - 60) / 2 = 330; the height equals the width so
		// cells are square.
		mColumnWidth = (dm.widthPixels - mPadding * 3) / 2;
		mPhotoHeight = mColumnWidth;
		setColumnWidth(mColumnWidth);
		setNumColumns(2);

		mAdapter = new PhotoAdapter(new ArrayList<String>());
		setAdapter(mAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits within MeasureSpec's size bits; an AT_MOST height this large
		// makes GridView measure every row, so the grid takes the height of all its photos.
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}

	public void addPhoto(String photoPath) {
		mAdapter.addPhoto(photoPath);

		// Above two photos, three columns share the width minus four paddings, e.g. (720 - 80) / 3
		// = 213; only init sets two columns.
		if (mAdapter.getCount() > 2) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			mColumnWidth = (dm.widthPixels - mPadding * 4) / 3;
			mPhotoHeight = mColumnWidth;
			setColumnWidth(mColumnWidth);
			setNumColumns(3);
		}
	}

	public void addPhoto(List<String> data) {
		// A null list is ignored, and the column check runs once after all paths are added.
		if (data != null && data.size() >= 0) {
			for (String photo : data) {
				mAdapter.addPhoto(photo);
			}

			if (mAdapter.getCount() > 2) {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				mColumnWidth = (dm.widthPixels - mPadding * 4) / 3;
				mPhotoHeight = mColumnWidth;
				setColumnWidth(mColumnWidth);
				setNumColumns(3);
			}
		}
	}

	/**
	 * The position must be a valid index, because List.remove throws otherwise.
	 */
	public void deletePhoto(int position) {
		mAdapter.deletePhoto(position);
	}

	public void replacePhoto(int position, String newPhoto) {
		mAdapter.replacePhoto(position, newPhoto);
	}

	/**
	 * Call this after any add, delete or replace so the grid redraws with the changed list.
	 */
	public void updataData() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, not a copy, so callers that change it skip the adapter's
	 * locking.
	 */
	public List<String> getData() {
		return mAdapter.getData();
	}

	private class PhotoAdapter extends BaseAdapter {

		private List<String> mPhotoList = null;

		public PhotoAdapter(List<String> photoList) {
			mPhotoList = photoList;
		}

		public List<String> getData() {
			return mPhotoList;
		}

		@Override
		public int getCount() {
			// Size reads and edits lock on the list itself so they don't interleave across
			// threads.
			synchronized (mPhotoList) {
				return mPhotoList == null ? 0 : mPhotoList.size();
			}
		}

		public void addPhoto(String photoPath) {
			synchronized (mPhotoList) {
				mPhotoList.add(photoPath);
			}
		}

		public void deletePhoto(int position) {
			synchronized (mPhotoList) {
				// The removed path is passed to PublishContentWorker for deletion while the lock
				// is still held.
				String deletePath = mPhotoList.remove(position);
				PublishContentWorker.getInstance().deletePhoto(deletePath);
			}
		}

		public void replacePhoto(int position, String newPhoto) {
			synchronized (mPhotoList) {
				// Removes and then inserts at the same index, so the new photo keeps its place,
				// and the old path is deleted through PublishContentWorker.
				String deletePath = mPhotoList.remove(position);
				PublishContentWorker.getInstance().deletePhoto(deletePath);
				mPhotoList.add(position, newPhoto);
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when one is given and inflates the layout only for new cells.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.publish_photo_gridview, null);
			}

			String path = mPhotoList.get(position);

			ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
			// Setting the height to the current photo height, which equals the column width, keeps
			// cells square after the column count changes.
			photo.getLayoutParams().height = mPhotoHeight;

			String photoPath = PublishContentWorker.getInstance()
					.getPhotoPath(path);
			// Cache keys are the resolved file path; a miss decodes the file scaled to the cell
			// size, and a successful decode is cached for later binds.
			Bitmap bitmap = BitmapCache.getInstace().getBitmap(photoPath);
			if (bitmap == null) {
				bitmap = BitmapUtil.decodeBigPicture(photoPath, mColumnWidth,
						mPhotoHeight);
			}

			// If decoding fails, the shared default error image is shown when one exists.
			if (bitmap == null) {
				Bitmap error = StaticTemporaryData.getInstance()
						.getDefaultImageLoadError();
				if (error != null) {
					photo.setImageBitmap(error);
				}
			} else {
				BitmapCache.getInstace().putBitmap(photoPath, bitmap);
				photo.setImageBitmap(bitmap);
			}

			ImageView photoEdit = (ImageView) convertView
					.findViewById(R.id.photo_edit);
			String resUrl = PublishContentWorker.getInstance().getPhotoResUrl(
					path);
			// An empty resource URL means the photo is not uploaded, so the edit icon shows and
			// the tag is cleared; otherwise the uploaded icon shows and the URL becomes the cell's
			// tag.
			if (Tools.isEmpty(resUrl)) {
				photoEdit.setImageResource(R.drawable.photo_edit);
				convertView.setTag(null);
			} else {
				photoEdit.setImageResource(R.drawable.photo_uploaded);
				convertView.setTag(resUrl);
			}

			return convertView;
		}
	}

	@Override
	public int getElementType() {
		return GoPublishElement.ELEMENT_TYPE_PHOTO;
	}

	@Override
	public void xmlSerializerNotesData(XmlSerializer xmlSerializer)
			throws Exception {
		// Writes one pic element holding one img per photo in list order, with the stored path
		// string as src, e.g. two photos give a pic element with two img children; an empty list
		// writes nothing.
		List<String> photoList = mAdapter.getData();
		int size = photoList.size();
		if (size >= 1) {
			xmlSerializer.startTag(null, "pic");
			for (int i = 0; i < size; i++) {
				xmlSerializer.startTag(null, "img");
				xmlSerializer.attribute(null, "src", photoList.get(i));
				xmlSerializer.endTag(null, "img");
			}
			xmlSerializer.endTag(null, "pic");
		}
	}
}
