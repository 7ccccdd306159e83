/*
 * Shows a guide's detail page from a guide id passed in the start extras. initView installs a
 * scroll listener that fades the title bar in, then asks UserGuideDetailVM to load the details for
 * that id. The public setters fill each section: banner, personal info, authentication rows, tags,
 * story, comments, car and services. Most of them rebuild their container from inflated item
 * layouts and hide a section whose data is empty. Clicks open the story, comments, service
 * details, chat or sharing, most of them logging an analytics event first. The like action goes
 * through AccountMgr before it reaches the view model.
 */
package net.calviza.taldevel.user.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.frame.IView;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.widget.TabLayout;
import com.common.widget.scrollchanged.IScrollViewListener;
import com.common.widget.scrollchanged.ObservableScrollView;
import com.common.widget.tagflow.TagBaseAdapter;
import com.common.widget.tagflow.TagCloudLayout;
import com.hadlink.rvhelpperlib.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.user.net.request.UserGuideDetailRequest;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;
import net.calviza.taldevel.user.viewmodel.UserGuideDetailVM;

/**
 * 导游详情页面
 */

public class UserGuideDetailAty extends BaseActivity<UserGuideDetailAty, UserGuideDetailVM> implements IView {

    /**
     * Id of the guide shown. It is read from the extras and reused in the load request and in
     * every link and bundle built here.
     */
    private long guideId;
    /**
     * Service type of the last row that got a category header in setService. It is a field, so its
     * value also carries over between calls.
     */
    private String lastServiceTypeName;
    /**
     * Extra key for the guide id, used both to read this page's extras and to pass the id on to
     * the comments page.
     */
    public static final String GUIDEID= "guideId";

