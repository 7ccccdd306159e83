/*
 * Shows chat panel tools as a paged grid, four columns per page, with a row of dots marking the
 * current page. The pages come from the PanelTools singleton: the group set when type is
 * SESSION_TYPE_GROUP, otherwise the single set. Each inner list becomes one page. onCreateView
 * builds the pages, then the dots, then the pager adapter and listener, and that order matters
 * because each step reads what the previous one built. Grid item clicks go to an
 * OnPanelClickListener, found in onAttach or set directly. type and mainIndex survive recreation
 * through the saved instance state.
 */
package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.calviza.chat.emoji.ui.EmojiViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.PanelAdapter;
import net.calviza.taldevel.bean.ChatPanel;
import net.calviza.taldevel.bean.PanelTools;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.utils.Tools;

public class ChatPanelGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Dot size in dp; onCreateView converts it to pixels in pointSize, so at density 2.0 it
     * becomes 14 px.
     */
    public final static float POINT_SIZE = 7;
    public static final String BUNDLE_TYPE = "bundle_type";
    public static final String BUNDLE_MAIN_INDEX = "bundle_main_index";
    /**
     * The outer list holds one entry per page and each inner list holds that page's items, so the
     * outer size is the number of real pages.
     */
    private List<List<ChatPanel>> list;
    private ViewPager viewPager;
    private List<View> pageViews;
    private List<View> pointViews;
    private DisplayMetrics displayMetrics;
    private int pointSize;
    /**
     * Zero-based index among the real pages, which is pager position minus one because position 0
     * is a blank page.
     */
    private int current = 0;
    /**
     * Only held, exposed through getMainIndex/setMainIndex, and carried through
     * onSaveInstanceState into onCreateView.
     */
    private int mainIndex = 0;
    private LinearLayout pointLayout;
    private Context context;
    private int type = SessionTable.SESSION_TYPE_SINGLE;
    private OnPanelClickListener onPanelClickListener;

    /**
     * Besides writing both values into the arguments, it sets the type field directly, because
     * onCreate picks the panel set from the field.
     */
    public static ChatPanelGridFragment newInstance(int type, int index) {
        ChatPanelGridFragment fragment = new ChatPanelGridFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_TYPE, type);
        args.putInt(BUNDLE_MAIN_INDEX, index);
        fragment.setArguments(args);
        fragment.setType(type);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than these two leaves list unchanged here; onCreateView reloads it anyway
        // and treats every non-group type as single.
        switch (type) {
            case SessionTable.SESSION_TYPE_GROUP:
                list = PanelTools.getInstance().getGroupPanel();
                break;
            case SessionTable.SESSION_TYPE_SINGLE:
                list = PanelTools.getInstance().getSinglePanel();
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A recreated fragment starts with the default SESSION_TYPE_SINGLE, so restoring type here
        // keeps a group session showing group panels.
        if (savedInstanceState != null) {
            mainIndex = savedInstanceState.getInt(BUNDLE_MAIN_INDEX);
            type = savedInstanceState.getInt(BUNDLE_TYPE);
        }
        // List is reloaded because the restore above may have changed type since onCreate ran.
        if (type == SessionTable.SESSION_TYPE_GROUP) {
            list = PanelTools.getInstance().getGroupPanel();
        } else {
            list = PanelTools.getInstance().getSinglePanel();
        }
        // 实例化布局
        View view = inflater.inflate(R.layout.emojicon_item_grid, container, false);
        pointLayout = (LinearLayout) view.findViewById(R.id.item_grid_point);
        viewPager = (ViewPager) view.findViewById(R.id.item_grid_viewpager);
        context = view.getContext();
        displayMetrics = context.getResources().getDisplayMetrics();
        pointSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                POINT_SIZE, displayMetrics);
        // Order is required: initPoint makes one dot per entry in pageViews, and initData reads
        // pointViews in its page listener.
        initViewPager();
        initPoint();
        initData();
        return view;
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        pageViews = new ArrayList<View>();
        // A blank page at each end: landing on one bounces back to the nearest panel page
        pageViews.add(new View(context));
        // 添加表情页
        PanelAdapter mAdapter = null;
        // pageViews ends up with list.size() + 2 entries; for 3 panel pages it has 5, and real
        // pages sit at positions 1 to 3.
        for (int i = 0; i < list.size(); i++) {
            mAdapter = new PanelAdapter(context, list.get(i));
            View view = LayoutInflater.from(context).inflate(R.layout.emojicon_item_pager, null);
            GridView gridView = (GridView) view.findViewById(R.id.emoji_grid);
            int verticalSpacingFloat = Tools.pxToDp(24f, context.getResources());
            gridView.setVerticalSpacing(verticalSpacingFloat);
            gridView.setNumColumns(4);
            gridView.setAdapter(mAdapter);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setCacheColorHint(Color.TRANSPARENT);
            // A single listener, this fragment, serves every page's grid, and onItemClick reads
            // the item from whichever grid was tapped.
            gridView.setOnItemClickListener(this);
            pageViews.add(view);
        }
        pageViews.add(new View(context));
    }

    /**
     * 初始化点
     */
    private void initPoint() {

        pointViews = new ArrayList<View>();
        ImageView imageView;
        // One dot per pager entry, blank ends included, so a dot's index equals its pager
        // position; the two end dots are GONE so only real pages show a dot.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageButton(context);
            imageView.setBackgroundResource(R.drawable.d2);
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
            // Margins are raw pixels, not dp. The width and height set next replace the 10 dp size
            // passed to the constructor, so pointSize decides the dot size.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = pointSize;
            layoutParams.height = pointSize;
            pointLayout.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // The pager opens at position 1, so the first real page's dot starts highlighted.
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d1);
            }
            pointViews.add(imageView);

        }

    }

    /**
     * 填充数据
     */
    private void initData() {
        viewPager.setAdapter(new EmojiViewPagerAdapter(pageViews));
        // Position 1 is the first real page, and current 0 matches it (1 minus 1).
        viewPager.setCurrentItem(1);
        current = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                current = position - 1;
                // 绘制当前显示的小圆点
                drawPoint(position);
                if (position == pointViews.size() - 1) {

                }

                if (position == 0 && mainIndex - 1 > 0) {
                }

                // Bounce off a blank end. Position 0 moves to 1 and lights dot 1. The last
                // position moves back one and lights that dot; with 5 entries, selecting 4 moves
                // to 3.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        viewPager.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.d1);
                    } else {
                        viewPager.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(
                                R.drawable.d1);
                    }
                }
            }

        });
    }

    /**
     * 绘制小圆点
     */
    private void drawPoint(int i) {
        // Exactly one dot, the one at position i, gets d1; all the others are reset to d2.
        for (int j = 0; j < pointViews.size(); j++) {
            if (j == i) {
                pointViews.get(j).setBackgroundResource(R.drawable.d1);
            } else {
                pointViews.get(j).setBackgroundResource(R.drawable.d2);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_MAIN_INDEX, mainIndex);
        outState.putInt(BUNDLE_TYPE, type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is preferred over the parent fragment; if neither implements the
        // interface, attaching fails with IllegalArgumentException.
        if (activity instanceof OnPanelClickListener) {
            this.onPanelClickListener = (OnPanelClickListener) activity;
        } else if (getParentFragment() instanceof OnPanelClickListener) {
            this.onPanelClickListener = (OnPanelClickListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface "
                    + OnPanelClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // Cleared so clicks after detach are ignored; onItemClick checks for null before calling.
        onPanelClickListener = null;
        super.onDetach();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }

    /**
     * Replaces the listener found in onAttach; a later onAttach overwrites this one again.
     */
    public void setOnPanelClickListener(OnPanelClickListener onPanelClickListener) {
        this.onPanelClickListener = onPanelClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onPanelClickListener != null) {
            // The grid's PanelAdapter supplies the item, which is cast to ChatPanel, so the
            // adapter's getItem must return ChatPanel objects.
            onPanelClickListener.onPanelClick((ChatPanel) parent.getItemAtPosition(position));
        }
    }

    public interface OnPanelClickListener {
        void onPanelClick(ChatPanel chatPanel);
    }
}
