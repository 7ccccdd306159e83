/*
 * Shows one guide's profile page for the user id passed in the launch intent. onCreate looks up
 * the module interfaces from GuideImpl, binds views and listeners, and then requests the detail
 * data. A successful response, or a cached one delivered through the error callback, flows into
 * DetailDateForNet, which fills every section and prepares the data the edit screen needs. Whether
 * the viewer is this guide decides between the share and chat buttons and the edit button. A
 * "Guide_guideDetailrefresh" event reloads the page two seconds later through a Handler, and
 * opening the edit screen first needs storage read permission.
 */
package net.calviza.guide.ui.aty;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calviza.core.chat.IChat;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.goservice.IGoService;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.GuideDetailInfoBean;
import net.calviza.core.guide.bean.ServiceLikeBean;
import net.calviza.core.launcher.ILauncher;
import net.calviza.core.order.IOrder;
import net.calviza.core.share.IGoShare;
import net.calviza.core.share.ShareArgs;
import net.calviza.core.user.IUserInfo;
import net.calviza.guide.R;
import net.calviza.guide.classimpl.GuideImpl;
import net.calviza.guide.ui.base.BaseAty;
import net.calviza.guide.ui.bean.NeedLabel;
import net.calviza.guide.ui.bean.NeedOwneditImageBean;
import com.common.util.DateUtils;
import com.hadlink.rvhelpperlib.utils.DensityUtils;
import com.common.widget.TabLayout;
import com.common.util.GlideCircleTransform;
import com.common.widget.scrollchanged.IScrollViewListener;
import com.common.widget.scrollchanged.ObservableScrollView;
import net.calviza.guide.widget.slider.CBViewHolderCreator;
import net.calviza.guide.widget.slider.ConvenientBanner;
import net.calviza.guide.widget.slider.holderview.NetworkImageHolderView;
import com.common.widget.tagflow.TagBaseAdapter;
import com.common.widget.tagflow.TagCloudLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements View.OnClickListener so a single onClick method can dispatch the back, share, chat,
 * edit, more-comments and more-story taps by view id.
 */
public class GuideDetailAty extends BaseAty implements View.OnClickListener {
    public TagCloudLayout mTagFlow;
    public ImageView mShare;
    public TextView mTitleName;
    public FrameLayout mChatMe;
    public FrameLayout mEdit;
    public FrameLayout mTitleTop;
    public ObservableScrollView mScrollView;
    public ConvenientBanner convenientBanner;
    /**
     * Intent extra key for the guide's id. startAty stores it as a long, and every reader uses
     * getLongExtra with -1 as the fallback.
     */
    private static final String USERID = "userID";
    /**
     * Scroll offset in pixels, converted once in onCreate from 190dp, at which the title bar turns
     * opaque and shows the guide's name.
     */
    private float mdensityutils;
    /**
     * Holds the type name of the previous service card while setService builds the list.
     */
    private String newStering;
    /**
     * Module references assigned in onCreate. The lookups run in order inside one try block, so if
     * one lookup throws, every reference after it stays null.
     */
    private IGoBinder mGoBinder = null;
    public IUserInfo mUser = null;
    public IOrder iorder = null;
    public IChat ichat = null;
    public IGoService igoservice = null;
    private IGoShare mGoShare = null;
    private IGoHttp igohttp = null;
    private IGoWebView igowebview = null;
    private ILauncher ilauncher = null;
    /**
     * Built by dealWithEdit and passed to OwneditAty. They stay null until a detail response with
     * images has been shown, which is why mEdit only becomes clickable at that point.
     */
    List<NeedOwneditImageBean> Imagelists = null;
    List<NeedLabel> Labellists = null;
    /**
     * Set by setCarInfo only when the car has a brand. Otherwise they keep their earlier values,
     * which are null and 0 on the first load.
     */
    String carBrand;
    int carSeat;
    /**
     * Download URL prefix plus the car's image path, or the bare prefix when there is no car.
     * dealWithEdit sets it for the edit screen.
     */
    private String carImageUrl;

