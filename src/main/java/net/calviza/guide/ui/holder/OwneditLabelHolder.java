/*
 * Toggles one label's selection while keeping the number of selected labels between 1 and 4.
 * bean.click holds the state (1 selected, 0 not), the host OwneditAty holds the running count, and
 * mText's selected state shows it. bean must be set before a tap.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.calviza.guide.R;
import net.calviza.guide.ui.aty.OwneditAty;
import net.calviza.guide.ui.bean.NeedLabel;

public class OwneditLabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context mContext;
    public TextView mText;
    public NeedLabel bean;

    public OwneditLabelHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mText.setOnClickListener(OwneditLabelHolder.this);
    }

    private void initWidget(View itemView) {
        mText = (TextView) itemView.findViewById(R.id.mText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mText) {
            if (bean.click == 1) {
                // Deselecting is refused when this is the only selected label, so at least one
                // always stays chosen.
                if (((OwneditAty) mContext).getLabelSize() == 1) {
                    Toast.makeText(mContext, "至少选择一个", Toast.LENGTH_SHORT).show();
                } else {
                    // The flag, the host count and the view state change together so that all
                    // three stay in agreement.
                    bean.click = 0;
                    ((OwneditAty) mContext).getLabelSizeDelete();
                    mText.setSelected(false);
                }
            } else {
                // A count above 3 means four are already selected. With a count of 3 a fourth is
                // allowed, and with 4 the limit toast is shown.
                if (((OwneditAty) mContext).getLabelSize() > 3) {
                    Toast.makeText(mContext, "最多只能选4个", Toast.LENGTH_SHORT).show();
                } else {
                    bean.click = 1;
                    ((OwneditAty) mContext).getLabelSizeAdd();
                    mText.setSelected(true);
                }
            }
        }
    }
}
