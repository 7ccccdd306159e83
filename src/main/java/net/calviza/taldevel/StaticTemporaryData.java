/*
 * Holds process-wide shared state behind one lazily created instance: three default bitmaps,
 * decoded from app resources on first request and then cached, and several lists that setters
 * store and getters return. Lists are kept as the references passed in, so changes made through
 * the caller's reference are seen by later readers, and each getter returns null until its setter
 * has run.
 */
package net.calviza.taldevel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.bean.ImageWall;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.bean.RoomMember;

public class StaticTemporaryData {
    private static StaticTemporaryData mInstance = null;
    /**
     * Each is null until first decoded, and again after a decode that ran out of memory.
     */
    private Bitmap mDefaultIcon = null, mDefaultImageLoading = null, mDefaultImageLoadError = null;
    private ArrayList<ImageZoom> mAllPhotoData = null;
    private ArrayList<ImageZoom> mPickPhotoData = null;
    private ArrayList<ImageWall> mImageWallData = null;
    private List<PoiInfo> mMapPoiSearchResultList = null;
    private List<RoomMember> mAssignRoomMemberList = null;


    /**
     * The outer check skips the lock once the instance exists; the inner check, under the class
     * lock, stops two threads that both saw null from each creating one.
     */
    public static StaticTemporaryData getInstance() {
        if (mInstance == null) {
            synchronized (StaticTemporaryData.class) {
                if (mInstance == null) {
                    mInstance = new StaticTemporaryData();
                }
            }
        }
        return mInstance;
    }

    /**
     * Decodes only on the first call; on OutOfMemoryError it logs the error and returns null,
     * leaving the field null so the next call tries again. The two getters below work the same
     * way.
     */
    public Bitmap getDefaultUserIcon() {
        if (mDefaultIcon == null) {
            try {
                mDefaultIcon = BitmapFactory.decodeResource(TaldeVel.getInstance().getResources(), R.drawable.default_user);
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
                mDefaultIcon = null;
            }
        }
        return mDefaultIcon;
    }

    public Bitmap getDefaultImageLoading() {
        if (mDefaultImageLoading == null) {
            try {
                mDefaultImageLoading = BitmapFactory.decodeResource(TaldeVel.getInstance().getResources(), R.drawable.wg_default_img_480x240);
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
                mDefaultImageLoading = null;
            }
        }
        return mDefaultImageLoading;
    }

    public Bitmap getDefaultImageLoadError() {
        if (mDefaultImageLoadError == null) {
            try {
                mDefaultImageLoadError = BitmapFactory.decodeResource(TaldeVel.getInstance().getResources(), R.drawable.load_error);
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
                mDefaultImageLoadError = null;
            }
        }
        return mDefaultImageLoadError;
    }

    public ArrayList<ImageWall> getImageWallData() {
        return mImageWallData;
    }

    /**
     * Stores the list as given; passing null clears it.
     */
    public void setImageWallData(ArrayList<ImageWall> images) {
        this.mImageWallData = images;
    }

    public ArrayList<ImageZoom> getAllPhotoData() {
        return mAllPhotoData;
    }

    public void setAllPhotoData(ArrayList<ImageZoom> allPhotoData) {
        this.mAllPhotoData = allPhotoData;
    }

    public ArrayList<ImageZoom> getPickPhotoData() {
        return mPickPhotoData;
    }

    public void setPickPhotoData(ArrayList<ImageZoom> pickPhotoData) {
        mPickPhotoData = pickPhotoData;
    }

    public List<PoiInfo> getMapPoiSearchResultList() {
        return mMapPoiSearchResultList;
    }

    public void setMapPoiSearchResultList(List<PoiInfo> poiList) {
        this.mMapPoiSearchResultList = poiList;
    }

    public List<RoomMember> getAssignRoomMemberList() {
        return mAssignRoomMemberList;
    }

    public void setAssignRoomMemberList(List<RoomMember> mAssignRoomMemberList) {
        this.mAssignRoomMemberList = mAssignRoomMemberList;
    }
}
