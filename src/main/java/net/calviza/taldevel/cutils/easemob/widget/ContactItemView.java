/*
 * A contact-list row view that inflates its own layout and fills its icon and title from XML
 * attributes. Construction reads the styled attributes and recycles the TypedArray. It then
 * inflates the row layout into this LinearLayout and looks up the avatar, unread-count and name
 * views. Callers drive the unread badge in two separate steps: setUnreadCount changes only its
 * text, while showUnreadMsgView and hideUnreadMsgView change only its visibility.
 */
package net.calviza.taldevel.cutils.easemob.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;

public class ContactItemView extends LinearLayout{

    private TextView unreadCountView;

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ContactItemView(Context context) {
        super(context);
        initView(context, null);
    }
    
	
    private void initView(Context context, AttributeSet attrs){
    	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
		// 属性下标：1 为标题，0 为图标
		String titleStr = ta.getString(R.styleable.ContactItemView_contactItemView1Title);
		Drawable iconDrawable = ta.getDrawable(R.styleable.ContactItemView_contactItemView0Icon);

		ta.recycle();
		
		LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
		ImageView iconImg = (ImageView) findViewById(R.id.avatar);
		unreadCountView = (TextView) findViewById(R.id.unread_msg_number);
		TextView title = (TextView) findViewById(R.id.name);
		
		// Without an icon attribute, the layout's own avatar image is kept. The code-only
		// constructor passes null attributes, so its title also stays empty.
		if(iconDrawable != null){
			iconImg.setImageDrawable(iconDrawable);
		}
		
		title.setText(titleStr);
    }
    
    
    public void setUnreadCount(int count){
    	unreadCountView.setText(String.valueOf(count));
    }
    
    public void showUnreadMsgView(){
    	unreadCountView.setVisibility(View.VISIBLE);
    }
    
    public void hideUnreadMsgView(){
    	// INVISIBLE keeps the badge's space, so the row's other views do not shift when it is
    	// hidden.
    	unreadCountView.setVisibility(View.INVISIBLE);
    }
   
}