    /**
     * Stores the id as a long so the getLongExtra reads in this class find it. The caller's
     * context is used to start the activity.
     */
    public static void startAty(Context context, long userID) {
        Intent intent = new Intent(context, GuideDetailAty.class);
        intent.putExtra(USERID, userID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_guidedetail);
        try {
            igohttp = (IGoHttp) GuideImpl.getModule("GoHttp");
            iorder = (IOrder) GuideImpl.getModule("Order");
            mGoBinder = (IGoBinder) GuideImpl.getModule("GoBinder");
            mUser = (IUserInfo) GuideImpl.getModule("UserInfo");
            ichat = (IChat) GuideImpl.getModule("Chat");
            mGoShare = (IGoShare) GuideImpl.getModule("GoShare");
            igoservice = (IGoService) GuideImpl.getModule("GoService");
            igowebview = (IGoWebView) GuideImpl.getModule("GoWebView");
            ilauncher = (ILauncher) GuideImpl.getModule("Launcher");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 190dp in pixels, used as the title-bar threshold. At a density of 2 this is about 380
        // px.
        mdensityutils = DensityUtils.dip2px(mContext, 190);
        initWidget();
        initWidgetListenerAndOther();
        initData();
    }

    /**
     * Shows only the edit button when the logged-in user has type 2 and their _id equals the
     * intent id. For example, type 2 with _id 57 viewing id 57 shows edit; any other viewer sees
     * share and chat.
     */
    private void isGuideAndMe() {
        if (2 == mUser.getUserInfoInt("_type") && mUser.getUserInfoInt("_id") == getIntent().getLongExtra(USERID, -1) && mUser.hasLogin()) {
            // 本人是向导
            mShare.setVisibility(View.GONE);
            mChatMe.setVisibility(View.GONE);
            mEdit.setVisibility(View.VISIBLE);

        } else {
            mShare.setVisibility(View.VISIBLE);
            mChatMe.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.GONE);

        }
    }

    /**
     * Same guide-and-same-id test as isGuideAndMe, but without the login check. setService uses it
     * to hide the order button on the guide's own profile.
     */
    private boolean isGuideMe() {
        if (2 == mUser.getUserInfoInt("_type") && mUser.getUserInfoInt("_id") == getIntent().getLongExtra(USERID, -1)) {
            //是向导,是本人
            return true;
        } else {
            //不是本人
            return false;
        }
    }


