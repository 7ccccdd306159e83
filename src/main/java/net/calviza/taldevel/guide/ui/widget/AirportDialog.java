/*
 * Bottom sheet that lists the airport names passed to the constructor and reports the guide's
 * choice through callbacks. onCreateView inflates the layout, binds the views and loads the list
 * into the adapter. setUiBeforShow then wires the "other" and cancel buttons, so it relies on the
 * views that onCreateView has stored. Listeners are read only when a click happens, so the setters
 * can be called at any point before the user taps.
 */
package net.calviza.taldevel.guide.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.AirportStringBean;
import net.calviza.taldevel.guide.ui.adapter.AirPortPositionAdapter;

public class AirportDialog extends BottomBaseDialog<AirportDialog> {

    TextView otherText;
    TextView cancelText;
    RecyclerView recyclerView;
    AirPortPositionAdapter airportAdapter;
    /**
     * Stored by reference and passed to the adapter when the view is built; nothing in this class
     * changes it.
     */
    List<AirportStringBean> airports;
    public AirportDialog(Context context,List<AirportStringBean> airports) {
        super(context);
        this.airports = airports;
    }
    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.item_airport_str, null);
        otherText = ButterKnife.findById(view, R.id.mOther);
        cancelText = ButterKnife.findById(view, R.id.mBtn);
        recyclerView = ButterKnife.findById(view, R.id.rv);

        airportAdapter = new AirPortPositionAdapter(mContext);
        recyclerView.setAdapter(airportAdapter);
        airportAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the child view with id mText are handled. The chosen item's name
                // goes to the text listener and the dialog closes; with no listener set, the tap
                // does nothing and the dialog stays open.
                switch (view.getId()){
                    case R.id.mText:
                        if(textClickListener !=null){
                            textClickListener.onclick(((AirportStringBean)adapter.getItem(position)).name);
                            dismiss();
                        }
                        break;
                }
            }
        });
        airportAdapter.setNewData(airports);

        return view;
    }

    @Override
    public void setUiBeforShow() {
        otherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Unlike an item tap, this button dismisses the dialog whether or not a listener is
               // set.
               if(otherClickListener!=null){
                   otherClickListener.onclick();
               }
                dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    /**
     * Both listeners are optional, and each click handler checks for null before calling one.
     */
    private ITextClick textClickListener;
    private IOtherClick otherClickListener;
    public interface ITextClick{
        void onclick(String txt);
    }
    public void setItextclick(ITextClick listener){
       this.textClickListener =listener;
    }


    public interface IOtherClick{
        void onclick();
    }
    public void setIOtherClick(IOtherClick listener){
        this.otherClickListener =listener;
    }
}
