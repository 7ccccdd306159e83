/*
 * Collects a travel date and party size before a new chat starts, then builds the first message
 * for ChatActivity. initView looks up the conversation with chatUserId. If it already has
 * messages, the screen goes straight to ChatActivity. Otherwise it restores the draft saved under
 * the Hawk key "extra_content", or shows tomorrow. The date fields open a calendar picker whose
 * result updates the shown date. The plus and minus images change the count. onStop saves the
 * shown values back to Hawk, and commit composes the greeting into extras before replacing this
 * screen with ChatActivity.
 */
package net.calviza.taldevel.cutils.easemob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.util.DateUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.ChatGuideBean;
import net.calviza.taldevel.user.ui.activity.CalendarBookChoiceAty;

/**
 * function: 聊天引导界面, 设置出行时间和人数
 */
public class ChatGuideAty extends BaseActivity {
    @BindView(R.id.mDay) TextView mDay;
    @BindView(R.id.mMonth) TextView mMonth;
    @BindView(R.id.mYear) TextView mYear;
    @BindView(R.id.mAddImage) ImageView mAddImage;
    @BindView(R.id.mPersonNumber) TextView mPersonNumber;
    @BindView(R.id.mDeleteImage) ImageView mDeleteImage;
    @BindView(R.id.et_content) EditText etContent;
    @BindView(R.id.commit) Button commit;