    @BindView(R.id.convenientBanner)
    SimpleImageBanner convenientBanner;
    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.mSex)
    ImageView mSex;
    @BindView(R.id.mName)
    TextView mName;
    @BindView(R.id.mTitleName)
    TextView mTitleName;
    @BindView(R.id.mProfession)
    TextView mProfession;
    @BindView(R.id.mDescription)
    TextView mDescription;
    @BindView(R.id.mScrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.mTitleTop)
    FrameLayout mTitleTop;
    @BindView(R.id.mAuthLinearlayout)
    LinearLayout mAuthLinearlayout;
    @BindView(R.id.mTagFlow)
    TagCloudLayout mTagFlow;
    @BindView(R.id.mStory)
    LinearLayout mStory;
    @BindView(R.id.mTextTitle)
    TextView mTextTitle;

    @BindView(R.id.mAllHead4)
    RelativeLayout mAllHead4;

    @BindView(R.id.mCommonLayout)
    LinearLayout mCommonLayout;
    @BindView(R.id.mShowView)
    View mShowView;
    @BindView(R.id.mMoreBtn)
    TextView mMoreBtn;

    @BindView(R.id.mAllHead5)
    LinearLayout mAllHead5;
    @BindView(R.id.mCarName)
    TextView mCarName;
    @BindView(R.id.mSeat)
    TextView mSeat;
    @BindView(R.id.mCarImage)
    ImageView mCarImage;

    @BindView(R.id.mAllHead6)
    LinearLayout mAllHead6;

    private ShareDialog shareDialog;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // The extra is read as an object and cast to long, so it must have been stored as a Long
        // (for example with putLong, as onClick does).
        guideId= (long) extras.get(GUIDEID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Installed before the data request, so the title bar state follows the scroll from the
        // start.
        mScrollView.setScrollViewListener(new IScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The threshold is 190dp in pixels, about 570px on a 3x density screen. Below it
                // the title bar is fully transparent and the name in it is hidden, so the name
                // appears only once the header has scrolled past.
                if(y< DensityUtils.dip2px(mContext,190)){
                    mTitleTop.setAlpha(0);
                    mTitleName.setVisibility(View.INVISIBLE);
                }else {
                    mTitleTop.setAlpha(1);
                    mTitleName.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts loading the details for guideId, which getBundleExtras must already have set.
        getViewModel().getGuideDetail(guideId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_guidedetail;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<UserGuideDetailVM> getViewModelClass() {
        return UserGuideDetailVM.class;
    }

    /**
     * 初始化BGABanner
     */
    public void showBGABanner(List<BannerItem> items) {
        // Turns the title and indicator off and starts auto-scrolling through the given items.
        convenientBanner.setSource(items).setTitleShow(false).setIndicatorShow(false)
                .startScroll();
    }

    @OnClick({R.id.mMoreStoryBtn, R.id.mMoreBtn, R.id.mShare,R.id.mChatMe})
    public void onClick(View view) {
        // Dispatches by view id for the four views wired in the view binder. Every branch except
        // share logs its own analytics event first.
        switch (view.getId()) {
            case R.id.mMoreStoryBtn:
                MobclickAgent.onEvent(mContext,"ac01050201");
                // The story page URL is the story base URL with the guide id appended.
                SpecialTopicActivity.startAty(mContext, false, Cons.HttpUrl.getGuideStory() + guideId, 2);
                break;
            case R.id.mMoreBtn:
                MobclickAgent.onEvent(mContext,"ac01050202");
                Bundle bundle = new Bundle();
                // Stored with putLong under GUIDEID, the same key and type this page reads.
                bundle.putLong(GUIDEID, guideId);
                readyGo(CommentsActivity_1.class, bundle);
                break;
            case R.id.mShare:
                share();
                break;
            case R.id.mChatMe:
                MobclickAgent.onEvent(mContext,"ac01050204");
                CharWithGuide();
                break;
        }
    }

    /**
     * 分享
     */
    public void share() {
        // The share link is the guide detail URL plus the guide id; the title and content are
        // fixed texts.
        ShareBean bean = new ShareBean();
        bean.title = "加入走天下,更多出色达人与您同行！";
        bean.content = "下载安装走天下APP,注册成功后即可获得走天下出行优惠券哦！";
        bean.HttpUrl = Cons.HttpUrl.getGuideDetail() + guideId;
        // The dialog is kept in the field so onActivityResult can pass results on to it. Each
        // share replaces the previous dialog.
        shareDialog = new ShareDialog(mContext, bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareDialog stays null until share has run once, hence the check.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 与导游聊天
     */
    public void CharWithGuide() {
        // The chat id for the guide's user id comes back through a callback. The chat screen opens
        // only inside that callback, with the id it returns.
        AccountMgr.INSTANCE.getEaseIdFromUserId(this, guideId, new AccountMgr.IGetEaseId() {

            @Override
            public void onGet(String string) {
                AccountMgr.INSTANCE.jumpChatDetail(mContext, string, false);
            }
        });
    }


    /**
     * 个人信息
     *
     * @param facePath    头像路径
     * @param name        名字
     * @param sex         性别
     * @param profession  职业
     * @param description 自己的简介
     */
    public void initPersonDeta(String facePath, String name, int sex, String profession, String description) {
        ImageUtil.loadRoundImg(mHeadImage, facePath, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        // A sex value of 2 selects the woman icon; any other value selects the man icon.
        Glide.with(mContext)
                .load(sex == 2 ? R.mipmap.ic_guidedetail_woman : R.mipmap.ic_guidedetail_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mSex);
        mName.setText(name);
        // The name is also put on the title bar that the scroll listener reveals.
        mTitleName.setText(name);
        // An empty or null profession hides the row with GONE so it takes no space; the
        // description below is handled the same way.
        if (TextUtils.isEmpty(profession)) mProfession.setVisibility(View.GONE);
        else {
            mProfession.setVisibility(View.VISIBLE);
            mProfession.setText(profession);
        }
        if (TextUtils.isEmpty(description)) mDescription.setVisibility(View.GONE);
        else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(description);
        }
    }

    /**
     * 认证信息
     */
    public void setAuthentication(List<UserGuideDetailRequest.Res.IdentifyListEntity> identifyList) {
        // Old rows are removed first, so a repeat call does not stack them.
        mAuthLinearlayout.removeAllViews();

        UserGuideDetailRequest.Res.IdentifyListEntity item;
        ViewGroup.LayoutParams params = mAuthLinearlayout.getLayoutParams();
        // The height is fixed before the rows are added. Fewer than two entries, including none,
        // get 100dp; otherwise each entry gets 50dp plus 20dp in total, so 3 entries give 170dp.
        if (identifyList.size() < 2)
            params.height = DensityUtils.dip2px(mContext, 100);
        else
            params.height =DensityUtils.dip2px(mContext, identifyList.size() * 50 + 20);
        mAuthLinearlayout.setLayoutParams(params);

        for (int i = 0; i < identifyList.size(); i++) {
            item = identifyList.get(i);
            View authView = View.inflate(mContext, R.layout.item_guidedetail_auth, null);
            ImageUtil.loadRoundImg((ImageView) authView.findViewById(R.id.mTitle), item.logo, ImageType.RemoteUrl);

            // The detail text depends on ideType. Values that fail the checks, and all other
            // types, show the name with the verified label.
            switch (item.ideType) {
                case 2:
                    if (!TextUtils.isEmpty(item.ideValue) && item.ideValue.contains("@"))
                        ((TextView) authView.findViewById(R.id.mTitle1Detai)).setText(item.name + ":*****" +
                                item.ideValue.substring(item.ideValue.indexOf("@")));
                    else
                        ((TextView) authView.findViewById(R.id.mTitle1Detai)).setText(item.name + ":已认证");
                    break;
                case 3:
                    // For type 3, an 11-character value keeps its first 4 characters and masks the
                    // last 7, so "12345678901" shows name + ":1234*******"; any other length shows
                    // the verified label.
                    if (!TextUtils.isEmpty(item.ideValue) && item.ideValue.length() == 11)
                        ((TextView) authView.findViewById(R.id.mTitle1Detai)).setText(item.name + ":" +
                                item.ideValue.substring(0, item.ideValue.length() - 7) + "*******");
                    else
                        ((TextView) authView.findViewById(R.id.mTitle1Detai)).setText(item.name + ":已认证");
                    break;
                default:
                    ((TextView) authView.findViewById(R.id.mTitle1Detai)).setText(item.name + ":已认证");
                    break;
            }
            mAuthLinearlayout.addView(authView);
        }
    }

    /**
     * 故事标签
     */
    public void setStoryTag(List<UserGuideDetailRequest.Res.LabelsEntity> labels) {
        List<String> labelss = new ArrayList<>();
        // Only labels whose click equals 1 are shown, in list order.
        for (UserGuideDetailRequest.Res.LabelsEntity label : labels) {
            if (label.click == 1) labelss.add(label.name);
        }
        mTagFlow.setAdapter(new TagBaseAdapter(mContext, labelss), true);
    }


    /**
     * 故事内容
     */
    public void setStoryContent(UserGuideDetailRequest.Res.GuideStoryEntity guideStory) {

        // Clears the previous story paragraphs and sets the title before rebuilding.
        mStory.removeAllViews();
        mTextTitle.setText(guideStory.title);

        // The view model splits the story into text items; at most the first six become TextViews.
        List<String> contentItems= getViewModel().readStringXmlOut(guideStory.story);

        // Height cap for the story area, 123dp in pixels, applied once layout is done.
        final int maxHeight= DensityUtils.dip2px(mContext,123);
        for(int i=0; i<contentItems.size() && i<6; i++) {
            TextView textView= (TextView) View.inflate(mContext,R.layout.item_guide_storytext,null);
            textView.setText(contentItems.get(i));
            mStory.addView(textView);
        }

        // The cap needs the measured height of the added paragraphs, so it runs in a global layout
        // listener.
        mStory.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout(){
                // The listener removes itself first so the height is set only once; otherwise
                // setLayoutParams would trigger another layout and run it again. This removal call
                // needs API 16, hence the TargetApi annotation.
                mStory.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //布局完成后把故事区域的高度限制在最大高度内
                ViewGroup.LayoutParams params=mStory.getLayoutParams();
                // A story shorter than the cap is pinned to its measured height; a taller one is
                // cut to the cap, so a 200dp story shows 123dp.
                if(mStory.getHeight()<maxHeight) {
                    params.height= mStory.getHeight();
                } else {
                    params.height=maxHeight;
                }
                mStory.setLayoutParams(params);
            }
        });
    }


    /**
     * 设置评价
     */
    public void setEvaluate(List<UserGuideDetailRequest.Res.GuideCommentsEntity> guideComments) {
        // An empty list hides the whole comments section; otherwise the section is shown and its
        // rows rebuilt.
        if (guideComments.size() == 0) mAllHead4.setVisibility(View.GONE);
        else {
            mAllHead4.setVisibility(View.VISIBLE);

            mCommonLayout.removeAllViews();
            UserGuideDetailRequest.Res.GuideCommentsEntity item;

            for (int i = 0; i < guideComments.size(); i++) {
                // Each row shows the name, the content and the date; createAt is multiplied by
                // 1000 to turn seconds into milliseconds before formatting as yyyy-MM-dd. The
                // rating minus one goes to the tab layout, so a rating of 5 selects 4.
                item = guideComments.get(i);
                // At most the first three comments are inflated; the loop stops at the third.
                View item_guide_common = View.inflate(mContext, R.layout.item_guidedetail_common, null);
                ((TextView) item_guide_common.findViewById(R.id.mHeadName)).setText(item.name);
                ((TextView) item_guide_common.findViewById(R.id.mHeadContent)).setText(item.content);
                ((TextView) item_guide_common.findViewById(R.id.mHeadTime)).setText(DateUtils.getDateByLongWithFormat(item.createAt * 1000L, "yyyy-MM-dd"));
                ((TabLayout) item_guide_common.findViewById(R.id.mHeadTag)).setSelectNumber(item.rating - 1);
                ImageUtil.loadRoundImg((ImageView) item_guide_common.findViewById(R.id.mHead), item.logo, ImageType.RemoteUrl, R.drawable.ease_default_avatar);

                ImageView mHeadImage = (ImageView) item_guide_common.findViewById(R.id.mHeadImage);
                // An empty images value or the literal text "null" hides the comment photo.
                if (TextUtils.isEmpty(item.images) || "null".equals(item.images))
                    mHeadImage.setVisibility(View.GONE);
                else {
                    mHeadImage.setVisibility(View.VISIBLE);
                    ImageUtil.loadImg(mHeadImage, item.images, ImageType.RemoteUrl);
                }
                mCommonLayout.addView(item_guide_common);
                // When the third comment (index 2) is added, mShowView is hidden, the more
                // button appears and no further comments are added. At an earlier index
                // mShowView is set visible.
                if (i == 2) {
                    mShowView.setVisibility(View.GONE);
                    mMoreBtn.setVisibility(View.VISIBLE);
                    break;
                } else mShowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化汽车信息
     */
    public void setCarInfo(UserGuideDetailRequest.Res.GuideCarEntity guideCar) {
        // The car section needs a car with both a brand and an images value; if any of these is
        // missing, the section is hidden.
        if (guideCar == null || TextUtils.isEmpty(guideCar.brand) || TextUtils.isEmpty(guideCar.images))
            mAllHead5.setVisibility(View.GONE);
        else {
            mAllHead5.setVisibility(View.VISIBLE);
            String images[] = guideCar.images.split(",");
            // split drops trailing empty strings, so a value such as "," yields no elements and
            // nothing loads. Otherwise the first entry is shown: "a.jpg,b.jpg" loads a.jpg.
            if (images.length >= 1) ImageUtil.loadImg(mCarImage, images[0], ImageType.RemoteUrl);
            mCarName.setText(guideCar.brand);
            // Shows the seat count with a fixed suffix.
            mSeat.setText(guideCar.seats+"座");
        }
    }

    /**
     * 服务
     *
     * @param productsEntities 服务列表
     */
    public void setService(List<UserGuideDetailRequest.Res.ProductsEntity> productsEntities, int userId, String head, String name) {
        // An empty list hides the services section; otherwise the section is shown and its rows
        // rebuilt.
        if (productsEntities.size() == 0) mAllHead6.setVisibility(View.GONE);
        else {
            mAllHead6.setVisibility(View.VISIBLE);

            mAllHead6.removeAllViews();

            View item_guidetail_servicenew;

            for (int i = 0; i < productsEntities.size(); i++) {
                // final because the click listeners of this row capture it.
                final UserGuideDetailRequest.Res.ProductsEntity productsEntity = productsEntities.get(i);

                item_guidetail_servicenew = View.inflate(mContext, R.layout.item_guidetail_servicenew2, null);
                ((TextView) item_guidetail_servicenew.findViewById(R.id.mService1Title)).setText(productsEntity.title);
                ((TextView) item_guidetail_servicenew.findViewById(R.id.mService1Price)).setText("" + productsEntity.price);
                ((TextView) item_guidetail_servicenew.findViewById(R.id.mSee)).setText("" + productsEntity.views);
                final TextView mLoveText = (TextView) item_guidetail_servicenew.findViewById(R.id.mLoveText);
                mLoveText.setText("" + productsEntity.likes);

                //分类标题
                TextView mTitle = (TextView) item_guidetail_servicenew.findViewById(R.id.mTitle);
                // A category header appears only when the type differs, ignoring case, from
                // lastServiceTypeName. Types "Car", "car", "Tour" show headers on the first and
                // third rows. An empty or null type always shows a header and becomes the new last
                // type.
                if (!TextUtils.isEmpty(productsEntity.serviceTypeName) && productsEntity.serviceTypeName.equalsIgnoreCase(lastServiceTypeName))
                    mTitle.setVisibility(View.GONE);
                else {
                    lastServiceTypeName = productsEntity.serviceTypeName;
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(productsEntity.serviceTypeName);
                }
                //点击查看全文或者查看详情
                ((Button) item_guidetail_servicenew.findViewById(R.id.mService1Btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("service_list_item_id_for_details", productsEntity.id);
                        readyGo(ServiceDetailsActivity.class, bundle);
                        MobclickAgent.onEvent(mContext,"ac01050203");
                    }
                });

                // The detail area opens the same page as the button above, with the product id
                // under the same key and the same event.
                item_guidetail_servicenew.findViewById(R.id.mServiceDetail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext,"ac01050203");
                        Bundle bundle = new Bundle();
                        bundle.putInt("service_list_item_id_for_details", productsEntity.id);
                        readyGo(ServiceDetailsActivity.class, bundle);
                    }
                });

                ImageView mSpecialOffer = (ImageView) item_guidetail_servicenew.findViewById(R.id.mSpecialOffer);
                // discountType 1 and 2 each pick their badge. Other values use INVISIBLE, which
                // keeps the badge's space in the row.
                if (productsEntity.discountType == 1) {
                    mSpecialOffer.setBackgroundResource(R.mipmap.ic_dispaly_1);
                    mSpecialOffer.setVisibility(View.VISIBLE);
                } else if (productsEntity.discountType == 2) {
                    mSpecialOffer.setBackgroundResource(R.mipmap.ic_dispaly_2);
                    mSpecialOffer.setVisibility(View.VISIBLE);
                } else
                    mSpecialOffer.setVisibility(View.INVISIBLE);

                final ImageView mLoveImage = (ImageView) item_guidetail_servicenew.findViewById(R.id.mLoveImage);
                // The like image starts selected only when hasLike is 1.
                if (productsEntity.hasLike == 1)
                    mLoveImage.setSelected(true);
                else
                    mLoveImage.setSelected(false);
                mLoveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The like request is wrapped in a Runnable handed to
                        // AccountMgr.jumpTarget with StartType.User, so it runs only when
                        // jumpTarget runs it. The request receives this row's like image and count
                        // views.
                        AccountMgr.INSTANCE.jumpTarget(UserGuideDetailAty.this, new Runnable() {
                            @Override
                            public void run() {
                                getViewModel().getLike(productsEntity.id, mLoveImage, mLoveText);
                            }
                        }, IAccountStatus.StartType.User);
                    }
                });

                // Only the first comma-separated image is loaded; an empty images value leaves the
                // image view unchanged.
                if (!TextUtils.isEmpty(productsEntity.images))
                    ImageUtil.loadImg((ImageView) item_guidetail_servicenew.findViewById(R.id.mImage),
                            productsEntity.images.split(",")[0], ImageType.RemoteUrl);

                mAllHead6.addView(item_guidetail_servicenew);
            }
        }
    }
}
