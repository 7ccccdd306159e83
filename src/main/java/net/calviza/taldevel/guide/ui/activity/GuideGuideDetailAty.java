/*
 * Shows one guide's detail page. The guide id comes from the launch extras, and the page asks
 * GuideGuideDetailVM for the details in initView and again whenever the ReFreshGuideEdit bus event
 * arrives. Public setters fill each section of the screen from the detail response entities:
 * banner, profile, verification rows, tags, story, comments, car and services. Most setters clear
 * their container before adding rows, so a repeat fetch replaces content rather than appending to
 * it. Clicks open the story page, the comment list, the share dialog or the edit screen, all keyed
 * by the same guideId.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import com.common.util.ToastUtils;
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
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.guide.viewmodel.GuideGuideDetailVM;
import net.calviza.taldevel.user.net.request.UserGuideDetailRequest;
import net.calviza.taldevel.user.ui.activity.CommentsActivity_1;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;

import org.simple.eventbus.Subscriber;

public class GuideGuideDetailAty extends BaseActivity<GuideGuideDetailAty, GuideGuideDetailVM> implements IView {

    /**
     * Created on each share and kept so onActivityResult can forward results to it; it stays null
     * until the first share.
     */
    private ShareDialog shareDialog;

    /**
     * Set once from the extras, then reused by every fetch, click target and share link.
     */
    private long guideId;

    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.mSex)
    ImageView mSex;
    @BindView(R.id.mName)
    TextView  mName;
    @BindView(R.id.mTitleName)
    TextView  mTitleName;
    @BindView(R.id.mProfession)
    TextView  mProfession;
    @BindView(R.id.mDescription)
    TextView  mDescription;
    @BindView(R.id.mScrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.mTitleTop)
    FrameLayout mTitleTop;

    @BindView(R.id.convenientBanner)
    SimpleImageBanner convenientBanner;

    @BindView(R.id.mAuthLinearlayout)
    LinearLayout mAuthLinearlayout;

    @BindView(R.id.mTagFlow)
    TagCloudLayout mTagFlow;
    @BindView(R.id.mStory)
    LinearLayout   mStory;
    @BindView(R.id.mAllHead4)
    RelativeLayout mAllHead4;
    @BindView(R.id.mCommonLayout)
    LinearLayout   mCommonLayout;
    @BindView(R.id.mShowView)
    View           mShowView;
    @BindView(R.id.mMoreBtn)
    TextView       mMoreBtn;
    @BindView(R.id.mAllHead5)
    LinearLayout   mAllHead5;
    @BindView(R.id.mCarName)
    TextView       mCarName;
    @BindView(R.id.mSeat)
    TextView       mSeat;
    @BindView(R.id.mCarImage)
    ImageView      mCarImage;
    @BindView(R.id.mAllHead6)
    LinearLayout   mAllHead6;
    @BindView(R.id.mTextTitle)
    TextView       mTextTitle;
    /**
     * Service type heading of the previous product row, used by setService to show a heading only
     * when the type changes.
     */
    private String lastServiceTypeName;


    public static final String GUIDEID = "guideId";

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // The extra must be stored as a Long. A missing key yields null, and unboxing that null
        // throws.
        guideId = (Long)extras.get(GUIDEID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_guidedetail;
    }

    @Override
    public Class<GuideGuideDetailVM> getViewModelClass() {
        return GuideGuideDetailVM.class;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mScrollView.setScrollViewListener(new IScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The threshold is recomputed in pixels on every scroll event. At 3x density, for
                // example, 190dp is 570px.
                int height = DensityUtils.dip2px(mContext, 190); //透明到不透明
                // The title bar is either fully transparent or fully opaque, with nothing in
                // between. At 3x density, a scroll of 569px keeps it hidden and 570px shows it
                // together with the name.
                if(y < height){
                    //透明
                    mTitleTop.setAlpha(0);
                    mTitleName.setVisibility(View.INVISIBLE);
                }else{

                    mTitleTop.setAlpha(1f);
                    mTitleName.setVisibility(View.VISIBLE);
                }
            }
        });
        // Requested only after the scroll listener is in place; refreshGuideDetail repeats the
        // same call later.
        getViewModel().getGuideDetail(guideId);
    }

    public void showBGABanner(List<BannerItem> bannerItems) {
        // Titles and indicator are switched off and auto-scrolling starts as soon as the items are
        // set.
        convenientBanner.setSource(bannerItems)
                .setTitleShow(false)
                .setIndicatorShow(false)
                .startScroll();

    }

    @OnClick({R.id.mMoreStoryBtn, R.id.mMoreBtn, R.id.mShare, R.id.mEdit})
    public void onClick(View view) {
        // The view ids here must match the ones listed in @OnClick for a click to reach a branch.
        switch (view.getId()) {
            case R.id.mMoreStoryBtn:
                MobclickAgent.onEvent(mContext,"ac01050201");
                Bundle storyBundle = new Bundle();
                // The story page gets a URL built by appending the numeric guideId to the story
                // base address.
                storyBundle.putString("load_url", Cons.HttpUrl.getGuideStory()+guideId);
                readyGo(SpecialTopicActivity.class,storyBundle);
                break;
            case R.id.mMoreBtn:
                MobclickAgent.onEvent(mContext,"ac01050202");
                Bundle bundle = new Bundle();
                // Each target reads its own key. This one uses "guideId", while the edit screen
                // below expects "Guideid".
                bundle.putLong("guideId", guideId);
                readyGo(CommentsActivity_1.class, bundle);
                break;
            case R.id.mShare:
                share();
                break;
            case R.id.mEdit:
                MobclickAgent.onEvent(mContext,"ac050101");
                Bundle editBundle = new Bundle();
                // StyleState tells GuideEditOwnAty which mode to open in; here it is set to its
                // Guide constant.
                editBundle.putLong("Guideid", guideId);
                editBundle.putInt("StyleState", GuideEditOwnAty.Guide);
                readyGo(GuideEditOwnAty.class, editBundle);
                break;
        }
    }

    public void share() {
        // The share link is the guide detail address followed by guideId; title and content are
        // fixed texts.
        ShareBean bean = new ShareBean();
        bean.title = "加入走天下,更多出色达人与您同行！";
        bean.content = "下载安装走天下APP,注册成功后即可获得走天下出行优惠券哦！";
        bean.HttpUrl = Cons.HttpUrl.getGuideDetail() + guideId;
        shareDialog = new ShareDialog(mContext, bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after share has run at least once; before that, the field is
        // still null.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * sex equal to 2 picks the woman icon, and any other value, including 0 or unknown codes,
     * picks the man icon.
     */
    public void initPersonDeta(String headUrl, String name, int sex, String professional, String declares) {

        //设置头像
        ImageUtil.loadRoundImg(mHeadImage, headUrl, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        //设置性别
        Glide.with(mContext)
                .load(sex == 2 ? R.mipmap.ic_guidedetail_woman : R.mipmap.ic_guidedetail_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存
                .into(mSex);

        // The name also goes into mTitleName, the top bar label that initView shows only once the
        // page has scrolled past 190dp.
        mName.setText(name);
        mTitleName.setText(name);

        // GONE rather than INVISIBLE, so an empty profession or declaration leaves no blank space.
        if (TextUtils.isEmpty(professional)) {
            mProfession.setVisibility(View.GONE);
        } else {
            mProfession.setVisibility(View.VISIBLE);
            mProfession.setText(professional);
        }

        if (TextUtils.isEmpty(declares)) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(declares);
        }

    }

    public void setAuthentication(List<UserGuideDetailRequest.Res.IdentifyListEntity> mIdentityList) {
        // Old rows are removed first, so a refresh does not stack a second copy of them.
        mAuthLinearlayout.removeAllViews();

        ViewGroup.LayoutParams lp = mAuthLinearlayout.getLayoutParams();
        // The container height is fixed from the row count: 100dp for zero or one entries,
        // otherwise 20 + 50 per entry. Three entries, for example, give 170dp.
        if (mIdentityList.size() < 2) {
            lp.height = DensityUtils.dip2px(mContext, 100);
        } else {
            lp.height = DensityUtils.dip2px(mContext, 20 + 50 * mIdentityList.size());
        }
        mAuthLinearlayout.setLayoutParams(lp);

        for (UserGuideDetailRequest.Res.IdentifyListEntity identityEntity : mIdentityList) {
            View itemView = View.inflate(mContext, R.layout.item_guidedetail_auth, null);
            ImageView icon = (ImageView)itemView.findViewById(R.id.mTitle);
            TextView content = (TextView)itemView.findViewById(R.id.mTitle1Detai);

            ImageUtil.loadRoundImg(icon, identityEntity.logo, ImageType.RemoteUrl);
            // ideType 2 and 3 partly mask the stored value; every other type shows only the name
            // with the verified suffix.
            switch (identityEntity.ideType) {
                case 2:
                    // The value is masked only when it contains "@". Five asterisks replace
                    // everything before the first "@", whatever its length, and the rest is kept.
                    if (TextUtils.isEmpty(identityEntity.ideValue) || !identityEntity.ideValue.contains("@")) {
                        content.setText(identityEntity.name + ":已认证");
                    } else {
                        content.setText(identityEntity.name + ":*****"
                                + identityEntity.ideValue.substring(identityEntity.ideValue.indexOf("@")));
                    }
                    break;
                case 3:
                    // Only values exactly 11 characters long are masked; any other length falls
                    // back to the verified suffix.
                    if (TextUtils.isEmpty(identityEntity.ideValue) || identityEntity.ideValue.length() != 11) {
                        content.setText(identityEntity.name + ":已认证");
                    } else {
                        String phone = identityEntity.ideValue;

                        // For an 11-character value this keeps the first 4 characters and replaces
                        // the last 7 with seven asterisks.
                        String fairPhone = phone.substring(0, phone.length() - 7);
                        content.setText(identityEntity.name + ":" + fairPhone + "*******");
                    }
                    break;
                default:
                    content.setText(identityEntity.name + ":已认证");
                    break;
            }
            mAuthLinearlayout.addView(itemView);
        }
    }

    /**
     * Only labels whose click equals 1 become tags, kept in their list order; an empty result
     * still installs an adapter.
     */
    public void setStoryTag(List<UserGuideDetailRequest.Res.LabelsEntity> labels) {
        List<String> tags = new ArrayList<>();

        for (UserGuideDetailRequest.Res.LabelsEntity labelsEntity : labels) {
            if (labelsEntity.click == 1) {
                tags.add(labelsEntity.name);
            }
        }

        mTagFlow.setAdapter(new TagBaseAdapter(mContext,tags),true);
    }

    public void setStoryContent(UserGuideDetailRequest.Res.GuideStoryEntity guideStoryEntity) {
        // Old paragraphs are removed so a refresh replaces the story instead of appending to it.
        mStory.removeAllViews();
        ViewGroup.LayoutParams storyParams = mStory.getLayoutParams();
        // The height is reset to wrap content so the measurement below reflects the new text, not
        // the clamp applied by an earlier call.
        storyParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mStory.setLayoutParams(storyParams);
        mTextTitle.setText(guideStoryEntity.title);
        // The view model turns the raw story into separate paragraph strings.
        List<String> storyList = getViewModel().readStringXmlOut(guideStoryEntity.story);

        final int maxHeight = DensityUtils.dip2px(mContext, 123);

        // At most the first six paragraphs are shown; any beyond that are dropped.
        for (int i = 0; i < storyList.size() && i < 6; i++) {
            TextView textView = (TextView)View.inflate(mContext, R.layout.item_guide_storytext, null);
            textView.setText(storyList.get(i));
            mStory.addView(textView);
        }
        // The height can only be read after layout, so it is clamped in a one-time layout
        // callback.
        mStory.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // The listener removes itself at once, so the clamp runs exactly once per call.
                // That removal method needs API 16, which the annotation acknowledges.
                mStory.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = mStory.getLayoutParams();
                // The box never exceeds 123dp. A story that measures 80dp keeps 80dp, while one
                // that measures 200dp is cut to 123dp.
                if (mStory.getHeight() < maxHeight) {
                    layoutParams.height = mStory.getHeight();
                } else {
                    layoutParams.height = maxHeight;
                }

                mStory.setLayoutParams(layoutParams);
            }
        });
    }

    public void setEvaluate(List<UserGuideDetailRequest.Res.GuideCommentsEntity> guideComments) {
        // An empty list hides the whole comment section. The old rows are then left in place,
        // since removal happens only in the else branch.
        if (guideComments.size() == 0) {
            mAllHead4.setVisibility(View.GONE);
        } else {
            mAllHead4.setVisibility(View.VISIBLE);
            mCommonLayout.removeAllViews();

            for (int i = 0; i < guideComments.size(); i++) {
                UserGuideDetailRequest.Res.GuideCommentsEntity commentsEntity = guideComments.get(i);
                View itemView = View.inflate(mContext, R.layout.item_guidedetail_common, null);
                TextView mHeadName = (TextView)itemView.findViewById(R.id.mHeadName);
                mHeadName.setText(commentsEntity.name);
                TextView mHeadContent = (TextView)itemView.findViewById(R.id.mHeadContent);
                mHeadContent.setText(commentsEntity.content);
                TextView mHeadTime = (TextView)itemView.findViewById(R.id.mHeadTime);
                // createAt is in seconds, and the long literal makes the millisecond product be
                // computed as a long.
                String dateStr = DateUtils.getDateByLongWithFormat(commentsEntity.createAt * 1000L, "yyyy-MM-dd");
                mHeadTime.setText(dateStr);

                TabLayout tabLayout1 = (TabLayout)itemView.findViewById(R.id.mHeadTag);
                // The widget gets the rating minus one, so a rating of 5 passes 4.
                tabLayout1.setSelectNumber(commentsEntity.rating - 1);

                ImageView imageView = (ImageView)itemView.findViewById(R.id.mHead);
                ImageUtil.loadRoundImg(imageView, commentsEntity.logo, ImageType.RemoteUrl, R.drawable.ease_default_avatar);

                ImageView mHeadImage = (ImageView)itemView.findViewById(R.id.mHeadImage);
                // The literal text "null" is treated like an empty image field, so no image slot
                // is shown for it.
                if (TextUtils.isEmpty(commentsEntity.images) || "null".equals(commentsEntity.images)) {
                    mHeadImage.setVisibility(View.GONE);
                } else {
                    mHeadImage.setVisibility(View.VISIBLE);
                    ImageUtil.loadImg(mHeadImage, commentsEntity.images, ImageType.RemoteUrl);
                }

                mCommonLayout.addView(itemView);

                // Visibility is reset on each pass, so the last pass decides the final state. With
                // one or two comments mShowView ends visible. With exactly three it ends hidden
                // and the more button appears, and this method never hides mMoreBtn again.
                if (i == 2) {
                    mShowView.setVisibility(View.GONE);
                    mMoreBtn.setVisibility(View.VISIBLE);
                } else {
                    mShowView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setCarInfo(UserGuideDetailRequest.Res.GuideCarEntity guideCar) {
        // The car section needs both a brand and an image string, or it is hidden.
        if (guideCar == null || TextUtils.isEmpty(guideCar.brand) || TextUtils.isEmpty(guideCar.images)) {
            mAllHead5.setVisibility(View.GONE);
        } else {
            mAllHead5.setVisibility(View.VISIBLE);

            String[] carImages = guideCar.images.split(",");
            // split drops trailing empty parts, so an images value of "," gives an empty array,
            // and this check then skips loading.
            if (carImages.length >= 1) {
                ImageUtil.loadImg(mCarImage, carImages[0], ImageType.RemoteUrl);
            }
            mCarName.setText(guideCar.brand);
            // The seat count is shown with a fixed seat suffix, for example 5 seats.
            mSeat.setText(guideCar.seats + "座");
        }
    }

    /**
     * userId, head and name are accepted but not read in this method.
     */
    public void setService(List<UserGuideDetailRequest.Res.ProductsEntity> products, final int userId, final String head, final String name) {
        if (products.size() == 0) {
            mAllHead6.setVisibility(View.GONE);
        } else {
            mAllHead6.setVisibility(View.VISIBLE);
            mAllHead6.removeAllViews();
            // Reset so the first product always shows its heading; equalsIgnoreCase against null
            // is false.
            lastServiceTypeName = null;
            for (final UserGuideDetailRequest.Res.ProductsEntity product : products) {
                View itemView = View.inflate(mContext, R.layout.item_guidetail_servicenew, null);

                TextView mService1Title = (TextView)itemView.findViewById(R.id.mService1Title);
                mService1Title.setText(product.title);
                TextView mService1Price = (TextView)itemView.findViewById(R.id.mService1Price);
                mService1Price.setText(product.price + "");

                TextView mSee = (TextView)itemView.findViewById(R.id.mSee);
                mSee.setText(product.views + "");
                TextView mLoveText = (TextView)itemView.findViewById(R.id.mLoveText);
                mLoveText.setText(product.likes + "");

                //服务类型
                TextView mTitle = (TextView)itemView.findViewById(R.id.mTitle);
                // A heading appears whenever the type differs from the last one shown, ignoring
                // case. Types A, a, B, A give headings on rows 1, 3 and 4. An empty type also
                // takes the heading branch, with empty text.
                if (TextUtils.isEmpty(product.serviceTypeName)
                        || !product.serviceTypeName.equalsIgnoreCase(lastServiceTypeName)) {
                    lastServiceTypeName = product.serviceTypeName;
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(product.serviceTypeName);
                } else {
                    mTitle.setVisibility(View.GONE);
                }


                Button mService1Btn = (Button)itemView.findViewById(R.id.mService1Btn);
                // INVISIBLE keeps the button's space in the row layout while hiding it.
                mService1Btn.setVisibility(View.INVISIBLE);

                //进入服务详情页面
                View serviceDetail = itemView.findViewById(R.id.mServiceDetail);
                // The final product is captured so each row opens its own service id.
                serviceDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext,"ac01050203");
                        Bundle bundle = new Bundle();
                        bundle.putInt("service_list_item_id_for_details", product.id);
                        bundle.putBoolean("service_state", false);
                        readyGo(ServiceDetailsActivity.class, bundle);
                    }
                });

                ImageView mSpecialOffer = (ImageView)itemView.findViewById(R.id.mSpecialOffer);
                // discountType 1 and 2 pick different badges; any other value hides the badge but
                // keeps its space.
                if (product.discountType == 1) {
                    mSpecialOffer.setBackgroundResource(R.mipmap.ic_dispaly_1);
                    mSpecialOffer.setVisibility(View.VISIBLE);
                } else if (product.discountType == 2) {
                    mSpecialOffer.setBackgroundResource(R.mipmap.ic_dispaly_2);
                    mSpecialOffer.setVisibility(View.VISIBLE);
                } else {
                    mSpecialOffer.setVisibility(View.INVISIBLE);
                }

                ImageView mLoveImage = (ImageView)itemView.findViewById(R.id.mLoveImage);
                if (product.hasLike == 1) {
                    mLoveImage.setSelected(true);
                } else {
                    mLoveImage.setSelected(false);
                }
                // Tapping the heart only shows a toast and does not change the selected state set
                // from hasLike.
                mLoveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(mContext, "导游不能喜欢自己的服务");
                    }
                });

                String mImagesUrl = product.images;
                // Only the first comma-separated URL is loaded; an empty images value leaves the
                // image view as inflated.
                if (!TextUtils.isEmpty(mImagesUrl)) {
                    String[] images = mImagesUrl.split(",");
                    ImageUtil.loadImg((ImageView)itemView.findViewById(R.id.mImage), images[0], ImageType.RemoteUrl);
                }

                mAllHead6.addView(itemView);
            }
        }
    }

    @Subscriber(tag = "ReFreshGuideEdit")
    public void refreshGuideDetail(String reFresh) {
        getViewModel().getGuideDetail(guideId);
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }
}