    /**
     * Comes from the "userId" extra and selects the conversation checked in initView.
     */
    private String chatUserId;
    /**
     * The same bundle is forwarded to ChatActivity; commit adds the first message text to it.
     */
    private Bundle extras;
    /**
     * Null until a date is shown or picked; onStop persists it as milliseconds.
     */
    private Date selectedDate;


    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        this.extras = extras;
        chatUserId = extras.getString("userId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //如果有历史聊天跳过
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation
                (chatUserId, EaseCommonUtils.getConversationType(1), true);
        // The third argument to getConversation asks for the conversation to be created when none
        // exists; an empty or null message list marks a new chat.
        List<EMMessage> allMessages = conversation.getAllMessages();
        if (allMessages == null || allMessages.size() == 0) {
            // A saved draft wins over the default date.
            if (Hawk.get("extra_content") != null) {
                ChatGuideBean extra = Hawk.get("extra_content");
                mYear.setText(extra.year);
                mMonth.setText(extra.month);
                mDay.setText(extra.day);
                mPersonNumber.setText(extra.count);
                etContent.setText(extra.extra);
                // Places the cursor after the restored text.
                etContent.setSelection(etContent.length());
                // A zero date is treated as no saved date, so the restored text fields are left as
                // they are.
                if (extra.date != 0L) {
                    selectedDate = new Date(extra.date);
                    // Tomorrow is found by a string round trip: today is formatted, moved ahead by
                    // "1" day, then parsed back to a Date.
                    Date date = DateUtils.strToDate(DateUtils.getNextDay(DateUtils.dateToStr(new Date()), "1"));
                    long nextDayTime = date.getTime();
                    // A saved date at or before tomorrow's value is replaced. For example, a draft
                    // dated last week shows tomorrow instead, while a date later than tomorrow
                    // keeps the restored fields.
                    if (selectedDate.getTime() <= nextDayTime) {
                        // setShowTime also overwrites selectedDate with tomorrow.
                        setShowTime(mYear, mMonth, mDay, date);
                    }
                }
            } else {
                // With no draft, the fields default to tomorrow by the same round trip.
                String defaultDay = DateUtils.dateToStr(new Date());
                String nextDay = DateUtils.getNextDay(defaultDay, "1");
                Date date = DateUtils.strToDate(nextDay);
                setShowTime(mYear, mMonth, mDay, date);
            }
            // Clears every compound drawable on this label.
            TextView mStartText = (TextView) findById(R.id.mStartText);
            mStartText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else { //不是新聊天,直接跳转
            // An existing chat skips the guide: the received extras go to ChatActivity unchanged.
            readyGoThenKill(ChatActivity.class, extras);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the calendar launch in onViewClicked; a cancelled pick leaves the
        // shown date untouched.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The picker returns the chosen day as epoch milliseconds under "DateTime".
            long dateTime = data.getExtras().getLong("DateTime");
            selectedDate = new Date(dateTime);
            setShowTime(mYear, mMonth, mDay, selectedDate);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_guide_aty;
    }

    @Override
    public Class getViewModelClass() {
        return null;
    }

    @Override
    protected android.view.View getStatusTargetView() {
        return null;
    }

    @OnClick({R.id.mYear, R.id.mMonth, R.id.mDay, R.id.mAddImage, R.id.mDeleteImage, R.id.commit})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mYear:
            case R.id.mMonth:
            case R.id.mDay:
                // All three date fields open the same picker, with type 0.
                Intent intent = new Intent(this, CalendarBookChoiceAty.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 2);
                break;
            case R.id.mAddImage:
                // The count is parsed from its own label, so non-numeric text there throws
                // NumberFormatException; for example, "3" becomes "4", with no upper limit.
                Integer currentPersonNumber = Integer.valueOf(mPersonNumber.getText().toString().trim
                        ());
                mPersonNumber.setText(String.format("%d",currentPersonNumber+1));
                break;
            case R.id.mDeleteImage:
                Integer currentPersonNumber1 = Integer.valueOf(mPersonNumber.getText().toString()
                        .trim ());
                // Clamped at 1: "2" becomes "1", and "1" stays "1".
                currentPersonNumber1 = currentPersonNumber1 - 1 >= 1 ? currentPersonNumber1 - 1 : 1;
                mPersonNumber.setText(String.format("%d",currentPersonNumber1));
                break;
            case R.id.commit:
                // Records a analytics event before the message is built.
                MobclickAgent.onEvent(mContext, "ac01050901");
                StringBuilder stringBuilder = new StringBuilder();
                // getTitleData joins the three fields as year-month-day with hyphens.
                stringBuilder.append("走走君您好，我的出行时间是" + getTitleData(mYear, mMonth, mDay) + "，");
                stringBuilder.append("游玩人数" + mPersonNumber.getText().toString() + "人，");
                // An empty extra note is replaced by a default question asking for
                // recommendations.
                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                    stringBuilder.append(etContent.getText().toString());
                } else {
                    stringBuilder.append("有什么好玩的推荐吗？");
                }
                // ChatActivity reads the composed greeting from this key.
                extras.putString("extra_first_service_text",stringBuilder.toString());
                readyGoThenKill(ChatActivity.class, extras);
                break;
        }
    }


    /**
     * Returns the current time when any date field is blank; otherwise it returns midnight of the
     * shown date, parsed from "yyyy-MM-dd 00:00:00".
     */
    private Date parseShownDate() {
        return TextUtils.isEmpty(getTitleData(mYear, mMonth, mDay)) ? new Date() : DateUtils
                .strToDateLong(getTitleData(mYear, mMonth, mDay) + " 00:00:00");
    }

    /**
     * 显示时间
     */
    public void setShowTime(TextView year, TextView month, TextView day, Date date) {
        // Year, month and day are formatted separately with zero padding, so the 5th shows "05".
        // The date is also stored in selectedDate, so onStop saves it.
        SimpleDateFormat yearDate = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthDate = new SimpleDateFormat("MM");
        SimpleDateFormat dayDate = new SimpleDateFormat("dd");
        year.setText(yearDate.format(date));
        month.setText(monthDate.format(date));
        day.setText(dayDate.format(date));
        this.selectedDate = date;
    }






    /**
     * Returns null unless all three trimmed fields are non-empty.
     */
    public String getTitleData(TextView year, TextView month, TextView day) {
        String yearStr = year.getText().toString().trim();
        String monthStr = month.getText().toString().trim();
        String dayStr = day.getText().toString().trim();
        if (!TextUtils.isEmpty(yearStr) && !TextUtils.isEmpty(monthStr) && !TextUtils.isEmpty
                (dayStr)) {
            return yearStr + "-" + monthStr + "-" + dayStr;
        } else {
            return null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs whenever the screen stops, including after commit, so the next new chat can restore
        // these values. The date is saved only when one was set.
        ChatGuideBean chatGuideBean = new ChatGuideBean();
        chatGuideBean.year = mYear.getText().toString();
        chatGuideBean.month = mMonth.getText().toString();
        chatGuideBean.day = mDay.getText().toString();
        chatGuideBean.count = mPersonNumber.getText().toString();
        chatGuideBean.extra = etContent.getText().toString();
        if (selectedDate!=null) chatGuideBean.date = selectedDate.getTime();
        Hawk.put("extra_content", chatGuideBean);
    }
}
