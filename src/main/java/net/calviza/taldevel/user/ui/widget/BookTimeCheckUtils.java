/*
 * Static helpers for a booking form. They add and remove traveller rows in a LinearLayout, wire
 * clear icons and option toggles on inputs, read and check traveller and contact fields into
 * submit beans, update price text, and drive the cancel and success dialogs. Rows built by
 * addChildView are what getListFormLayout later reads, so both depend on the same view ids and on
 * the default selections set when a row is inflated. The checking methods show a toast, scroll the
 * ScrollView toward the failing area and return null, so callers must test for null before
 * submitting. Methods that cast the Context expect a BaseActivity.
 */
package net.calviza.taldevel.user.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.common.util.DateUtils;
import com.common.util.DensityUtil;
import com.common.util.MathUtil;
import com.common.util.ToastUtils;
import com.common.widget.slidedate.SlideDateTimeListener;
import com.common.widget.slidedate.SlideDateTimePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.BookBean;
import net.calviza.taldevel.user.model.BookPersonSubmitBean;
import net.calviza.taldevel.user.model.BookPersonSubmitPhoneBean;
import net.calviza.taldevel.user.model.NewPayBean;
import net.calviza.taldevel.user.ui.activity.OrderPayNewAty;
import net.calviza.taldevel.user.ui.widget.dialog.BookCancelDialog;
import net.calviza.taldevel.user.ui.widget.dialog.BookSuccessDialog;

public class BookTimeCheckUtils {

