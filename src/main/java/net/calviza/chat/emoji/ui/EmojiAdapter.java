/*
 * Feeds one page of Emojicon items to a GridView. It inflates emojicon_item only when no recycled
 * view is offered and keeps its ImageView in a ViewHolder tag. Icon size follows the item's type:
 * 200 × scale for type 2 and 110 × scale for type 1. Any other type makes the icon INVISIBLE, so
 * the cell keeps its space.
 */
package net.calviza.chat.emoji.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.calviza.chat.R;
import net.calviza.chat.emoji.Emojicon;
import net.calviza.chat.utils.Tools;

public class EmojiAdapter extends BaseAdapter{

	private List<Emojicon> list;
	private Context context;
	private float scale;
	
	public EmojiAdapter(Context context, List<Emojicon> list){
		this.context = context;
		this.list = list;
		scale = Tools.getScale(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position within the page serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.emojicon_item, null);
			holder = new ViewHolder();
			
			holder.icon = (ImageView) convertView.findViewById(R.id.emojicon_icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Emojicon emojicon = list.get(position);
		
		// A recycled view may have been hidden for an earlier item, so visibility is restored
		// before the type check.
		holder.icon.setVisibility(View.VISIBLE);
		if(emojicon.getType() == 2){
			// If getScale returned 2.0, the icon would be a 400 × 400 px square.
			int size= (int) (200 * Tools.getScale(context));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			holder.icon.setLayoutParams(params);
			holder.icon.setImageResource(emojicon.getIcon());
		}
		else if(emojicon.getType() == 1){
			int size= (int) (110 * Tools.getScale(context));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			holder.icon.setLayoutParams(params);
			holder.icon.setImageResource(emojicon.getIcon());
		}
		else{
			holder.icon.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder
	{
		ImageView icon;
	}

}