    @Override
    public void onResume() {
        // The banner turns pages every 5000 ms only while the screen is in the foreground. onPause
        // stops it again.
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initWidgetListenerAndOther, so refresh events no
        // longer reach this destroyed activity.
        mGoBinder.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initData() {
        // Button visibility is settled before the request, so the header is correct even if the
        // network call fails.
        isGuideAndMe();
        inToGetNet();
    }

    /**
     * Sends the viewer's _id when logged in and -1 otherwise. For example, a guest viewing guide
     * 57 requests (57, -1). The response presumably reflects the viewer, such as the hasLike flags
     * that setService reads.
     */
    private void inToGetNet() {
        iguide.getGuideDetailInfo(getIntent().getLongExtra(USERID, -1), (mUser.hasLogin()) ? (mUser.getUserInfoInt
                ("_id")) : -1, new INetCallback<GuideDetailInfoBean>() {
            @Override
            public void success(GuideDetailInfoBean bean) {
                // Renders only when status is 1 and the first item's size field is positive. Any
                // other non-null status shows a toast with the status code.
                if (bean != null && bean.status == 1) {
                    if (bean != null && bean.item != null && bean.item.size() > 0 && bean.item.get(0).size > 0) {
                        DetailDateForNet(bean);
                    }

                } else {
                    if (bean != null) {
                        Toast.makeText(mContext, "请求服务器失败：" + bean.status, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void Error(GuideDetailInfoBean bean) {
                // The error callback can still carry a bean. A null bean only shows a failure
                // toast. A usable bean is treated as cached data: a network warning is shown and
                // the cached bean is rendered like a fresh one.
                if (bean == null) {
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (bean != null && bean.item != null && bean.item.size() > 0 && bean.item.get(0).size > 0) {
                        Toast.makeText(mContext, "获取缓存数据，请确保网络是否通畅", Toast.LENGTH_SHORT).show();
                        DetailDateForNet(bean);
                    }
                }
            }
        });
    }

    /**
     * Uses only the first item. An empty images string ends the screen with a toast, and the
     * finish call casts mContext to this activity, so mContext must be this activity instance.
     */
    public void DetailDateForNet(GuideDetailInfoBean bean) {
        GuideDetailInfoBean.ItemEntity itemEntity = bean.item.get(0);
        if (TextUtils.isEmpty(itemEntity.images)) {
            //没有图片，不显示此用户，显示一句话提示用户
            Toast.makeText(mContext, "信息尚未补充完整,请与小二联系", Toast.LENGTH_SHORT).show();
            ((GuideDetailAty) mContext).finish();
        } else {
            //有图片。显示内容
            initImages(itemEntity.images);
            // The head path is relative, so the download URL prefix is prepended, as it is for
            // every image path in this class.
            initPersonDeta(mSocket.getDownloadURL() + itemEntity.head, itemEntity.name, itemEntity.sex,
                    itemEntity.profession, itemEntity.description);                                //初始化个人基本信息
            setAuthentication(itemEntity.identifyList);                             //认证信息
            // setContent also fills the label cloud, so labels appear only when a story exists.
            if (itemEntity.guideStory != null) {
                setContent(itemEntity.guideStory, itemEntity.labels);
            }                                    //故事
            setEvaluate(itemEntity.guideComments);                                  //评价
            setCarInfo(itemEntity.guideCar);                                        //座驾
            setService(itemEntity.products, itemEntity);                                            //服务
            // Runs after setCarInfo, so carBrand and carSeat are already current when the edit
            // data is ready.
            dealWithEdit(itemEntity.labels, itemEntity.images, itemEntity.guideCar);   //编辑页所需数据
            // Edit stays disabled until here, because its click hands Imagelists, Labellists and
            // the car fields to OwneditAty.
            mEdit.setClickable(true);
        }
    }

    /**
     * Splits images on commas and skips empty pieces, prefixing each path with the download URL.
     * For example, "a.jpg,,b.jpg" yields two beans. Every label is copied with its name, id and
     * click flag, selected or not, unlike setContent, which keeps only clicked labels.
     */
    private void dealWithEdit(List<GuideDetailInfoBean.ItemEntity.LabelsEntity> labels, String images, GuideDetailInfoBean.ItemEntity.GuideCarEntity guideCar) {
        String[] split = images.split(",");
        Imagelists = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) {
                Imagelists.add(new NeedOwneditImageBean(mSocket.getDownloadURL() + split[i]));
            }
        }
        Labellists = new ArrayList<>();
        for (GuideDetailInfoBean.ItemEntity.LabelsEntity labelsEntity : labels) {
            Labellists.add(new NeedLabel(labelsEntity.name, labelsEntity.id, labelsEntity.click));
        }

        carImageUrl = mSocket.getDownloadURL() + (guideCar != null ? guideCar.images : "");
    }

    /**
     * Prefixes each comma-separated piece in place. Empty pieces are not skipped here, so
     * "a.jpg,,b.jpg" yields three pages and the middle one is the bare prefix. Trailing empty
     * pieces are dropped by String.split.
     */
    private void initImages(String http) {
        String[] split = http.split(",");
        for (int i = 0; i < split.length; i++) {
            split[i] = mSocket.getDownloadURL() + split[i];
        }
        // The creator makes one NetworkImageHolderView per page. The two indicator images and the
        // horizontal centering are set on the returned banner in a chain.
        convenientBanner.setPages
                (new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, Arrays.asList(split))
                //设置两个点图片作为翻页指示器，不设置则没有指示器
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * Sets the container height explicitly: 100dp for fewer than two entries, otherwise 50dp per
     * entry plus 20dp. For example, three entries give 170dp. The old rows are removed first, so a
     * refresh does not duplicate them.
     */
    public void setAuthentication(List<GuideDetailInfoBean.ItemEntity.IdentifyListEntity> identifyList) {
        LinearLayout mAuthLinearlayout = (LinearLayout) findViewById(R.id.mAuthLinearlayout);
        ViewGroup.LayoutParams layoutParams = mAuthLinearlayout.getLayoutParams();
        if (identifyList.size() < 2) {
            layoutParams.height = DensityUtils.dip2px(mContext, 100);
        } else {
            layoutParams.height = DensityUtils.dip2px(mContext, identifyList.size() * 50 + 20);
        }
        mAuthLinearlayout.setLayoutParams(layoutParams);
        mAuthLinearlayout.removeAllViews();
        for (GuideDetailInfoBean.ItemEntity.IdentifyListEntity identifyListEntity : identifyList) {
            View view = View.inflate(mContext, R.layout.item_guidedetail_auth, null);
            // Each logo is loaded circle-cropped and falls back to the round default image when
            // loading fails.
            Glide.with(GuideImpl.getContext())
                    .load(mSocket.getDownloadURL() + identifyListEntity.logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(GuideImpl.getContext()))
                    .error(R.mipmap.ic_guide_round_default)
                    .into((ImageView) view.findViewById(R.id.mTitle));
            // Type 2 hides everything before the @ sign and keeps the text from the @ onward
            // behind five asterisks. A value without an @, or an empty one, only shows "已认证".
            switch (identifyListEntity.ideType) {
                case 2:
                    if (TextUtils.isEmpty(identifyListEntity.ideValue)) {
                        //邮箱显示：@之前的用*****代替，@以后的完全显示
                        ((TextView) view.findViewById(R.id.mTitle1Detai)).setText(identifyListEntity.name + ":已认证");
                    } else {
                        ((TextView) view.findViewById(R.id.mTitle1Detai)).setText(identifyListEntity.name + ":" +
                                (identifyListEntity.ideValue.contains("@") ? ("*****" + (identifyListEntity.ideValue.substring(
                                        identifyListEntity.ideValue.indexOf("@")))) : "已认证"));
                    }

                    break;
                // Type 3 shows a value only if it has exactly 11 characters, with the last four
                // replaced. For example, "12345678901" becomes "1234567****". Any other length
                // shows "已认证".
                case 3:
                    if (TextUtils.isEmpty(identifyListEntity.ideValue) || identifyListEntity.ideValue.length() != 11) {
                        // 手机显示：后四位用****代替，其他展示原来的值
                        ((TextView) view.findViewById(R.id.mTitle1Detai)).setText(identifyListEntity.name + ":已认证");
                    } else {
                        ((TextView) view.findViewById(R.id.mTitle1Detai)).setText(identifyListEntity.name + ":" +
                                (TextUtils.isEmpty(identifyListEntity.ideValue) ? "已认证" : (identifyListEntity
                                        .ideValue.substring(0, (identifyListEntity.ideValue.length() - 4)) + ("****"))));
                    }
                    break;

                // Any other type shows only the entry name with "已认证".
                default:
                    ((TextView) view.findViewById(R.id.mTitle1Detai)).setText(identifyListEntity.name + ":已认证");
                    break;
            }

            mAuthLinearlayout.addView(view);
        }
    }

    private void recommend() {
        // The shared link carries the guide id from the intent, so the receiver opens this same
        // guide. The share module shows the dialog with this activity as its host.
        String url = "http://m.travelapp.example/app/v100/guide/detail?id=" + getIntent().getLongExtra(USERID, -1);
        ShareArgs args = new ShareArgs();
        args.mHintTitle = "分享";
        args.mHintText = "分享给好友，获取更多优惠券！";
        args.mUrl = url;
        args.mText = "下载安装游四方APP,注册成功后即可获得游四方出行优惠券哦！";
        args.mTitle = "加入游四方,更多出色达人与您同行！";
        args.mShareType = 10;
        mGoShare.showShare(this, args);
    }

    /**
     * Puts only labels whose click flag is 1 into the tag cloud. Then it shows at most the first
     * six story paragraphs parsed from the story XML, and sets the story title.
     */
    private void setContent(GuideDetailInfoBean.ItemEntity.GuideStoryEntity guideStory, List<GuideDetailInfoBean.ItemEntity.LabelsEntity> labels) {
        List<String> labelsList = new ArrayList<>();
        for (GuideDetailInfoBean.ItemEntity.LabelsEntity label : labels) {
            if (label.click == 1) {
                labelsList.add(label.name);
            }
        }
        mTagFlow.setAdapter(new TagBaseAdapter(mContext, labelsList), true);
        final LinearLayout mStory = (LinearLayout) findViewById(R.id.mStory);
        mStory.removeAllViews();
        final List list = readStringXmlOut(guideStory.story);
        // Height cap for the story block. The layout listener below enforces it once the block has
        // been measured.
        final int mStoryAllHight = DensityUtils.dip2px(mContext, 123);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (i >= 6) {
                break;
            }
            TextView textView = (TextView) View.inflate(mContext, R.layout.item_guide_storytext, null);
            textView.setText((String) list.get(i));
            mStory.addView(textView);
        }
        // Heights are only known after layout, so the listener waits for the first layout pass and
        // then sets the height to the smaller of the measured height and the 123dp cap. It removes
        // itself first, so its own resize does not trigger it again. removeOnGlobalLayoutListener
        // needs API 16, which the TargetApi annotation marks.
        mStory.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        mStory.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams layoutParams = mStory.getLayoutParams();
                        if (mStory.getHeight() < mStoryAllHight) {
                            layoutParams.height = mStory.getHeight();
                        } else {
                            layoutParams.height = mStoryAllHight;
                        }
                        mStory.setLayoutParams(layoutParams);
                    }
                });

        ((TextView) findViewById(R.id.mTextTitle)).setText(guideStory.title);
    }

