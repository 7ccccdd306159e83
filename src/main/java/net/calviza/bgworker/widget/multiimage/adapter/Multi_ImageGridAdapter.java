/*
 * Grid adapter for the image picker. It shows an optional camera cell at position 0, then one cell
 * per Multi_Image, keeps the selected images in a separate list, and loads thumbnails with Glide.
 * Callers give data with setData and change selection with select or setDefaultSelected.
 * setDefaultSelected must come after setData, because paths are matched against the current data
 * and setData clears the selection. setItemSize makes the cells square, and each change calls
 * notifyDataSetChanged so the grid redraws.
 */
package net.calviza.bgworker.widget.multiimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calviza.bgworker.R;
import net.calviza.bgworker.widget.multiimage.bean.Multi_Image;

public class Multi_ImageGridAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private boolean showCamera = true;
    private boolean showSelectIndicator = true;

    private List<Multi_Image> mMultiImages = new ArrayList<Multi_Image>();
    /**
     * Holds entries taken from mMultiImages. Membership checks use List.contains, so they follow
     * Multi_Image equality.
     */
    private List<Multi_Image> mSelectedMultiImages = new ArrayList<Multi_Image>();

    /**
     * Stays 0 until setItemSize is called. While it is 0, bindData loads no images and cells keep
     * the full-size default params.
     */
    private int mItemSize;
    private AbsListView.LayoutParams mItemLayoutParams;

    public Multi_ImageGridAdapter(Context context, boolean showCamera) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        // 默认设置满屏宽度
        mItemLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
    }

    /**
     * 是否显示选择指示器
     */
    public void showSelectIndicator(boolean b) {
        showSelectIndicator = b;
    }

    public void setShowCamera(boolean b) {
        // Returning early when nothing changes avoids a needless refresh.
        if (showCamera == b) return;

        showCamera = b;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * 选择某个图片，改变选择状态
     *
     * @param image
     */
    public void select(Multi_Image image) {
        // Toggles the image, so selecting the same image twice restores its original state.
        if (mSelectedMultiImages.contains(image)) {
            mSelectedMultiImages.remove(image);
        } else {
            mSelectedMultiImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * 通过图片路径设置默认选择
     *
     * @param resultList
     */
    public void setDefaultSelected(ArrayList<String> resultList) {
        // Paths with no matching image are skipped. Existing selections are kept, not cleared
        // first.
        for (String path : resultList) {
            Multi_Image image = getImageByPath(path);
            if (image != null) {
                mSelectedMultiImages.add(image);
            }
        }
        if (mSelectedMultiImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    private Multi_Image getImageByPath(String path) {
        if (mMultiImages != null && mMultiImages.size() > 0) {
            for (Multi_Image image : mMultiImages) {
                // Paths are compared without regard to case.
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    /**
     * 设置数据集
     *
     * @param multiImages
     */
    public void setData(List<Multi_Image> multiImages) {
        // The selection is always cleared. A non-empty list is kept as given, while a null or
        // empty one clears the current list in place. After an earlier non-empty setData, that
        // current list is the caller's own list.
        mSelectedMultiImages.clear();

        if (multiImages != null && multiImages.size() > 0) {
            mMultiImages = multiImages;
        } else {
            mMultiImages.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 重置每个Column的Size
     *
     * @param columnWidth
     */
    public void setItemSize(int columnWidth) {
        // An unchanged width returns early. Otherwise each cell becomes a square of columnWidth;
        // for example, 240 gives 240 by 240.
        if (mItemSize == columnWidth) {
            return;
        }
        mItemSize = columnWidth;
        mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        // With the camera shown there is one extra cell. Five images give 6 cells, and position 3
        // maps to image index 2 in getItem.
        return showCamera ? mMultiImages.size() + 1 : mMultiImages.size();
    }

    @Override
    public Multi_Image getItem(int position) {
        if (showCamera) {
            if (position == 0) {
                // The camera position has no image; bindData ignores the null it returns.
                return null;
            }
            return mMultiImages.get(position - 1);
        } else {
            return mMultiImages.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            // The camera cell is inflated fresh each time, and its tag is cleared. If that view is
            // later recycled for an image cell, the null tag forces a new inflate below.
            convertView = mInflater.inflate(R.layout.multi_list_item_camera, parent, false);
            convertView.setTag(null);
        } else if (type == TYPE_NORMAL) {
            ViewHolde holde = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.multi_list_item_image, parent, false);
                holde = new ViewHolde(convertView);
            } else {
                holde = (ViewHolde) convertView.getTag();
                if (holde == null) {
                    convertView = mInflater.inflate(R.layout.multi_list_item_image, parent, false);
                    holde = new ViewHolde(convertView);
                }
            }
            if (holde != null) {
                holde.bindData(getItem(position));
            }
        }

        /** Fixed View Size */
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
        // Params are replaced only when the height differs from mItemSize. With mItemSize 0 and
        // the MATCH_PARENT default (height -1), they are reset on every call.
        if (lp.height != mItemSize) {
            convertView.setLayoutParams(mItemLayoutParams);
        }

        return convertView;
    }

    class ViewHolde {
        ImageView image;
        ImageView indicator;
        View mask;

        ViewHolde(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            indicator = (ImageView) view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);

            // Storing the holder as the view's tag lets getView reuse it when the view is
            // recycled.
            view.setTag(this);
        }

        void bindData(final Multi_Image data) {
            if (data == null) return;
            // 处理单选和多选状态
            if (showSelectIndicator) {
                indicator.setVisibility(View.VISIBLE);
                // Each cell checks selection by a linear search of the selected list.
                if (mSelectedMultiImages.contains(data)) {
                    // 设置选中状态
                    indicator.setImageResource(R.drawable.multi_btn_selected);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    // 未选择
                    indicator.setImageResource(R.drawable.multi_btn_unselected);
                    mask.setVisibility(View.GONE);
                }
            } else {
                indicator.setVisibility(View.GONE);
            }
            File imageFile = new File(data.path);
            if (mItemSize > 0) {
                // 显示图片
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mItemSize, mItemSize);
                image.setLayoutParams(params);
                // The placeholder shows until Glide finishes loading the file, cropped to fill the
                // square.
                Glide.with(mContext)
                        .load(imageFile)
                        .placeholder(R.drawable.multi_default_error)
                        .centerCrop()
                        .into(image);
            }
        }
    }

}
