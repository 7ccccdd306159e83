/*
 * Binds a list of Partner beans to list rows. Each row shows a group name, a nickname, a join
 * count, the partner's avatar and a background image fetched over Volley. The constructor gathers
 * the shared objects once: the icon helper, the request queue, the download base URL and a
 * bitmap-cached ImageLoader. getView reuses rows through a ViewHolder stored as the row tag. Each
 * avatar carries its Partner as a tag, so this adapter's onClick can open that user's profile, or
 * prompt for registration when nobody is logged in.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.Partner;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoVolley;

public class PartnerAdapter extends BaseAdapter  implements View.OnClickListener{
    
    private Context mContext;
    
    private CurrentUserInfos mCurrentUserInfos = null;
    
    /**
     * The list is held by reference, not copied, and getCount and getItem read it directly. It
     * must not be null, and the caller must call notifyDataSetChanged after changing it.
     */
    private List<Partner> mList;
    private RequestQueue mQueue;
    private UserIconHelper mUserIconHelper;
    
    private LayoutInflater mInflater;

    /**
     * The base url of download image.
     */
    private String mFileUrlBase;
    /**
     * This loader is built on the shared queue and the BitmapCache, so a background image already
     * in the cache is served without a new network request.
     */
    private ImageLoader mImageLoader;

    public PartnerAdapter(Context context,List<Partner> list) {
        super();
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        mUserIconHelper = UserIconHelper.getInstance(context);
        mUserIconHelper = UserIconHelper.getInstance(context);
        
        mQueue = GoVolley.getRequestQueue();
        mFileUrlBase = GoRoute.getsInstance(context
                .getApplicationContext()).getDownloadURL();
        mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstace());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Partner getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the slot and not the partner when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for new rows; a recycled row takes its holder back
        // from the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.adapter_partner, null);
            holder = new ViewHolder();
            holder.mMainLayout = (LinearLayout) convertView.findViewById(R.id.partner_layout);
            holder.mTitle = (TextView) convertView.findViewById(R.id.about_title);
            holder.mAvator = (GoNetworkImageView) convertView.findViewById(R.id.about_avator);
            holder.mNickname = (TextView) convertView.findViewById(R.id.about_nickname);
            holder.mJoin = (TextView) convertView.findViewById(R.id.about_join);
            holder.mPartnerImage = (ImageView) convertView.findViewById(R.id.about_partner);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Padding is set in both branches because a recycled row may have last shown position 0 or
        // any other row. The first row gets the dp_22 top gap and every other row gets dp_12.
        if(position ==0){
            int top = (int) ValuesUtil.getDimension(R.dimen.dp_22);
            holder.mMainLayout.setPadding(0, top, 0, 0);
        }else{
            int top = (int) ValuesUtil.getDimension(R.dimen.dp_12);
            holder.mMainLayout.setPadding(0, top, 0, 0);
        }
        
        Partner bean = getItem(position);
        String title = "";
        String nickname = "";
        int join =1;
        
        // Null or empty group names and nicknames become empty strings, so a recycled row never
        // keeps the previous row's text.
        if(Tools.isEmpty(bean.getGroupName())){
            title= "";
        }else{
            title= bean.getGroupName() ;
        }
        
        if(Tools.isEmpty(bean.getNickname())){
            nickname ="";
        }else{
            nickname =bean.getNickname();
        }
        
        // A member count below one is shown as 1. For example, getMemberNum() of 0 or -3 leaves
        // join at 1, while 5 gives 5, and the participant suffix is appended to that number.
        if(bean.getMemberNum()>=1){
            join = bean.getMemberNum();
        }
        
        holder.mTitle.setText(title);
        holder.mNickname.setText(nickname);
        holder.mJoin.setText(join+"人参与");
        

        mUserIconHelper.showUserIcon(holder.mAvator, bean.getUid(), bean.getUserIcon());
        
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.mPartnerImage,
                R.drawable.about_us_partner, R.drawable.about_us_partner);
        // A recycled row may still have a load pending for its previous partner. Cancelling it
        // stops that late image from landing on this row, and the new container is saved so the
        // next rebind can cancel it in turn.
        if(holder.mBgRequest != null){
            holder.mBgRequest.cancelRequest();
        }
        // The image URL is the download base followed by the bean's background path. The
        // about_us_partner drawable shows while the image loads and also if the load fails.
        holder.mBgRequest = mImageLoader.get(mFileUrlBase + bean.getBgImg(), imageListener);
             
        // The bean is stored on the avatar view, so onClick knows which partner was tapped without
        // looking up a position.
        holder.mAvator.setTag(bean);
        holder.mAvator.setOnClickListener(this);
        
        return convertView;
    }
    
    @Override
    public void onClick(View v) {
        // Only avatar clicks reach here, because getView registers this listener on the avatar
        // views alone.
        switch (v.getId()) {
            case R.id.about_avator:
                Partner bean = (Partner) v.getTag();
                // A user who is not logged in is sent to the registration prompt instead of the
                // profile.
                if(!CurrentUserInfos.getInstance().hasLogin()){
                    UIHelper.hintRegister(mContext);
                }else{
                    UIHelper.showFriendInfo(mContext, bean.getUid(), 7);
                }
            break;           
        default:
            break;
        }
    }

    public class ViewHolder{
        private LinearLayout mMainLayout;
        private TextView mTitle;
        private GoNetworkImageView mAvator;
        private TextView mNickname;
        private TextView mJoin;
        private ImageView mPartnerImage;
        /**
         * The pending background load for this row, kept so that it can be cancelled when the row
         * is reused.
         */
        private ImageLoader.ImageContainer mBgRequest;
    }
    
}
