/*
 * Bottom sheet listing age labels from under one up to seventeen. Tapping an item's text view
 * passes its label to the ITextClick listener and closes the sheet. The list view and adapter are
 * created anew in each onCreateView call.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.Arrays;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.ui.adapter.HotelChildAgeAdapter;

//文字底部弹出框
public class ChoiceAgeDialog extends BottomBaseDialog<ChoiceAgeDialog> {

    RecyclerView recyclerView;
    HotelChildAgeAdapter adapter;

    public ChoiceAgeDialog(Context context) {
        super(context);
    }

    /**
     * Eighteen labels. For positions 1 to 17 the index equals the age in years, and position 0 is
     * the under-one entry.
     */
    String[] ages = new String[]{"<1岁",
                                 "1岁",
                                 "2岁",
                                 "3岁",
                                 "4岁",
                                 "5岁",
                                 "6岁",
                                 "7岁",
                                 "8岁",
                                 "9岁",
                                 "10岁",
                                 "11岁",
                                 "12岁",
                                 "13岁",
                                 "14岁",
                                 "15岁",
                                 "16岁",
                                 "17岁"};
    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.item_hotelchildage,null);
        recyclerView = ButterKnife.findById(view, R.id.rv);
        adapter = new HotelChildAgeAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on the child view mText are handled; other child ids fall through
                // the switch and are ignored.
                switch (view.getId()){
                    case R.id.mText:
                        if(textClickListener!=null){
                            // Concatenation turns the item into a String; for example, position 3
                            // gives "3岁". The sheet is dismissed only when a listener is set, so
                            // without one the tap leaves it open.
                            textClickListener.onclick(adapter.getItem(position)+"");
                            dismiss();
                        }
                        break;
                }
            }
        });
        // Data is set after the listener is attached; Arrays.asList gives a fixed-size list backed
        // by ages.
        adapter.setNewData(Arrays.asList(ages));
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    private ITextClick textClickListener;

    public void setItextclick(ITextClick textClickListener){
        this.textClickListener = textClickListener;
    }

    public interface ITextClick{
        void onclick(String text);
    }
}
