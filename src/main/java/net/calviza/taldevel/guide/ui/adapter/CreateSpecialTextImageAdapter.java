/*
 * Shows rows that each hold either editable text or an image, with taps on the add and clear
 * buttons reported as item child clicks. The item's type decides whether the text field or the
 * image view is visible. For images, the local flag decides whether content loads as a local file
 * path or a remote URL.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.SpecialtTextImageBean;

public class CreateSpecialTextImageAdapter extends BaseQuickAdapter<SpecialtTextImageBean> {
    public CreateSpecialTextImageAdapter(Context context) {
        super(R.layout.item_guide_createspecialitem4, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialtTextImageBean item) {
        // The content goes into the text field for every row; for image rows that field is then
        // hidden, and the content is the image's path or URL.
        helper.setText(R.id.mEditText,item.content)
                .setOnClickListener(R.id.mAdd,new OnItemChildClickListener())
                .setOnClickListener(R.id.mClear,new OnItemChildClickListener());
        // Each branch gives both views an explicit visibility so a recycled row switching between
        // text and image shows only one. For example, an image item with local equal to
        // local_LOCAL loads content as a LocalPath, and any other local value loads it as a
        // RemoteUrl.
        if (item.type == SpecialtTextImageBean.type_image){
            helper.getView(R.id.mEditText).setVisibility(View.GONE);
            helper.getView(R.id.mImage).setVisibility(View.VISIBLE);
            // Any nonzero local is loaded as a remote url.
            ImageUtil.loadImg((ImageView) helper.getView(R.id.mImage),item.content,item.local==SpecialtTextImageBean.local_LOCAL?ImageType.LocalPath:ImageType.RemoteUrl);
        }else {
            // Any type other than type_image is shown as text.
            helper.getView(R.id.mEditText).setVisibility(View.VISIBLE);
            helper.getView(R.id.mImage).setVisibility(View.GONE);
        }

    }
}
