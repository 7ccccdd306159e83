/*
 * Renders one chat message as a bubble whose single child depends on a numeric type: text, big
 * emoji, photo, voice, or a card for journey, activity, note or notice, financial and
 * room-assignment messages. Callers set the type and the message, then call execViews, which
 * dispatches to a builder that creates its child once, swaps it in when the tag shows another kind
 * is attached, and fills it from the "$"-separated content. Voice playback runs through
 * VoiceLayout, players shared in the static sPlayers map by message id, PlayerCallback and
 * mHandler, and a missing voice file is downloaded after the stored message content is rewritten.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import net.calviza.chat.emoji.ui.EmojiconHandler;
import net.calviza.chat.emoji.ui.EmojiconTextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.AccountSendGroup;
import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.audio.NativePlayer;
import net.calviza.taldevel.utils.audio.NativePlayerCallback;
import net.calviza.taldevel.volley.GoImageView;

/**
 * Holds at most one content child at a time; getTag() holds that child, so a builder can tell
 * whether its kind is already attached and skip removeAllViews when the panel is rebound to a
 * message of the same kind.
 */
public class GoChatPanel extends FrameLayout {

    public static final String TAG = "GoChatPanel";
    public static final float STD_HEIGHT = 1920.0F;
    public static final float STD_WIDTH = 1080.0F;
    public static final int WHAT_IMAGE = 1;

    /**
     * Type codes read by execViews; TYPE_NOTE and TYPE_NOTICE share the publish card, and any code
     * not listed in the switch falls through to the plain text bubble.
     */
    public static final int TYPE_EMOJI = 1311;
    public static final int TYPE_JOURNEY = 1308;
    public static final int TYPE_MESSAGE = 1304;
    public static final int TYPE_PIC = 1305;
    public static final int TYPE_NOTE = 1309;
    public static final int TYPE_ACTIVITY = 1312;
    public static final int TYPE_NOTICE = 1310;
    public static final int TYPE_VIDEO = 1307;
    public static final int TYPE_VOICE = 1306;
    public static final int TYPE_FINANCIAL = 1316;
    public static final int TYPE_ROOM_ASSIGN = 1315;


    /**
     * A regular expression for String.split, so the "$" separator is escaped; code that writes
     * content back joins fields with a literal "$" instead.
     */
    public static final String SPLITER = "\\$";
    /**
     * Suffixes inserted before the file extension of a server image path in chatPhoto; which one
     * is used depends on the width and height that ChatImageLayout.setMessage computed.
     */
    public static final String THUMB_150X100 = "_150x100";
    public static final String THUMB_100X150 = "_100x150";
    public static final String THUMB_150X150 = "_150x150";

    public static final String BUNDLE_KEY_CHAT_MESSAGE = "bundle_key_chat_message";
    public static final String BUNDLE_KEY_MESSAGE = "bundle_key_message";
    /**
     * MAX_WIDTH and MIX_WIDTH are dp values turned into pixels in init and in the card layouts;
     * FONT_SIZE goes straight to setTextSize, which takes sp, while EMOJI_SIZE is converted to
     * pixels before the text view is built.
     */
    public static final int MAX_WIDTH = 215; // dp
    public static final int MIX_WIDTH = 75; // dp
    public static final float FONT_SIZE = 15; // sp
    public static final float EMOJI_SIZE = 30; // sp
    public static final float CONTENT_PADDING = 2; // dp
    /**
     * Shared by every panel and keyed by message id, so a panel rebound to a voice message can
     * find the player already running for that id and keep showing its animation. Entries are
     * added in playVoice(File) and removed in onReleased.
     */
    public static HashMap<Integer, NativePlayer> sPlayers = new HashMap<>();
    /**
     * Codes posted to mHandler; each one changes the spinner, the switch icon or both on
     * mVoiceLayout.
     */
    public static final int MSG_PLAY_ERROR = 2;
    public static final int MSG_PLAY_START = 3;
    public static final int MSG_PLAY_PREPARED = 5;
    public static final int MSG_RESET_VOICE_ICON = 4;
    /**
     * Values written to mPlayState by PlayerCallback as a clip is prepared, started, fails or is
     * released.
     */
    public static final int PLAY_STATE_NOT_PLAYING = 2;
    public static final int PLAY_STATE_PLAYING = 1;
    private float mScreenHeight = 0;
    private float mScreenWidth = 0;
    private Context mContext;
    private EmojiconTextView mMessage = null;
    private ImageView mEmojiView = null;
    private JourneyLayout mJourneyLayout = null;
    private ChatImageLayout mChatImageLayout = null;
    private PublishLayout mPublishLayout = null;
    private ActivityLayout mActivityLayout = null;
    private FinancialLayout mFinancialLayout = null;
    private RoomAssignLayout mRoomAssignLayout = null;
    private VoiceLayout mVoiceLayout = null;
    private DisplayMetrics displayMetrics;
    private float maxWidth;
    private float minWidth;
    private PlayerCallback mPlayerCallback;
    /**
     * Player for the voice message now shown: taken from sPlayers in chatVoice, created in
     * playVoice(File), and cleared in onReleased when the released player belongs to the shown
     * message.
     */
    private NativePlayer mPlayer;
    private int mPlayState = PLAY_STATE_NOT_PLAYING;
    //图片地址前缀
    public String downloadUrl = "";

    public VoiceLayout getVoiceLayout() {
        return mVoiceLayout;
    }

    /**
     * Message bound by setData; the builders, the handler and PlayerCallback all read it, and the
     * builders use its uid, fromId and content, so it must be set before execViews runs.
     */
    private Message data;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Set by setType; execViews switches on it, which unboxes the Integer, so it must be non-null
     * before execViews runs.
     */
    private Integer type;

    public Message getData() {
        return data;
    }