    /**
     * Opens a date-time picker and writes the chosen date back into tvText as DateUtils.dateToStr
     * text; that same text form is parsed again the next time the picker opens.
     */
    public static void getTime(FragmentManager FManager, final TextView tvText) {
        String oldTime = tvText.getText().toString().trim();
        // The maximum date is today at 00:00:00, so no later day can be picked. The initial date
        // is the current text at midnight, or now when the field is empty.
        new SlideDateTimePicker.Builder(FManager)
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        tvText.setText(DateUtils.dateToStr(date));
                    }
                })
                .setMaxDate(DateUtils.strToDateLong(DateUtils.dateToStr(new Date()) + " 00:00:00"))
                .setInitialDate(TextUtils.isEmpty(oldTime) ? new Date() : DateUtils.strToDateLong(oldTime + " 00:00:00"))
                .build()
                .show();
    }

    /**
     * Binds one input to its clear icon: the icon shows while there is text, hides when focus
     * leaves, and tapping it empties the text.
     */
    public static void addTextWatch(final EditText text, final ImageView clear) {
        /**
         * 监听输入框，根据内容和焦点动态显示清除图标
         */
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This shows the icon for any non-empty change, even without focus. Emptying the text
            // hides it again through this same callback.
            @Override
            public void afterTextChanged(Editable s) {
                // 根据text中是否包含内容设置clear的的可见性
                if (s.length() != 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with empty text matches neither branch, so the icon's visibility
                // is left as it was.
                if (hasFocus && text.getText().toString().trim().length() != 0) {
                    clear.setVisibility(View.VISIBLE);
                } else if (!hasFocus) {
                    clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged above, which hides the icon.
                text.setText("");
            }
        });
    }

    /**
     * 获取预订人信息，信息不完整时返回null
     */
    public static List<BookPersonSubmitBean> getListFormLayout(ScrollView scrollView, LinearLayout layout, int physicalHeight) {
        // Rows are read in child order, so each list index matches its row position. An empty
        // layout gives an empty list, not null.
        List<BookPersonSubmitBean> list = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            LinearLayout llayout = (LinearLayout) layout.getChildAt(i);
            String mNamet = ((EditText) llayout.findViewById(R.id.mName)).getText().toString().trim();
            String mCard = ((EditText) llayout.findViewById(R.id.mCard)).getText().toString().trim();
            String mBirthday = ((TextView) llayout.findViewById(R.id.mBirthday)).getText().toString().trim();

            if (TextUtils.isEmpty(mNamet) || TextUtils.isEmpty(mCard) || TextUtils.isEmpty(mBirthday)) {
                // The scroll target is physicalHeight plus 185 dp for each earlier row, converted
                // to pixels; for i = 2 that is physicalHeight + dip2px(370). The first incomplete
                // row ends the loop.
                scrollView.scrollTo(0, physicalHeight + DensityUtil.dip2px(WorldApp.getsInstance(), i * 185));
                ToastUtils.showToast(WorldApp.getsInstance(), "请完善预订人信息");
                return null;
            }
            // With the identity-card option selected, the number must be exactly 18 characters
            // long; the passport option has no length check.
            if (llayout.findViewById(R.id.mIdentityCard).isSelected() && mCard.length() != 18) {
                scrollView.scrollTo(0, physicalHeight + DensityUtil.dip2px(WorldApp.getsInstance(), i * 185));
                ToastUtils.showToast(WorldApp.getsInstance(), "请填写正确的身份证");
                return null;
            }


            BookPersonSubmitBean bean = new BookPersonSubmitBean();
            bean.name = mNamet;
            // Selection flags become codes: man selected gives sex 1, otherwise 0; identity card
            // selected gives type 0, otherwise 1.
            bean.sex = llayout.findViewById(R.id.mMan).isSelected() ? 1 : 0;
            bean.type = llayout.findViewById(R.id.mIdentityCard).isSelected() ? 0 : 1;
            bean.cardno = mCard;
            // " 00:00:00" is appended to the birthday text, which DateUtils.strToDateLong parses;
            // the result is stored as epoch milliseconds.
            bean.birthday = DateUtils.strToDateLong(mBirthday + " 00:00:00").getTime();
            list.add(bean);
        }
        return list;
    }

    /**
     * 获取联系方式信息，校验不通过时返回null
     */
    public static BookPersonSubmitPhoneBean getPhoneBean(ScrollView scrollView, EditText edPhone, EditText edUrgentPhone, EditText edEmail) {
        // All fields are trimmed. The checks run in order, and the first failure shows a toast,
        // scrolls the form fully down and returns null.
        String mPhone = edPhone.getText().toString().trim();
        String mUrgentPhone = edUrgentPhone.getText().toString().trim();
        String mEmail = edEmail.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mEmail)) {
            ToastUtils.showToast(WorldApp.getsInstance(), "请完善联系方式");
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return null;
        }
        // Only the length is checked: exactly 10 or 11 characters passes, so a 9-character entry
        // is rejected.
        if (mPhone.length() != 10 && mPhone.length() != 11) {
            ToastUtils.showToast(WorldApp.getsInstance(), "联系电话至少为10或11位数字");
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return null;
        }
        // The urgent phone is optional. Empty passes; otherwise the same 10-or-11 length rule
        // applies.
        if (!TextUtils.isEmpty(mUrgentPhone) && mUrgentPhone.length() != 10 && mUrgentPhone.length() != 11) {
            ToastUtils.showToast(WorldApp.getsInstance(), "紧急联系电话至少为10或11位数字");
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return null;
        }
        if (TextUtils.isEmpty(mEmail)) {
            ToastUtils.showToast(WorldApp.getsInstance(), "请填写您的常用邮箱");
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return null;
        }
        String regEx = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pat = Pattern.compile(regEx);
        if (!pat.matcher(mEmail).matches()) {
            ToastUtils.showToast(WorldApp.getsInstance(), "请填写正确的邮箱");
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return null;
        }


        BookPersonSubmitPhoneBean bean = new BookPersonSubmitPhoneBean();
        bean.phone = mPhone;
        // An empty urgent phone is kept as an empty string.
        bean.urgentPhone = mUrgentPhone;
        bean.email = mEmail;


        return bean;
    }

    /**
     * Maps the two views' selected flags to a code: both gives 12, only the first 10, only the
     * second 11, neither 0.
     */
    public static int getSelectedState(View keyboradview, View cashierview) {
        if (keyboradview.isSelected() && cashierview.isSelected()) {
            return 12;
        } else if (keyboradview.isSelected()) {
            return 10;
        } else if (cashierview.isSelected()) {
            return 11;
        }
        return 0;
    }

    /**
     * 数量选择
     *
     * @param keyboradview
     * @param cashierview
     * @return
     */
    public static int getSelectedNumber(View keyboradview, View cashierview) {
        // Both selected counts as 2; any other combination, including none, gives 1.
        if (keyboradview.isSelected() && cashierview.isSelected()) {
            return 2;
        }
        return 1;
    }

    /**
     * 预订人信息列表添加子项
     */
    public static void addChildView(final Context context, LinearLayout layout) {
        // The row is inflated with a null parent, so it gets layout params only when it is added
        // to layout at the end.
        View view = View.inflate(context, R.layout.item_book_persondetail, null);
        final ImageView manView = ButterKnife.findById(view, R.id.mMan);
        final ImageView womanView = ButterKnife.findById(view, R.id.mWoman);
        // Man, and below it identity card, start selected. reverseSexAndCard relies on exactly one
        // of each pair being selected, and getListFormLayout reads these flags.
        manView.setSelected(true);
        FrameLayout layoutMan = ButterKnife.findById(view, R.id.mManLayout);
        FrameLayout layoutWoman = ButterKnife.findById(view, R.id.mWomanLayout);

        layoutMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option's layout area toggles its pair, with the tapped icon passed first.
                reverseSexAndCard(manView, womanView);
            }
        });
        layoutWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reverseSexAndCard(womanView, manView);
            }
        });
        final ImageView identityCardView = ButterKnife.findById(view, R.id.mIdentityCard);
        final ImageView passportCardView = ButterKnife.findById(view, R.id.mPassportCard);
        identityCardView.setSelected(true);
        FrameLayout indentityCard = ButterKnife.findById(view, R.id.mIdentityCardLayout);
        FrameLayout passportCard = ButterKnife.findById(view, R.id.mPassportCardLayout);

        indentityCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reverseSexAndCard(identityCardView, passportCardView);
            }
        });
        passportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reverseSexAndCard(passportCardView, identityCardView);
            }
        });

        final TextView birthdayView = ButterKnife.findById(view, R.id.mBirthday);

        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to BaseActivity to get its FragmentManager, so rows must be
                // created with an activity context of that type.
                BookTimeCheckUtils.getTime(((BaseActivity) context).getSupportFragmentManager(), birthdayView);
            }
        });

        addTextWatch(ButterKnife.<EditText>findById(view, R.id.mName), ButterKnife.<ImageView>findById(view, R.id.mNameClear));
        addTextWatch(ButterKnife.<EditText>findById(view, R.id.mCard), ButterKnife.<ImageView>findById(view, R.id.mCardClear));

        // Appending keeps the new row last: deleteChildView removes it and getListFormLayout
        // visits it last.
        layout.addView(view);
    }

    /**
     * 联系方式输入框添加监听
     */
    public static void addPhoneListener(View layout) {
        // Wires the clear icons of the three contact inputs that getPhoneBean later reads.
        addTextWatch((EditText) layout.findViewById(R.id.mPhone), (ImageView) layout.findViewById(R.id.mPhoneClear));
        addTextWatch((EditText) layout.findViewById(R.id.mUrgentPhone), (ImageView) layout.findViewById(R.id.mUrgentPhoneClear));
        addTextWatch((EditText) layout.findViewById(R.id.mEmail), (ImageView) layout.findViewById(R.id.mEmailClear));

    }

    /**
     * Acts only when viewSelect is not already selected: it selects viewSelect and flips
     * viewNoSel. Tapping the current choice does nothing, and a pair that starts with one option
     * selected keeps exactly one.
     */
    public static void reverseSexAndCard(View viewSelect, View viewNoSel) {
        if (!viewSelect.isSelected()) {
            viewSelect.setSelected(!viewSelect.isSelected());
            viewNoSel.setSelected(viewNoSel.isSelected() ? false : true);
        }
    }

    public static void deleteChildView(LinearLayout layout) {
        // Removes the last row, which is the one most recently added by addChildView.
        layout.removeViewAt(layout.getChildCount() - 1);
    }

    /**
     * Shows count times every. The first text goes through MathUtil.doubleTransfer with 2 digits,
     * and the second is converted from RMB by CurrencyUtils. The cast applies to every before the
     * multiply, so the conversion uses float arithmetic. For every 99.5 and count 3 the product is
     * 298.5 and countView shows "x 3".
     */
    public static void adjustmentMoney(TextView typetext, TextView rmbtext, TextView countView, double every, int count) {
        typetext.setText(MathUtil.doubleTransfer(count * every, 2) + "");
        rmbtext.setText(CurrencyUtils.I.getTargetAmountFromRMB((float) every * count) + "");
        countView.setText("x " + count);
    }

    /**
     * Switches hintview between VISIBLE and GONE and swaps which icon is shown. An INVISIBLE hint
     * view matches neither branch and is left unchanged.
     */
    public static void showHint(View hintview, ImageView openicon, ImageView closeicon) {
        if (hintview.getVisibility() == View.VISIBLE) {
            hintview.setVisibility(View.GONE);
            openicon.setVisibility(View.VISIBLE);
            closeicon.setVisibility(View.GONE);
        } else if (hintview.getVisibility() == View.GONE) {
            hintview.setVisibility(View.VISIBLE);
            openicon.setVisibility(View.GONE);
            closeicon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On back, an open hint is collapsed first. Only when the hint is not visible does the cancel
     * dialog appear: its confirm finishes the activity and its cancel only dismisses the dialog.
     */
    public static void backkeyboardListener(final Context context, View hintview, final ImageView openicon, final ImageView closeicon) {
        if (hintview.getVisibility() == View.VISIBLE) {
            showHint(hintview, openicon, closeicon);
        } else {
            new BookCancelDialog(context)
                    .setICancelclick(new BookCancelDialog.ICancel() {
                        @Override
                        public void onclick(BookCancelDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setIEnsureclick(new BookCancelDialog.IEnsure() {
                @Override
                public void onclick() {
                    ((BaseActivity) context).finish();
                }
            }).show();
        }
    }

    /**
     * 提交预订成功，提示时候跳转到支付页面
     *
     */
    public static void goPayThenKill(final Context context, final BookBean bookBean, final String serverRecordNo, final String content, final String serviceName, final int serviceTypeCode) {
        // Cancel dismisses the dialog and finishes the booking activity. Confirm builds the
        // payment bean and replaces this screen with OrderPayNewAty.
        new BookSuccessDialog(context)
                .setICancelclick(new BookSuccessDialog.ICancel() {
                    @Override
                    public void onclick(BookSuccessDialog dialog) {
                        dialog.dismiss();
                        ((BaseActivity) context).finish();
                    }
                })
                .setIEnsureclick(new BookSuccessDialog.IEnsure() {
                    @Override
                    public void onclick(BookSuccessDialog dialog) {

                        Bundle bundle = new Bundle();
                        // Display fields come from bookBean, while the server record number
                        // becomes orderId and serviceTypeCode becomes opportunity.
                        NewPayBean newPayBean = new NewPayBean();
                        newPayBean.title = bookBean.title;
                        newPayBean.content = content;
                        newPayBean.ImageUrl = bookBean.ImageUrl;
                        newPayBean.unitPrice = bookBean.unitPrice;
                        newPayBean.orderId = serverRecordNo;
                        newPayBean.opportunity = serviceTypeCode;
                        newPayBean.serviceName = serviceName;
                        newPayBean.name = bookBean.name;
                        // The bean is stored under the fixed key "PaySerializableBean" in the
                        // bundle that readyGoThenKill passes to OrderPayNewAty.
                        bundle.putSerializable("PaySerializableBean", newPayBean);
                        ((BaseActivity) context).readyGoThenKill(OrderPayNewAty.class, bundle);
                    }
                }).show();
    }



}