    /**
     * Returns null for empty input. Otherwise it returns the text of each <text> element, with
     * line breaks, tabs, a few entity names and surrounding spaces removed, and skips pieces that
     * end up empty. The list is created before parsing, so a parse error logs the trace and
     * returns the pieces collected so far.
     */
    public List readStringXmlOut(String xml) {
        List list = null;
        if (TextUtils.isEmpty(xml)) {

        } else {
            list = new ArrayList();
            XmlPullParser pullParser = null;
            try {
                pullParser = XmlPullParserFactory.newInstance().newPullParser();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes(Charset.forName("utf-8")));
                pullParser.setInput(inputStream, "utf-8");
                int eventType = pullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String startTag;
                            startTag = pullParser.getName();
                            if ("text".equals(startTag)) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, and the next() call at the bottom of the loop then
                                // moves past it.
                                String text = pullParser.nextText();
                                text = text.replace("\n", "");    //去除无用字段
                                text = text.replace("\t", "");
                                text = text.replace("\r", "");
                                text = text.replace("&ldquo;", "");
                                text = text.replace("&rdquo;", "");
                                text = text.replace("&quot;", "");
                                text = text.replace("&hellip;", "");
                                text = text.trim();
                                if (!TextUtils.isEmpty(text)) {
                                    list.add(text);
                                }
                            }
                            break;
                    }
                    eventType = pullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Hides the whole section when there are no comments. Otherwise it rebuilds one row per
     * comment after removing the old rows.
     */
    public void setEvaluate(List<GuideDetailInfoBean.ItemEntity.GuideCommentsEntity> guideComments) {
        if (guideComments.size() == 0) {
            findViewById(R.id.mAllHead4).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mAllHead4).setVisibility(View.VISIBLE);
            LinearLayout mCommonLayout = (LinearLayout) findViewById(R.id.mCommonLayout);
            mCommonLayout.removeAllViews();
            for (int i = 0; i < guideComments.size(); i++) {
                GuideDetailInfoBean.ItemEntity.GuideCommentsEntity guideCommentsEntity = guideComments.get(i);
                View view = View.inflate(mContext, R.layout.item_guidedetail_common, null);
                ((TextView) view.findViewById(R.id.mHeadName)).setText(guideCommentsEntity.name);                 //用户名称
                ((TextView) view.findViewById(R.id.mHeadContent)).setText(guideCommentsEntity.content);           //评论内容
                ((TextView) view.findViewById(R.id.mHeadTime)).setText(DateUtils.getDateByLongWithFormat
                        (guideCommentsEntity.createAt * 1000L, "yyyy-MM-dd"));                                                    //创建评论时间
                ((TabLayout) view.findViewById(R.id.mHeadTag)).setSelectNumber(guideCommentsEntity.rating - 1);   //评论星级
                // Comment timestamps are in seconds and are multiplied by 1000 for the date
                // formatter. For example, 1500000000 becomes 1500000000000 ms. The star widget
                // gets the rating minus one, so a rating of 5 passes 4.
                Glide.with(GuideImpl.getContext())
                        .load(mSocket.getDownloadURL() + guideCommentsEntity.logo)                              //评论用户头像
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(GuideImpl.getContext()))
                        .error(R.mipmap.ic_guide_round_default)
                        .into((ImageView) view.findViewById(R.id.mHead));

                ImageView mHeadImage = ((ImageView) view.findViewById(R.id.mHeadImage));
                // The literal string "null" counts as no image, as well as an empty value.
                if (TextUtils.isEmpty(guideCommentsEntity.images) || "null".equals(guideCommentsEntity.images)) {
                    mHeadImage.setVisibility(View.GONE);
                } else {
                    mHeadImage.setVisibility(View.VISIBLE);
                    Glide.with(GuideImpl.getContext())
                            .load(mSocket.getDownloadURL() + guideCommentsEntity.images)                              //评论图片
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.ic_allopencity_search)
                            .into(mHeadImage);
                }
                mCommonLayout.addView(view);
                // When the third row, at index 2, is added, mShowView is hidden and the more
                // button is wired and shown. Every other index sets mShowView visible, so with
                // fewer than three comments the more button is never shown here.
                if (i == 2) {
                    //第三条评论时显示更多按钮
                    findViewById(R.id.mShowView).setVisibility(View.GONE);
                    TextView button = (TextView) findViewById(R.id.mMoreBtn);
                    button.setOnClickListener(this);
                    button.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mShowView).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the section when there are no products. Otherwise it rebuilds the cards, one per
     * product in list order. The guide id, head URL and name are captured as finals, so the click
     * listeners can pass them to the service module.
     */
    public void setService(List<GuideDetailInfoBean.ItemEntity.ProductsEntity> products, GuideDetailInfoBean.ItemEntity itemEntity) {
        if (products.size() == 0) {
            findViewById(R.id.mAllHead6).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mAllHead6).setVisibility(View.VISIBLE);
            LinearLayout mAllHead6 = (LinearLayout) findViewById(R.id.mAllHead6);
            mAllHead6.removeAllViews();
            newStering = null;
            final int guideId = itemEntity.userId;
            final String guideHead = mSocket.getDownloadURL() + itemEntity.head;
            final String guideName = itemEntity.name;
            for (final GuideDetailInfoBean.ItemEntity.ProductsEntity entity : products) {
                View view = View.inflate(mContext, R.layout.item_guidetail_servicenew, null);
                //标题
                ((TextView) view.findViewById(R.id.mService1Title)).setText(entity.title);                                      //标题
                //价格
                ((TextView) view.findViewById(R.id.mService1Price)).setText(entity.price + "元");
                //浏览次数
                ((TextView) view.findViewById(R.id.mSee)).setText(entity.views + "");
                //赞数
                final TextView mLoveText = (TextView) view.findViewById(R.id.mLoveText);
                mLoveText.setText(entity.likes + "");
                //服务标题
                TextView mTitle = (TextView) view.findViewById(R.id.mTitle);
                // Consecutive products with the same type name, ignoring case, show the type
                // header only once. newStering is reset before the loop, so each load starts
                // without a previous type.
                if (!TextUtils.isEmpty(entity.serviceTypeName) && entity.serviceTypeName.equalsIgnoreCase(newStering)) {
                    //相同
                    mTitle.setVisibility(View.GONE);
                } else {
                    //不相同
                    newStering = entity.serviceTypeName;
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(entity.serviceTypeName);
                }
                //服务提供按钮和图片
                Button mService1Btn = (Button) view.findViewById(R.id.mService1Btn);
                // On the guide's own profile the order button is INVISIBLE rather than GONE, so
                // the card layout keeps its space. It also gets no click listener in that case.
                if (isGuideMe()) {
                    //本人设置隐藏
                    mService1Btn.setVisibility(View.INVISIBLE);
                } else {
                    // The order button also logs an analytics event before opening the same
                    // service detail screen as the card body.
                    mService1Btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext, Um_Event.AC02040104);
                            igoservice.serviceDetail(mContext, entity.id, guideId, guideHead, guideName);
                        }
                    });
                }
                //服务包详情
                view.findViewById(R.id.mServiceDetail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        igoservice.serviceDetail(mContext, entity.id, guideId, guideHead, guideName);
                    }
                });
                ImageView mSpecialOffer = (ImageView) view.findViewById(R.id.mSpecialOffer);
                // A discountType of 1 shows the offer badge. Any other value hides it but keeps
                // its space.
                if (entity.discountType == 1) {
                    //优惠
                    mSpecialOffer.setVisibility(View.VISIBLE);
                } else {
                    mSpecialOffer.setVisibility(View.INVISIBLE);
                }
                final ImageView mLoveImage = (ImageView) view.findViewById(R.id.mLoveImage);
                if (entity.hasLike == 1) {
                    //点过赞
                    mLoveImage.setSelected(true);
                } else {
                    mLoveImage.setSelected(false);
                }
                // Liking needs a login. Guests get the login screen, and the icon and count are
                // only changed later by ServiceLike from the server's answer.
                mLoveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUser.hasLogin()) {
                            ServiceLike(entity.id, mUser.getUserInfoInt("_id"), mLoveImage, mLoveText);
                        } else {
                            mUser.showLogin(mContext, true);
                        }

                    }
                });    //服务点赞
                // Uses only the first comma-separated image of the product as the card picture,
                // with a fallback image when loading fails.
                Glide.with(GuideImpl.getContext())
                        .load(mSocket.getDownloadURL() + entity.images.split(",")[0])//设置服务图片
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ic_load)
                        .into((ImageView) view.findViewById(R.id.mImage));                                                             //服务标题图片
                mAllHead6.addView(view);
            }
        }
    }

    /**
     * Applies the server's reported operation rather than flipping the icon locally. operType 0
     * deselects the icon and lowers the count parsed from the TextView by one; any other value
     * selects it and raises the count, for example "12" to "13".
     */
    public void ServiceLike(int serviceId, long userId, final ImageView mLoveImage, final TextView mLoveText) {
        iguide.ServiceLikeInfo(serviceId, userId, new INetCallback<ServiceLikeBean>() {
            @Override
            public void success(ServiceLikeBean bean) {
                if (bean != null && bean.status == 1) {
                    if (bean.item != null && bean.item.size() > 0) {
                        //0取消，1点赞
                        if (bean.item.get(0).operType == 0) {
                            mLoveImage.setSelected(false);
                            mLoveText.setText((Integer.valueOf(mLoveText.getText().toString()) - 1) + "");
                        } else {
                            mLoveImage.setSelected(true);
                            mLoveText.setText((Integer.valueOf(mLoveText.getText().toString()) + 1) + "");
                        }
                    }
                } else {
                    if (bean != null) {
                        Toast.makeText(mContext, "请求服务器失败：" + bean.status, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void Error(ServiceLikeBean bean) {
                // Any error callback shows the same network toast, and the icon and count stay
                // unchanged.
                Toast.makeText(mContext, "网络不通畅,请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the car section when there is no car or its brand is empty. Otherwise it shows the
     * brand and the seat count with the "座" suffix, and keeps both for the edit screen.
     */
    public void setCarInfo(GuideDetailInfoBean.ItemEntity.GuideCarEntity guideCar) {
        LinearLayout mAllHead5 = (LinearLayout) findViewById(R.id.mAllHead5);
        if (guideCar == null || TextUtils.isEmpty(guideCar.brand)) {
            mAllHead5.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.mCarName)).setText(guideCar.brand);             //座驾名称
            ((TextView) findViewById(R.id.mSeat)).setText(guideCar.seats + "座");         //座驾座位数
            carBrand = guideCar.brand;
            carSeat = guideCar.seats;
        }
    }

    public void initPersonDeta(String headImage, String name, int sex, String profession, String description) {
        // Loads the head image circle-cropped, with the round default image when loading fails. A
        // sex value of 2 picks the woman icon, and any other value picks the man icon.
        Glide.with(GuideImpl.getContext())
                .load(headImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(GuideImpl.getContext()))
                .error(R.mipmap.ic_guide_round_default)
                .into((ImageView) findViewById(R.id.mHeadImage));           //头像
        Glide.with(GuideImpl.getContext())
                .load((sex == 2) ? R.mipmap.ic_guidedetail_woman : R.mipmap.ic_guidedetail_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_guidedetail_man)
                .into((ImageView) findViewById(R.id.mSex));                 //性别
        ((TextView) findViewById(R.id.mName)).setText(name);              //名字
        // The name also goes into the title bar, which the scroll listener reveals past the
        // threshold.
        mTitleName.setText((name));                                                    //标题名字
        TextView mProfession = (TextView) findViewById(R.id.mProfession);       //职业
        // An empty profession or description hides its view instead of leaving a blank line.
        if (TextUtils.isEmpty(profession)) {
            mProfession.setVisibility(View.GONE);
        } else {
            mProfession.setVisibility(View.VISIBLE);
            mProfession.setText(profession);
        }
        TextView mDescription = (TextView) findViewById(R.id.mDescription);     //一句话介绍
        if (TextUtils.isEmpty(description)) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(description);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only ids that were given this listener in
        // initWidgetListenerAndOther or setEvaluate can arrive here.
        int id = v.getId();
        if (id == R.id.mMoreBtn) {    //更多评论方法
            MobclickAgent.onEvent(mContext, Um_Event.AC02040103);
            GuideCommmentsAty.startAty(mContext, getIntent().getLongExtra(USERID, -1));
        } else if (id == R.id.mBack) {    //返回本页面
            this.finish();
        } else if (id == R.id.mShare) {    //分享
            recommend();
        } else if (id == R.id.mChatMe) {    //和我聊天
            MobclickAgent.onEvent(mContext, Um_Event.AC02040101);
            // Chat needs a login. Otherwise it opens a single-user session with the guide id as a
            // string.
            if (!mUser.hasLogin()) {
                mUser.showLogin(mContext, true);
            } else {
                ichat.chat(mContext, getIntent().getLongExtra(USERID, -1) + "", IChat.SESSION_TYPE_SINGLE);
            }
        } else if (id == R.id.mEdit) {    //我的详情展示
            MobclickAgent.onEvent(mContext, Um_Event.AC04050101);
            // Opening the edit screen needs storage read permission. Without it the code requests
            // it with code 1, and doNext opens the screen once the permission is granted.
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_EXTERNAL_STORAGE}, 1);
            } else {
                // 已经获得权限
                OwneditAty.startAty(mContext, Imagelists, Labellists, carBrand, carSeat, carImageUrl);
            }
        } else if (id == R.id.mMoreStoryBtn) {   //更多故事按钮
            MobclickAgent.onEvent(mContext, Um_Event.AC02040102);
            // The story page is opened in the web view module, with the guide id in the link.
            String url = "http://m.travelapp.example/app/v100/guide/story?id=" + getIntent().getLongExtra(USERID,
                    -1);
            igowebview.showPage(mContext, url);
        }
    }

    /**
     * Matches only the refresh event. It posts message 1 to the handler instead of reloading
     * directly, and always returns false.
     */
    private GoEventReceiver mReceiver = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent event) {
            switch (event.what) {
                case "Guide_guideDetailrefresh":
                    handler.sendEmptyMessage(1);
                    break;
            }
            return false;
        }
    };
    /**
     * Created with the activity, so handleMessage runs on the activity's thread. It forwards every
     * message to messageSwitch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            messageSwitch(msg);
        }
    };


    /**
     * Message 1 waits 2000 ms and then requests the detail data again, which rebuilds each section
     * through DetailDateForNet. Other codes are ignored.
     */
    public void messageSwitch(Message msg) {
        switch (msg.what) {
            case 1:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inToGetNet();
                    }
                }, 2000);
                break;
        }
    }

    private void initWidgetListenerAndOther() {
        findViewById(R.id.mBack).setOnClickListener(this);      //返回设定
        findViewById(R.id.mMoreStoryBtn).setOnClickListener(this);
        mShare.setOnClickListener(this);
        mChatMe.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        // Edit starts disabled, and DetailDateForNet enables it once the edit data has been built.
        mEdit.setClickable(false);                              //本人编辑按钮
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("Guide_guideDetailrefresh");
        // Receives refresh events until onDestroy unregisters the receiver.
        mGoBinder.registerReceiver(mReceiver, filter);
        mScrollView.setScrollViewListener(new IScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int
                    x, int y, int oldx, int oldy) {
                // Below the 190dp threshold the title bar is fully transparent and hides the name.
                // At or past it, the bar is opaque and shows the name, with no fade between the
                // two states.
                if (y < mdensityutils) {
                    mTitleTop.setAlpha(0f);
                    mTitleName.setVisibility(View.INVISIBLE);
                } else {
                    mTitleTop.setAlpha(1f);
                    mTitleName.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Binds the views that other methods use as fields, so it must run before the listener setup
     * and data loading in onCreate.
     */
    private void initWidget() {
        mShare = (ImageView) findViewById(R.id.mShare);         //分享
        mTitleName = (TextView) findViewById(R.id.mTitleName);         //标题名字
        mChatMe = (FrameLayout) findViewById(R.id.mChatMe);      //和我聊天
        mEdit = (FrameLayout) findViewById(R.id.mEdit);         //本人编辑按钮
        mTitleTop = (FrameLayout) findViewById(R.id.mTitleTop);     //top标题色
        mTagFlow = (TagCloudLayout) findViewById(R.id.mTagFlow);                                       //标签
        mScrollView = (ObservableScrollView) findViewById(R.id.mScrollView);                            //滑动View
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);                      //广告
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result on to doNext without checking the request code, which works because
        // the code above makes only one request, with code 1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // Opens the edit screen only when the first result is granted. An empty result, as when
        // the dialog is cancelled, counts as denied and shows a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            OwneditAty.startAty(mContext, Imagelists, Labellists, carBrand, carSeat, carImageUrl);
        } else {
            // Permission Denied
            Toast.makeText(mContext, "请授权后使用此功能", Toast.LENGTH_SHORT).show();
        }
    }
}