    public void setData(Message data) {
        this.data = data;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    private ChatMessage chatMessage;

    public GoChatPanel(Context context) {
        this(context, null);
    }

    public GoChatPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; init has to run before any child layout is built,
     * because those layouts read displayMetrics and the pixel widths that init computes.
     */
    public GoChatPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void init() {
        // In a layout editor preview the window and route services are not touched, so
        // displayMetrics, the widths and downloadUrl keep their initial values.
        if (!isInEditMode()) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mScreenHeight = wm.getDefaultDisplay().getHeight();
            mScreenWidth = wm.getDefaultDisplay().getWidth();
            displayMetrics = mContext.getResources().getDisplayMetrics();
            // Base URL that chatPhoto and chatPublish prepend to the relative image and cover
            // paths carried in message content.
            downloadUrl = GoRoute.getsInstance(mContext).getDownloadURL();
            // Pixel bounds read by VoiceLayout.setTime; at density 2, maxWidth is 430 px and
            // minWidth is 150 px.
            maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH, displayMetrics);
            minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIX_WIDTH, displayMetrics);
        }
    }

    public void execViews() {
        // Runs before the new type is dispatched, while the voice layout still holds the previous
        // message, so a player callback tied to another message is detached before this panel
        // shows new data.
        if (mVoiceLayout != null) {
            mVoiceLayout.resetCallback();
        }
        // Each case calls one builder; every builder reads data and then replaces or refills the
        // child that getTag() records.
        switch (type) {

            case TYPE_MESSAGE:
                chatMessage();
                break;
            case TYPE_PIC:
                chatPhoto();
                break;
            case TYPE_VOICE:
                chatVoice();
                break;
            case TYPE_JOURNEY:
                chatJourney();
                break;
            case TYPE_NOTE:
            case TYPE_NOTICE:
                chatPublish();
                break;
            case TYPE_EMOJI:
                chatBigEmoji();
                break;
            case TYPE_ACTIVITY:
                chatActivity();
                break;
            case TYPE_FINANCIAL:
                chatFinancial();
                break;
            case TYPE_ROOM_ASSIGN:
                chatRoomAssign();
                break;
            default:
                chatMessage();
                break;
        }

    }

    private void chatVoice() {
        if (mVoiceLayout == null) {
            // Built once and reused for every later voice message this panel shows, filling the
            // panel and centred in it.
            mVoiceLayout = new VoiceLayout(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mVoiceLayout.setLayoutParams(params);
        }
        // removeAllViews and the side background run only when the previous child was of another
        // kind; the tag then records the voice layout so the next voice rebind skips this block.
        if (!(this.getTag() instanceof VoiceLayout)) {
            removeAllViews();
            // A message whose uid equals fromId was sent by this user and gets the right-hand
            // bubble; any other message gets the left-hand one.
            if (data.getUid().equals(data.getFromId())) {
                setBackgroundResource(R.drawable.chat_right_bg);
            } else {
                setBackgroundResource(R.drawable.chat_left_bg);
            }
            setTag(mVoiceLayout);
            addView(mVoiceLayout);
        }
        if (data != null) {
            try {
                mVoiceLayout.setData(data);
                // Split without padding, so the content needs five fields with an integer in the
                // fifth; "$1$7$v/a.amr$12" gives "", "1", "7", "v/a.amr", "12" and a duration of
                // 12. A shorter or non-numeric content lands in the catch, which only prints it
                // and skips the rest of this binding.
                String[] arr = data.getContent().split(SPLITER);
                mVoiceLayout.setTime(Integer.parseInt(arr[4].toString()));
                NativePlayer player = null;
                Set<Integer> set = sPlayers.keySet();
                // Searches the shared players for this message's id and stops at the first match;
                // no match leaves player null.
                for (Integer id : set) {
                    if (id == data.getId()) {
                        player = sPlayers.get(id);
                        break;
                    }
                }
                // The spinner is hidden on every rebind; within this class only MSG_PLAY_PREPARED
                // shows it again.
                mVoiceLayout.getLoading().setVisibility(View.GONE);
                mVoiceLayout.getSwitch().setVisibility(View.VISIBLE);
                // With no player, or one in state 9, the static icon for the message's side is
                // shown; mPlayer still takes the found value so playVoice(File) sees the same
                // player on the next tap.
                if (player == null || player.getCurrentState() == 9) {
                    Debuger.logD("voice", "player is null");
                    mPlayer = player;
                    if (data.getUid().equals(data.getFromId())) {
                        mVoiceLayout.setSwitchBackgroundResource(R.drawable.chat_voice_right_switch);
                    } else {
                        mVoiceLayout.setSwitchBackgroundResource(R.drawable.chat_voice_left_switch);
                    }
                } else {
                    Debuger.logD("voice", "player is not null");
                    mPlayer = player;
                    // In state 4 the animated icon is started and a new PlayerCallback for this
                    // message is attached, so later events from that player update this panel; any
                    // other state shows the static icon.
                    if (mPlayer.getCurrentState() == 4) {
                        mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.play_voice_anim);
                        AnimationDrawable anim = (AnimationDrawable) mVoiceLayout.getSwitch().getBackground();
                        anim.start();
                        mPlayer.setCallback(new PlayerCallback(data));
                    } else {
                        if (data.getUid().equals(data.getFromId())) {
                            mVoiceLayout.setSwitchBackgroundResource(R.drawable.chat_voice_right_switch);
                        } else {
                            mVoiceLayout.setSwitchBackgroundResource(R.drawable.chat_voice_left_switch);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void chatMessage() {
        if (mMessage == null) {
            // The emoji size is converted from sp to pixels before EmojiconTextView is built with
            // it; the view is built once and then reused for every text message.
            int emojiSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, EMOJI_SIZE, displayMetrics);
            mMessage = new EmojiconTextView(mContext, emojiSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH, displayMetrics);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_PADDING, displayMetrics);
            // Text wraps at MAX_WIDTH in pixels, with CONTENT_PADDING in pixels on all four sides.
            mMessage.setMaxWidth((int) (width));
            mMessage.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
            mMessage.setTextColor(mContext.getResources().getColor(R.color.black));
            mMessage.setTextSize(FONT_SIZE);
            mMessage.setLayoutParams(params);
            mMessage.setGravity(Gravity.CENTER_VERTICAL);
        }
        if (!(this.getTag() instanceof EmojiconTextView)) {
            removeAllViews();
            if (data.getUid().equals(data.getFromId())) {
                setBackgroundResource(R.drawable.chat_right_bg);
            } else {
                setBackgroundResource(R.drawable.chat_left_bg);
            }
            setTag(mMessage);
            addView(mMessage);
        }
        if (data != null) {
            // Text messages use the whole content as-is; no field splitting applies to this type.
            mMessage.setText(data.getContent());
        }
    }

    private void chatBigEmoji() {
        try {
            // Empty content skips everything, including the child swap, so the panel keeps
            // whatever child and background it already had.
            if (data.getContent().length() > 0) {
                // Only the first code point is used, so an emoji stored as a surrogate pair is
                // read whole; EmojiconHandler maps it to a drawable resource id.
                int unicode = Character.codePointAt(data.getContent(), 0);
                int icon = EmojiconHandler.getEmojiResource(unicode);
                if (mEmojiView == null) {
                    mEmojiView = new ImageView(mContext);
                    // Side length of the square image view: Tools.getScale times 280.
                    int emojiViewWidthAndHeight = (int) (Tools.getScale(mContext) * 140 * 2);
                    mEmojiView.setLayoutParams(new ViewGroup.LayoutParams(emojiViewWidthAndHeight, emojiViewWidthAndHeight));
                    setBackgroundDrawable(null);
                }
                if (!(this.getTag() instanceof ImageView)) {
                    removeAllViews();
                    // The big emoji is shown without any bubble, so the background is cleared
                    // whenever this view is swapped in.
                    setBackgroundDrawable(null);
                    setTag(mEmojiView);
                    addView(mEmojiView);
                }
                if (data != null) {
                    mEmojiView.setImageResource(icon);
                }
            }
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
        }

    }

    private void chatJourney() {
        if (mJourneyLayout == null) {
            mJourneyLayout = new JourneyLayout(mContext);
        }
        if (!(this.getTag() instanceof JourneyLayout)) {
            removeAllViews();
            if (data.getUid().equals(data.getFromId())) {
                setBackgroundResource(R.drawable.chat_right_bg_border);
            } else {
                setBackgroundResource(R.drawable.chat_left_publish_bg);
            }
            setTag(mJourneyLayout);
            addView(mJourneyLayout);
        }
        if (data != null) {
            try {
                // Padding each "$" with spaces keeps empty fields, including trailing ones that
                // split would drop, and trim removes the padding: "a$b$" becomes "a $ b $ ", which
                // splits into three fields instead of two.
                String[] dataArr = data.getContent().replace("$", " $ ").split(SPLITER);
                // Field 0 must parse as an int for the day badge, field 1 is the name and field 2
                // the time; a parse failure jumps to the catch before any of the three is set.
                int day = Integer.parseInt(dataArr[0].trim());
                String journeyName = dataArr[1].trim();
                String journeyTime = dataArr[2].trim();
                mJourneyLayout.setImageDay(day);
                mJourneyLayout.setJourneyTime(journeyTime);
                mJourneyLayout.setJourneyTitle(journeyName);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void chatActivity() {
        if (mActivityLayout == null) {
            mActivityLayout = new ActivityLayout(mContext);
        }
        if (!(this.getTag() instanceof ActivityLayout)) {
            removeAllViews();
            if (data.getUid().equals(data.getFromId())) {
                setBackgroundResource(R.drawable.chat_right_bg_border);
            } else {
                setBackgroundResource(R.drawable.chat_left_publish_bg);
            }
            setTag(mActivityLayout);
            addView(mActivityLayout);
        }
        if (data != null) {
            try {
                // Field 0 is not read; field 1 is the title and field 2 the detail, and the cover
                // keeps whatever image the inflated layout has.
                String[] dataArr = data.getContent().replace("$", " $ ").split(SPLITER);
                String activityName = dataArr[1].trim();
                String activityDetail = dataArr[2].trim();
                mActivityLayout.setActivityTitle(activityName);
                mActivityLayout.setActivityDetail(activityDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void chatPhoto() {
        if (mChatImageLayout == null) {
            mChatImageLayout = new ChatImageLayout(mContext);
        }
        if (!(this.getTag() instanceof ChatImageLayout)) {
            removeAllViews();
            if (data.getUid().equals(data.getFromId())) {
                setBackgroundResource(R.drawable.chat_right_img_bg);
            } else {
                setBackgroundResource(R.drawable.chat_left_img_bg);
            }
            setTag(mChatImageLayout);
            addView(mChatImageLayout);
        }
        if (data != null) {
            // Runs first because it computes width and height from a size-bearing path, and both
            // the thumbnail suffix and the mask size below depend on them.
            mChatImageLayout.setMessage(data);
            // Field 0 holds the local file path and field 3 the server path; this builder has no
            // catch, so content with fewer than four fields throws out to the caller of execViews.
            String[] arr = data.getContent().replace("$", " $ ").split(SPLITER);
            String localImgUrl = arr[0].trim();
            String netImageUrl = arr[3].trim();


            // When Tools finds a size embedded in a path, the path is replaced by
            // Tools.getImageUrl's result before it is used.
            if (Tools.checkContainsImageSize(localImgUrl))
                localImgUrl = Tools.getImageUrl(localImgUrl);
            if (Tools.checkContainsImageSize(netImageUrl))
                netImageUrl = Tools.getImageUrl(netImageUrl);
            // 表示是本地进来的，直接显示本地图片
            if (!TextUtils.isEmpty(localImgUrl)) {
                //正在发送
                if (data.getStatus() == 99) {
                    // The mask covers the photo while status is 99 and shows the upload percentage
                    // taken from the message's progress.
                    mChatImageLayout.setMaskVisibility(View.VISIBLE);
                    mChatImageLayout.progressText.setText(data.getProgress() + "%");
                } else {
                    mChatImageLayout.setMaskVisibility(View.GONE);
                }
                // With localUse true the local file is the image source; the server URL is built
                // from downloadUrl plus field 3.
                mChatImageLayout.setImageUrl(localImgUrl, downloadUrl + netImageUrl, true);
                // The mask is resized to the photo view's own layout size so it covers exactly the
                // picture.
                ViewGroup.LayoutParams params = mChatImageLayout.maskLayout.getLayoutParams();
                params.width = mChatImageLayout.photo.getLayoutParams().width;
                params.height = mChatImageLayout.photo.getLayoutParams().height;
                mChatImageLayout.maskLayout.setLayoutParams(params);
            } else if (!TextUtils.isEmpty(arr[3])) {

                // A server path without a dot has no extension to split around, so no image URL is
                // set and the mask is hidden.
                if (netImageUrl.lastIndexOf(".") == -1) {
                    mChatImageLayout.setMaskVisibility(View.GONE);
                } else {
                    try {
                        // Example: "img/a.jpg" with width 300 and height 200 becomes
                        // "img/a_150x100.jpg"; with both sizes 0 the path stays as it is, and
                        // equal non-zero sizes give "img/a_150x150.jpg".
                        String prefix = netImageUrl.substring(0, netImageUrl.lastIndexOf("."));
                        String postfix = netImageUrl.substring(netImageUrl.lastIndexOf("."), netImageUrl.length());
                        //宽大于高
                        String thumbfix = "";
                        if (mChatImageLayout.width > mChatImageLayout.height) {
                            thumbfix = THUMB_150X100;
                            //宽小于高
                        } else if (mChatImageLayout.width < mChatImageLayout.height) {
                            thumbfix = THUMB_100X150;
                            //宽等于高
                        } else if (mChatImageLayout.width == 0 && mChatImageLayout.height == 0) {
                            thumbfix = "";
                        } else {
                            thumbfix = THUMB_150X150;
                        }
                        netImageUrl = prefix + thumbfix + postfix;
                        // localUse false makes the photo load from the thumbnail URL on the
                        // server.
                        mChatImageLayout.setImageUrl(localImgUrl, downloadUrl + netImageUrl, false);
                        ViewGroup.LayoutParams params = mChatImageLayout.maskLayout.getLayoutParams();
                        params.width = mChatImageLayout.photo.getLayoutParams().width;
                        params.height = mChatImageLayout.photo.getLayoutParams().height;
                        mChatImageLayout.maskLayout.setLayoutParams(params);
                        mChatImageLayout.setMaskVisibility(View.GONE);
                    } catch (Exception e) {
                        Debuger.logD(TAG, e.getMessage());
                    }

                }
            }
        }
    }

    private void chatPublish() {


        if (mPublishLayout == null) {
            mPublishLayout = new PublishLayout(mContext);
        }
        if (!(this.getTag() instanceof PublishLayout)) {
            removeAllViews();
            if (data.getUid().equals(data.getFromId())) {
                setBackgroundResource(R.drawable.chat_right_bg_border);
            } else {
                setBackgroundResource(R.drawable.chat_left_publish_bg);
            }
            setTag(mPublishLayout);
            addView(mPublishLayout);
        }
        if (data != null) {
            try {
                // Field 1 is the title, field 2 a cover path relative to downloadUrl and field 3
                // the body text; an empty cover path leaves coverUrl equal to downloadUrl alone.
                String[] dataArr = data.getContent().replace("$", " $ ").split(SPLITER);
                String iconUrl = "";
                if (!Tools.isEmpty(dataArr[2].trim())) {
                    iconUrl = dataArr[2].trim();
                }
                String title = dataArr[1].trim();
                String coverUrl = downloadUrl + iconUrl;
                String content = dataArr[3].trim();
                mPublishLayout.setContent(content);
                // An empty body hides its text view, so the card shows only the cover and the
                // title.
                if (Tools.isEmpty(content)) {
                    mPublishLayout.content.setVisibility(View.GONE);
                } else {
                    mPublishLayout.content.setVisibility(View.VISIBLE);
                }


                mPublishLayout.setTitle(title);
                mPublishLayout.setCover(coverUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void chatFinancial() {
        if (mFinancialLayout == null)
            mFinancialLayout = new FinancialLayout(mContext);
        if (!(this.getTag() instanceof FinancialLayout)) {
            removeAllViews();
            if (data.getUid().equals(data.getFromId())) {
                setBackgroundResource(R.drawable.chat_right_bg_border);
            } else {
                setBackgroundResource(R.drawable.chat_left_publish_bg);
            }
            setTag(mFinancialLayout);
            addView(mFinancialLayout);
        }
        if (data != null) {
            try {
                // Unlike the other cards, this content is JSON parsed into AccountSendGroup; its
                // name becomes the title and its date is formatted by DateUtil.
                AccountSendGroup accountSendGroup = JSONObject.parseObject(data.getContent(), AccountSendGroup.class);
                String title = accountSendGroup.getName();
                String time = DateUtil.toString(accountSendGroup.getDate(), DateStyle.YYYY_MM_DD_EN);
                mFinancialLayout.setTitle(title);
                mFinancialLayout.setTime(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void chatRoomAssign() {
        if (mRoomAssignLayout == null)
            mRoomAssignLayout = new RoomAssignLayout(mContext);
        if (!(this.getTag() instanceof RoomAssignLayout)) {
            removeAllViews();
            if (data.getUid().equals(data.getFromId())) {
                setBackgroundResource(R.drawable.chat_right_bg_border);
            } else {
                setBackgroundResource(R.drawable.chat_left_publish_bg);
            }
            setTag(mRoomAssignLayout);
            addView(mRoomAssignLayout);
        }
        if (data != null) {
            try {
                // Field 1 is the title and field 2 a long that DateUtil formats; a non-numeric
                // field 2 throws before either text is set.
                String[] arr = data.getContent().replace("$", " $ ").split(SPLITER);
                String time = DateUtil.toString(Long.parseLong(arr[2].trim()), DateStyle.YYYY_MM_DD_EN);
                String title = arr[1].trim();
                mRoomAssignLayout.setTitle(title);
                mRoomAssignLayout.setTime(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Card with an inflated icon, title and time; only the title and time are set from outside.
     */
    class FinancialLayout extends RelativeLayout {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mTime;

        public FinancialLayout(Context context) {
            super(context);
            initView();
        }

        /**
         * These inner layouts read the outer displayMetrics, so they can only be built after init
         * has run outside edit mode. Inflating with a null root drops the layout attributes of the
         * XML root; width and padding come from here instead.
         */
        private void initView() {
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH, displayMetrics);
            LayoutParams params = new LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_PADDING, displayMetrics);
            setPadding((int) padding, (int) padding, (int) padding, (int) padding);
            setLayoutParams(params);
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_financial, null);
            mIcon = (ImageView) view.findViewById(R.id.icon);
            mTitle = (TextView) view.findViewById(R.id.title);
            mTime = (TextView) view.findViewById(R.id.time);
            addView(view);
        }

        public void setTitle(String title) {
            mTitle.setText(title);
        }

        public void setTime(String time) {
            mTime.setText(time);
        }
    }

    /**
     * Same structure as FinancialLayout, inflated from the room-assignment item layout.
     */
    class RoomAssignLayout extends RelativeLayout {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mTime;

        public RoomAssignLayout(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH, displayMetrics);
            LayoutParams params = new LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_PADDING, displayMetrics);
            setPadding((int) padding, (int) padding, (int) padding, (int) padding);
            setLayoutParams(params);
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_room_assign, null);
            mIcon = (ImageView) view.findViewById(R.id.icon);
            mTitle = (TextView) view.findViewById(R.id.title);
            mTime = (TextView) view.findViewById(R.id.time);
            addView(view);
        }

        public void setTitle(String title) {
            mTitle.setText(title);
        }

        public void setTime(String time) {
            mTime.setText(time);
        }
    }

    /**
     * Card showing a day badge, a title and a time parsed from journey content by chatJourney.
     */
    class JourneyLayout extends RelativeLayout {

        private JourneyActiveIcon mJourneyTimeImg;
        private TextView mJourneyTitle;
        private TextView mJourneyTime;
        private TextView mJourneyDetail;

        public JourneyLayout(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH, displayMetrics);
            LayoutParams params = new LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_PADDING, displayMetrics);
            setPadding((int) padding, (int) padding, (int) padding, (int) padding);
            setLayoutParams(params);
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_journey, null);
            mJourneyTimeImg = (JourneyActiveIcon) view.findViewById(R.id.chat_item_journey_time_img);
            mJourneyTimeImg.setNeedActive(false);
            mJourneyTitle = (TextView) view.findViewById(R.id.chat_item_journey_title);
            mJourneyTime = (TextView) view.findViewById(R.id.chat_item_journey_time);
            mJourneyDetail = (TextView) view.findViewById(R.id.chat_item_journey_detail);
            addView(view);
        }

        public void setImageDay(int day) {
            // The day number from field 0 of the content goes to the badge icon.
            mJourneyTimeImg.setFinalNum(day);
        }

        public void setJourneyTitle(CharSequence text) {
            mJourneyTitle.setText(text);
        }

        public void setJourneyTime(CharSequence text) {
            mJourneyTime.setText(text);
        }
    }

    class ActivityLayout extends RelativeLayout {

        private ImageView mActivityCover;
        private TextView mActivityTitle;
        private TextView mActivityDetail;


        public ActivityLayout(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH, displayMetrics);
            LayoutParams params = new LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_PADDING, displayMetrics);
            setPadding((int) padding, (int) padding, (int) padding, (int) padding);
            setLayoutParams(params);
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_activity, null);
            mActivityCover = (ImageView) view.findViewById(R.id.chat_item_activity_img);
            mActivityTitle = (TextView) view.findViewById(R.id.chat_item_activity_title);
            mActivityDetail = (TextView) view.findViewById(R.id.chat_item_activity_detail);
            addView(view);
        }

        public void setActivityTitle(String acitivtyTitle) {
            mActivityTitle.setText(acitivtyTitle);

        }

        public void setActivityDetail(String activityDetail) {

            mActivityDetail.setText(activityDetail);
        }

        public void setActivityCover(int resoureId) {

            mActivityCover.setImageResource(resoureId);
        }
    }

    /**
     * Card for notes and notices: a cover image loaded from a URL, a title, and a body that
     * chatPublish hides when empty.
     */
    class PublishLayout extends RelativeLayout {
        private GoImageView cover;
        private TextView title;
        private TextView content;

        public PublishLayout(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH, displayMetrics);
            LayoutParams params = new LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_PADDING, displayMetrics);
            setPadding((int) padding, (int) padding, (int) padding, (int) padding);
            setLayoutParams(params);
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_publish, null);
            cover = (GoImageView) view.findViewById(R.id.chat_item_publish_cover);
            // The placeholder shows until the cover loads through the loader from UserIconHelper.
            cover.setDefaultImageResId(R.drawable.image_loading);
            title = (TextView) view.findViewById(R.id.chat_item_publish_title);
            content = (TextView) view.findViewById(R.id.chat_item_publish_content);
            addView(view);
        }

        public void setCover(String url) {
            // GoImageView gets the network URL with an empty local path and localUse false.
            cover.setImageUrl(url, "", false, UserIconHelper.getInstance(mContext).getImageLoader());
        }

        public void setTitle(CharSequence text) {
            title.setText(text);
        }

        public void setContent(CharSequence text) {
            content.setText(text);
        }

    }


    /**
     * Voice bubble made of a duration label, a switch icon that is either static or animated, and
     * a spinner. It keeps its own reference to the message from setData, which playVoice, downLoad
     * and resetCallback read.
     */
    public class VoiceLayout extends FrameLayout {
        private TextView mTime;
        private Timer mTimer;
        private ImageView mSwitch;
        private ProgressBar mLoading;
        private int mMaxLenth, mMinLenth;
        private Message data;
        /**
         * Pixel width set by setTime; 0 means onMeasure keeps the width spec the parent passed.
         */
        private int layoutWidth = 0;

        public VoiceLayout(Context context) {
            super(context);
            initView();
        }

        public void setSwitchBackgroundResource(int resid) {
            mSwitch.setBackgroundResource(resid);
        }

        public void setLoadingVisibility(int visible) {
            mLoading.setVisibility(visible);
        }

        public void setTime(int time) {
            // Shows seconds as e.g. 12'' and widens the bubble linearly: at density 2, with
            // minWidth 150 px and maxWidth 430 px, 12 s gives 150 + 430/120 × 12 = 193 px and 120
            // s gives 580 px, truncated to int.
            String format = "%d''";
            mTime.setText(String.format(format, time));
			/*根据语音时间长短来设置语音背景宽度*/
            layoutWidth = (int) (minWidth + (maxWidth / 120f) * time);
        }

        public void setData(Message data) {
            this.data = data;
        }

        private void initView() {

            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_voice, null);
            mTime = (TextView) view.findViewById(R.id.voice_time);
            mSwitch = (ImageView) view.findViewById(R.id.voice_switch);
            mLoading = (ProgressBar) view.findViewById(R.id.voice_loading);
            // The inflated item fills this layout and is centred in it.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
            addView(view);
        }

        public ImageView getSwitch() {
            return mSwitch;
        }

        public void setSwitch(ImageView mSwitch) {
            this.mSwitch = mSwitch;
        }

        public ProgressBar getLoading() {
            return mLoading;
        }

        public void setLoading(ProgressBar mLoading) {
            this.mLoading = mLoading;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // An EXACTLY spec applies the duration-based width whatever the parent offered; height
            // is measured normally.
            super.onMeasure(layoutWidth != 0 ? MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
        }


        /**
         * Plays the file named in field 0 if it exists, otherwise downloads the server path in
         * field 3 first; any parse or I/O failure is only printed.
         */
        public void playVoice() {
            try {
                // Example: "$1$7$v/a.amr$12" gives an empty local path, server path "v/a.amr" and
                // 12 seconds, so the download branch runs.
                String[] arr = data.getContent().replace("$", " $ ").split(SPLITER);
                String localUrl = arr[0].trim();
                String serverUrl = arr[3].trim();
                int voiceTime = Integer.parseInt(arr[4].trim());
                if (Tools.isEmpty(localUrl)) {
                    Debuger.logD("voice", "panel playVoice()准备下载语音");
                    downLoad(data, serverUrl, voiceTime);
                } else {
                    File file = new File(localUrl);
                    if (file.exists()) {
                        Debuger.logD("voice", "panel playVoice()播放本地录音");
                        playVoice(file);
                    } else {
                        Debuger.logD("voice", "panel playVoice()没有语音，准备下载语音");
                        downLoad(data, serverUrl, voiceTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Synchronized on this layout so a tap and a finished download cannot run these checks at
         * once. A missing player, or one in state 9, is replaced by a new NativePlayer for the
         * file; otherwise the current state picks stop, start, release or prepare.
         */
        private synchronized void playVoice(File file) {
            try {
                if (mPlayer != null && mPlayer.getCurrentState() != 9) {
                    // State 4 stops, so a second tap on a playing clip ends it; onStoped then
                    // releases the player.
                    if (mPlayer.getCurrentState() == 4) {
                        Debuger.logD("voice", "playVoice() STATE_PLAYING");
                        mPlayer.stop();
                    } else if (mPlayer.getCurrentState() == 2) {
                        // State 2 starts directly, first attaching a PlayerCallback for this
                        // message if none is set, so start and finish events reach this panel.
                        if (mPlayer.getCallback() != null) {
                            Debuger.logD("voice", "playVoice(),callback not null");
                            mPlayer.start();
                        } else {
                            Debuger.logD("voice", "playVoice(),callback is null");
                            mPlayer.setCallback(new PlayerCallback(data));
                            mPlayer.start();
                        }

                    } else if (mPlayer.getCurrentState() == 5) {

                        // State 5 only releases; once onReleased has cleared mPlayer for the shown
                        // message, the next tap builds a new player.
                        mPlayer.release();
                    } else if (mPlayer.getCurrentState() == 0) {
                        // State 0 reattaches a callback and prepares; onPrepared then starts
                        // playback.
                        mPlayer.setCallback(new PlayerCallback(data));
                        mPlayer.prepare();
                    }
                } else {
                    Debuger.logD("voice", "playVoice() null");
                    // The new player is stored in sPlayers under this message's id before
                    // preparing, so a redraw of the same message finds it while it plays;
                    // onPrepared starts it.
                    mPlayer = NativePlayer.createNativePlayer(mContext, AudioManager.STREAM_MUSIC, file.getAbsolutePath());
                    sPlayers.put(data.getId(), mPlayer);
                    mPlayer.setCallback(new PlayerCallback(data));
                    mPlayer.prepare();
                    Debuger.logD("voice", "playVoice() prepare()");
                }
                Debuger.logD("voice", "playVoice() status=" + mPlayer.getCurrentState());
            } catch (Exception e) {
                Debuger.logD("voice", "playVoice(),Error");
                // Any failure becomes MSG_PLAY_ERROR, so the icon and spinner are restored on the
                // handler's thread.
                mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                e.printStackTrace();
            }
        }

        /**
         * Queues a transfer of serverUrl into the voice directory after marking the stored message
         * with the transfer's id; on success it writes the saved path back into the message and
         * plays the file.
         */
        private void downLoad(final Message message, final String serverUrl, final int time) {
            // Sent before downloading. The spinner stays until a start, error or reset message
            // replaces it.
            mHandler.sendEmptyMessage(MSG_PLAY_PREPARED);

            FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {

                @Override
                public void onSuccess(Object tag, final String result) {
                    Debuger.logD("voice", "panel下载语音成功");
                    try {
                        // The row is read again because its content was rewritten when the request
                        // was queued; fields 1 to 4 come from that row and field 0 becomes the
                        // saved file path.
                        MessageTable table = (MessageTable) MessageDao.getInstance().query(message.getId());
                        if (table != null) {
                            String[] contentArr = table.getContent().replace("$", " $ ").split(SPLITER);
                            // Example: stored "$1$7$v/a.amr$12" and result "P" give
                            // "P$1$7$v/a.amr$12".
                            String newContent = result + "$" + contentArr[1].trim() + "$" + contentArr[2].trim() + "$" + contentArr[3].trim() + "$" + contentArr[4].trim();
                            // message is the data object this layout holds, so the next tap finds
                            // the local path and plays without another download.
                            message.setContent(newContent);
                            if (table != null) {
                                table.setContent(newContent);
                                MessageDao.getInstance().update(table);
                            }
                            File file = new File(result);
                            playVoice(file);
                        } else {
                            // A row that can no longer be found ends as an error instead of
                            // playback.
                            mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                    }
                }

                @Override
                public void onProgress(Object tag, Integer progress) {
                    Debuger.logD("voice", "panel onProgress()" + progress);
                }

                @Override
                public void onError(Object tag, RequestError error) {
                    Debuger.logD("voice", "panel onError()");
                    mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                }


            };

            // The request URL is the route's download base plus the server path, and the file is
            // saved in the voice directory under the name FileUtil derives from that path.
            DownloadRequest downloadRequest = new DownloadRequest(GoRoute.getsInstance(mContext).getDownloadURL() + serverUrl, listener);
            File file = new File(FileUtil.createFileDir("/TaldeVel/microMsg/voice"), FileUtil.getFileName(serverUrl));
            downloadRequest.setSaveFilePath(file.getAbsolutePath());
            // Before the transfer starts, the row's content gets an empty field 0, "1" in field 1,
            // the download record id in field 2, and the server path and duration in fields 3 and
            // 4; onSuccess keeps fields 1 to 4 and fills field 0.
            String newContent = "$1$" + downloadRequest.getDownloadInfoTableId() + "$" + serverUrl + "$" + time;
            Map<String, Object> update = new HashMap<String, Object>();
            update.put("content", newContent);
            MessageDao.getInstance().update(update, message.getId());
            // Queued after the row update, so onSuccess reads the marked content.
            TransferManager.getInstance().addRequest(downloadRequest);
        }

        /**
         * Detaches the player's callback when it belongs to a message other than the one this
         * layout last held, so events from that player stop driving this panel's handler.
         */
        public void resetCallback() {
            if (mPlayer != null) {
                PlayerCallback callback = (PlayerCallback) mPlayer.getCallback();
                if (callback != null) {
                    if (callback.getMessage().getId() != data.getId()) {
                        Debuger.logD("voice", "resetCallback() id not equal");
                        mPlayer.setCallback(null);
                    } else {
                        Debuger.logD("voice", "resetCallback() id equal");
                    }
                } else {
                    Debuger.logD("voice", "resetCallback() callback is null");
                }
                if (mPlayer.getCurrentState() != 0 && mPlayer.getCurrentState() == 9) {

                }
            }
        }

    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * created the panel; player callbacks and download listeners post here so view changes run on
     * that thread. Every case reads mVoiceLayout and data, so a voice message must have been bound
     * first.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Restores the static icon for the message's side and shows a toast.
                case MSG_PLAY_ERROR:
                    mVoiceLayout.getLoading().setVisibility(View.GONE);
                    mVoiceLayout.getSwitch().setVisibility(View.VISIBLE);
                    if (data.getUid().equals(data.getFromId())) {
                        mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.chat_voice_right_switch);
                    } else {
                        mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.chat_voice_left_switch);
                    }
                    ToastUtil.makeText("播放器繁忙，请稍等！");
                    break;
                // Shows the spinner in place of the switch while a file downloads or a player
                // prepares.
                case MSG_PLAY_PREPARED:
                    mVoiceLayout.getLoading().setVisibility(View.VISIBLE);
                    mVoiceLayout.getSwitch().setVisibility(View.GONE);
                    break;
                // The cast needs play_voice_anim to be an AnimationDrawable; the animation starts
                // as soon as the spinner is hidden.
                case MSG_PLAY_START:
                    mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.play_voice_anim);
                    AnimationDrawable anim = (AnimationDrawable) mVoiceLayout.getSwitch().getBackground();
                    anim.start();
                    mVoiceLayout.getLoading().setVisibility(View.GONE);
                    mVoiceLayout.getSwitch().setVisibility(View.VISIBLE);
                    break;
                // Same icon restore as an error but without the toast; sent when the shown
                // message's player is released.
                case MSG_RESET_VOICE_ICON:
                    mVoiceLayout.getLoading().setVisibility(View.GONE);
                    mVoiceLayout.getSwitch().setVisibility(View.VISIBLE);
                    if (data.getUid().equals(data.getFromId())) {
                        mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.chat_voice_right_switch);
                    } else {
                        mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.chat_voice_left_switch);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ties player events to one message. A panel can be rebound to another message while a clip
     * plays, so the events that change the view first compare this message's id with the panel's
     * current data and do nothing when they differ; stop and completion release the player in
     * every case.
     */
    public class PlayerCallback implements NativePlayerCallback {

        private Message message;

        public PlayerCallback(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }

        @Override
        public void onPrepared(NativePlayer player) {
            // Shows the spinner and then starts the player; onStarted later swaps in the
            // animation.
            if (message.getId() == data.getId()) {
                mPlayState = PLAY_STATE_NOT_PLAYING;
                mHandler.sendEmptyMessage(MSG_PLAY_PREPARED);
                player.start();
            }

        }

        @Override
        public void onStarted(NativePlayer player) {
            if (message.getId() == data.getId()) {
                mPlayState = PLAY_STATE_PLAYING;
                mHandler.sendEmptyMessage(MSG_PLAY_START);
            }

        }

        @Override
        public void onPaused(NativePlayer player) {
        }

        @Override
        public void onResume(NativePlayer player) {
        }

        @Override
        public void onStoped(NativePlayer player) {
            Debuger.logD("voice", "onStoped()");
            // A stopped clip is released at once rather than kept for resuming; the sPlayers entry
            // and the icon are handled in onReleased.
            player.release();
        }

        @Override
        public void onCompleted(NativePlayer player) {
            player.release();
        }

        @Override
        public void onError(NativePlayer player, String cause) {
            // Only the shown message releases here and restores its icon with the error toast.
            if (message.getId() == data.getId()) {
                Debuger.logW("voice", "onError()");
                player.release();
                mPlayState = PLAY_STATE_NOT_PLAYING;
                mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
            }
        }

        /**
         * The sPlayers entry removed is the one keyed by this callback's message, and an id of
         * 0 is never removed. mPlayer is cleared only when this callback's message is still the
         * one shown.
         */
        @Override
        public void onReleased(NativePlayer player) {
            Debuger.logD("voice", "onReleased()");
            int removeId = 0;
            Debuger.logD("voice", "data=" + data);
            // The key is found first and removed after the loop, since removing from a HashMap
            // while iterating its key set throws ConcurrentModificationException.
            Set<Integer> set = sPlayers.keySet();
            for (Integer id : set) {
                if (id == message.getId()) {
                    removeId = id;
                    break;
                }
            }
            Debuger.logD("voice", "end for");
            if (removeId != 0) {
                sPlayers.remove(removeId);
            }

            // Clearing mPlayer makes the next tap create a new player in playVoice(File).
            if (message.getId() == data.getId()) {
                mPlayer = null;
                mPlayState = PLAY_STATE_NOT_PLAYING;
                mHandler.sendEmptyMessage(MSG_RESET_VOICE_ICON);
            }
        }
    }

    /**
     * 图片
     */

    class ChatImageLayout extends RelativeLayout {
        private GoImageView photo;
        private ProgressBar progressBar;
        private LinearLayout maskLayout;
        private TextView progressText;
        private Message message;
        /**
         * Target pixel size from setMessage; both are 0 when neither path carries a size, which
         * makes onMeasure fall back to the drawable and chatPhoto skip the thumbnail suffix.
         */
        private int width, height;

        public ChatImageLayout(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_photo_legacy, null);
            maskLayout = (LinearLayout) view.findViewById(R.id.chat_item_progress_layout);
            photo = (GoImageView) view.findViewById(R.id.chat_item_photo);
            photo.setDefaultImageResId(R.drawable.image_loading);
            progressBar = (ProgressBar) view.findViewById(R.id.chat_item_photo_progress);
            progressText = (TextView) view.findViewById(R.id.chat_item_photo_progress_tv);
            addView(view);
        }

        /**
         * Field 0 is checked before field 3, so a size embedded in the local path wins; with
         * neither, width and height reset to 0.
         */
        public void setMessage(Message message) {
            this.message = message;
            String[] content = message.getContent().replace("$", " $ ").split(SPLITER);
            int[] imageSize = new int[2];
            if (Tools.checkContainsImageSize(content[0].trim())) {
                imageSize = Tools.getAdapterImageSize(displayMetrics, content[0].trim());
            } else if (Tools.checkContainsImageSize(content[3].trim())) {
                imageSize = Tools.getAdapterImageSize(displayMetrics, content[3].trim());
            }
            width = imageSize[0];
            height = imageSize[1];
            photo.setWidthAndHeight(width, height);
        }

        public void setMaskVisibility(int visibility) {
            maskLayout.setVisibility(visibility);
        }

        public void updateProgress(int precent) {
            progressText.setText(precent + "%");
        }

        public void setImageUrl(String localImageUrl, String netImageUrl, boolean localUse) {
            // The argument order differs from this method's: GoImageView takes the network URL
            // first, then the local path.
            photo.setImageUrl(netImageUrl, localImageUrl, localUse, UserIconHelper.getInstance(mContext).getImageLoader());

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            try {
                // A known target size is applied exactly whether or not the drawable has loaded;
                // only without one does the drawable's shape pick a default box through
                // measureParams, and with neither the parent's specs are kept. Errors are logged
                // and measuring goes no further.
                if (photo.getDrawable() != null && width != 0 && height != 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                } else if (width != 0 && height != 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                } else if (photo.getDrawable() != null) {
                    ViewGroup.LayoutParams params = measureParams(photo.getDrawable());
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
                }

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
                Debuger.logD(TAG, e.getMessage());
            }

        }

        /**
         * Overwrites and returns this layout's own LayoutParams, sized by the drawable's intrinsic
         * shape: square gives 150×150 dp, wider 150×100 dp, taller 100×150 dp; at density 2 a wide
         * drawable gives 300×200 px.
         */
        private ViewGroup.LayoutParams measureParams(Drawable drawable) {
            ViewGroup.LayoutParams params = getLayoutParams();
            float widthEqHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics);
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics);
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
            if (drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight()) {
                params.height = (int) (widthEqHeight);
                params.width = (int) (widthEqHeight);
            } else if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                params.height = (int) height;
                params.width = (int) width;
            } else {
                // For a tall drawable the two values are swapped, giving width 100 dp and height
                // 150 dp.
                params.height = (int) width;
                params.width = (int) height;
            }
            return params;
        }

    }

}
