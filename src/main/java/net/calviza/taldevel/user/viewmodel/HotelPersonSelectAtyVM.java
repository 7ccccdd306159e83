/*
 * Keeps the guest counters of the hotel guest selection screen. The counts are held as text in
 * TextViews, and every counted child owns one age row in childContainer. initWidge must be called
 * first, because it stores childContainer and childSection and rebuilds the saved child rows from
 * the bean. CheckData collects the ages, writes the child, room and adult counts into the bean,
 * saves it with Hawk under "HotelPersonDetail" and returns it through setSelfResult.
 */
package net.calviza.taldevel.user.viewmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.HotelPersonBean;
import net.calviza.taldevel.user.ui.activity.HotelPersonSelectAty;
import net.calviza.taldevel.user.ui.widget.dialog.ChoiceAgeDialog;

public class HotelPersonSelectAtyVM extends AbstractViewModel<HotelPersonSelectAty> {

    /**
     * bean.ages needs at least bean.mChild entries, because row i shows ages.get(i).
     */
    public void initWidge(LinearLayout mChildContainer, FrameLayout mChildSection, HotelPersonBean bean) {
        childContainer = mChildContainer;
        childSection = mChildSection;
        //恢复已选儿童及其年龄
        if (bean.mChild > 0) {
            //显示儿童区域
            mChildSection.setVisibility(View.VISIBLE);
            for (int i = 0; i < bean.mChild; i++) {
                View item = View.inflate(getView(), R.layout.item_hotelpersonselect1, null);
                ((TextView) item.findViewById(R.id.mName)).setText("儿童" + (i + 1) + "年龄");
                final TextView age = (TextView) item.findViewById(R.id.mAge);
                age.setText(bean.ages.get(i));
                // Tapping a row opens an age dialog whose choice replaces that row's age text.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChoiceAgeDialog dialog = new ChoiceAgeDialog(getView());

                        dialog.setItextclick(new ChoiceAgeDialog.ITextClick() {
                            @Override
                            public void onclick(String string) {
                                age.setText(string);
                            }
                        });
                        dialog.show();
                    }
                });
                mChildContainer.addView(item);
            }
        }
    }

    /**
     * Assigned in initWidge and used later by addChild, deleteChild and CheckData.
     */
    LinearLayout childContainer;
    FrameLayout childSection;

    /**
     * Parses the TextView as an integer and raises it by one below max. At max the value stays and
     * a toast names the limit.
     */
    public void addText(TextView Text, int max) {
        Integer mNow = Integer.valueOf(Text.getText().toString().trim());
        if (mNow < max) {
            mNow++;
            Text.setText("" + mNow);
        } else {
            ToastUtils.showToast(getView(), "最多不超过" + max);
        }
    }

    /**
     * Lowers the count by one but never below 1; at 1 only a toast is shown.
     */
    public void deleteText(TextView Text) {
        Integer mNow = Integer.valueOf(Text.getText().toString().trim());
        if (mNow <= 1) {
            ToastUtils.showToast(getView(), "至少选择1人");
        } else {
            mNow -= 1;
            Text.setText("" + mNow);
        }
    }

    /**
     * 功能: 增加一个儿童，并添加其年龄选择项
     */
    public void addChild(final TextView Text, int adult) {
        // The child count is capped at 99 and at the adult count given. With 3 adults and 3
        // children nothing changes and no message appears. The row label uses the new count, so
        // going from 0 to 1 adds "儿童1年龄".
        int mNow = Integer.valueOf(Text.getText().toString().trim());
        if (mNow < 99 && mNow < adult) {
            mNow++;
            Text.setText("" + mNow);
            if (mNow > 0) {
                childSection.setVisibility(View.VISIBLE);
            }
            View item = View.inflate(getView(), R.layout.item_hotelpersonselect1, null);
            ((TextView) item.findViewById(R.id.mName)).setText("儿童" + mNow + "年龄");
            final TextView age = (TextView) item.findViewById(R.id.mAge);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChoiceAgeDialog dialog = new ChoiceAgeDialog(getView());

                    dialog.setItextclick(new ChoiceAgeDialog.ITextClick() {
                        @Override
                        public void onclick(String string) {
                            age.setText(string);
                        }
                    });
                    dialog.show();
                }
            });
            childContainer.addView(item);
        }
    }

    /**
     * Once decremented, mNow is the index of the last row while rows match the count. For example,
     * going from 2 children to 1 removes the row at index 1, and reaching 0 also hides the
     * section.
     */
    public void deleteChild(TextView Text) {
        int mNow = Integer.valueOf(Text.getText().toString().trim());
        if (mNow == 0) return;
        if (mNow > 0) {
            mNow--;
            Text.setText("" + mNow);
        }
        if (mNow == 0) {
            childSection.setVisibility(View.GONE);
        }
        childContainer.removeViewAt(mNow);
    }

    /**
     * Reads only the first mChild rows, and an empty age stops with a toast before anything is
     * saved. When mChild is 0, bean.ages is left as it was.
     */
    public void CheckData(HotelPersonBean bean, int mChild, int mRoom, int mAuthPerson) {
        //组装数据
        if (mChild > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < mChild; i++) {
                TextView age = (TextView) childContainer.getChildAt(i).findViewById(R.id.mAge);
                String mAge = age.getText().toString().trim();
                if (!TextUtils.isEmpty(mAge)) {
                    list.add(mAge);
                } else {
                    ToastUtils.showToast(getView(), "请选择儿童的年龄");
                    return;
                }
            }
            bean.ages = list;
        }
        bean.mChild = mChild;
        bean.mRoom = mRoom;
        bean.mAuthPerson = mAuthPerson;
        Hawk.put("HotelPersonDetail", bean);
        getView().setSelfResult(bean);
    }
}
