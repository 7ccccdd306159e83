/*
 * Shows chat panel items as pages of four-column grids in a ViewPager, with one dot per page
 * beneath it to mark the current page. onCreateView picks the page list from PanelTools by session
 * type. It then builds the grid pages, the dots and finally the pager adapter, in that order,
 * because each step reads the list the previous one filled. Tapping a grid cell passes the
 * ChatPanel under it to an OnPanelClickListener, which the host must implement. The type and
 * mainIndex values are written to the saved state and read back on recreation.
 */
package net.calviza.chat.fragments;

import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import net.calviza.chat.R;
import net.calviza.chat.adater.PanelAdapter;
import net.calviza.chat.bean.ChatPanel;
import net.calviza.chat.bean.PanelTools;
import net.calviza.chat.db.SessionTable;
import net.calviza.chat.emoji.ui.EmojiViewPagerAdapter;
import net.calviza.chat.utils.Tools;

public class ChatPanelGridFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Receives the ChatPanel behind a tapped grid cell. A host that does not implement this is
     * rejected in onAttach.
     */
    public interface OnPanelClickListener{
        void onPanelClick(ChatPanel chatPanel);
    }

    public static final String BUNDLE_TYPE = "bundle_type";
    public static final String BUNDLE_MAIN_INDEX = "bundle_main_index";
    /**
     * Dot diameter in dp, converted to pixels once in onCreateView.
     */
    public static final float POINT_SIZE = 7.0f;

    // 1302: single chat panel, 1303: group chat panel
    private int type = SessionTable.SESSION_TYPE_SINGLE;
    private int mainIndex = 0;
    private OnPanelClickListener onPanelClickListener;
    /**
     * Pages of panel items: each inner list becomes one grid page, so the outer size is the page
     * count.
     */
    private List<List<ChatPanel>> list;
    private List<View> pageViews;
    private List<View> pointViews;
    private LinearLayout pointLayout;
    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * POINT_SIZE in pixels for the current display, for example 7 dp at density 2.0 gives 14 px,
     * with the cast dropping any fraction.
     */
    private int pointSize;
    private ViewPager viewPager;

    public ChatPanelGridFragment() {
    }

    /**
     * Stores type and mainIndex in the arguments and also sets type on the field directly.
     * onCreate reads the field, not the arguments.
     */
    public static ChatPanelGridFragment newInstance(int type, int mainIndex) {
        ChatPanelGridFragment fragment = new ChatPanelGridFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_TYPE, type);
        args.putInt(BUNDLE_MAIN_INDEX, mainIndex);
        fragment.setArguments(args);
        fragment.setType(type);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than the two cases leaves list untouched. onCreateView reassigns list in
        // every case anyway, so this choice is replaced before any view uses it.
        switch (type) {
            case SessionTable.SESSION_TYPE_SINGLE:
                list = PanelTools.getInstance().getSinglePanel();
                break;
            case SessionTable.SESSION_TYPE_GROUP:
                list = PanelTools.getInstance().getGroupPanel();
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The saved values override the fields. This matters when the fragment is re-created
        // through the no-argument constructor, where type would otherwise fall back to the
        // single-session default.
        if(savedInstanceState != null){
            mainIndex = savedInstanceState.getInt(BUNDLE_MAIN_INDEX);
            type = savedInstanceState.getInt(BUNDLE_TYPE);
        }
        // Every type other than group gets the single panel list.
        if(type == SessionTable.SESSION_TYPE_GROUP) {
            list = PanelTools.getInstance().getGroupPanel();
        }else {
            list = PanelTools.getInstance().getSinglePanel();
        }
        View view = inflater.inflate(R.layout.emojicon_item_grid, container, false);
        pointLayout = (LinearLayout) view.findViewById(R.id.item_grid_point);
        viewPager = (ViewPager) view.findViewById(R.id.item_grid_viewpager);
        context = view.getContext();
        displayMetrics = context.getResources().getDisplayMetrics();
        pointSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POINT_SIZE, displayMetrics);
        // The order is required: initPoint sizes its dots from pageViews, and initData hands
        // pageViews to the pager adapter.
        initViewPager();
        initPoint();
        initData();
        return view;
    }

    /**
     * Builds one inflated page per inner list, each with its own PanelAdapter. Every grid shares
     * this fragment as its click listener, so onItemClick serves all pages.
     */
    private void initViewPager() {
        pageViews = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PanelAdapter mAdapter = new PanelAdapter(context, list.get(i));
            View view = LayoutInflater.from(context).inflate(R.layout.emojicon_item_pager, null);
            GridView gridView = (GridView) view.findViewById(R.id.emoji_grid);
            int verticalSpacing = Tools.pxToDp(24f, context.getResources());
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setNumColumns(4);
            gridView.setAdapter(mAdapter);
            // A transparent selector and cache hint stop the grid drawing its default highlight
            // and background behind the cells.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setCacheColorHint(0);
            gridView.setOnItemClickListener(this);
            pageViews.add(view);
        }
    }

    private void initPoint() {
        pointViews = new ArrayList<>();
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageButton(context);
            imageView.setBackgroundResource(R.drawable.d2);
            // This 10 dp size only seeds the LayoutParams; width and height are replaced by
            // pointSize two lines below, so each dot ends up pointSize square.
            int spSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
                    .getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(spSize, spSize);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = pointSize;
            layoutParams.height = pointSize;
            pointLayout.addView(imageView, layoutParams);
            // Dot 0 starts with the selected drawable d1, which matches the pager starting on page
            // 0 in initData.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.d1);
            }
            // Dots are added INVISIBLE, so they keep their layout space but are not drawn.
            imageView.setVisibility(View.INVISIBLE);
            pointViews.add(imageView);
        }
    }

    private void initData() {
        viewPager.setAdapter(new EmojiViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                drawPoint(position);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Gives the dot at index the selected drawable d1 and every other dot d2. For example, with 3
     * pages and index 1, the dots read d2, d1, d2.
     */
    private void drawPoint(int index) {
        for (int i = 0; i < pointViews.size(); i++) {
            if (i == index) {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads apply the same check, so a host that lacks OnPanelClickListener
        // fails with IllegalArgumentException whichever path calls it.
        if (context instanceof OnPanelClickListener) {
            onPanelClickListener = (OnPanelClickListener) context;
        } else {
            throw new IllegalArgumentException(
                    context + " must implement interface " + OnPanelClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnPanelClickListener) {
            onPanelClickListener = (OnPanelClickListener) activity;
        } else {
            throw new IllegalArgumentException(
                    activity + " must implement interface " + OnPanelClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // Cleared here so that a click arriving after detach is ignored by the null check in
        // onItemClick.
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
     * Replaces the listener taken from the host in onAttach, until the next attach overwrites it
     * again.
     */
    public void setOnPanelClickListener(OnPanelClickListener onPanelClickListener) {
        this.onPanelClickListener = onPanelClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(onPanelClickListener != null){
            // The cast relies on the grid adapter returning a ChatPanel from getItemAtPosition.
            onPanelClickListener.onPanelClick((ChatPanel)parent.getItemAtPosition(position));
        }
    }
}
