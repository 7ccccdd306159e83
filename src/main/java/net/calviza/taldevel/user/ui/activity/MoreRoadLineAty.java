/*
 * Shows line listings for one country, split into one tab per city. On start it requests the
 * country list and chooses a country: the one in the static countryId, else the first. It then
 * requests that country's cities and builds one fragment per city in the pager behind the tab
 * strip. When more than one country comes back, a title tap opens a picker; choosing another
 * country stores its id and name in the static fields, finishes this activity and starts a fresh
 * one, which reads them back. Failures show the base error view, empty lists the empty view, and
 * retry reruns the whole chain.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.common.frame.IView;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.ThemeCityListRequest;
import net.calviza.taldevel.user.net.request.ThemeCountryListRequest;
import net.calviza.taldevel.user.ui.fragment.MoreRoadLineFrg;

import ricky.oknet.utils.Cons;

//更多线路
public class MoreRoadLineAty extends BaseActivity implements IView{
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.pager)
    InterceptViewpager pager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Static so the chosen country survives the finish-and-restart in onOptionsSelect, and later
     * launches in the same process; -1 means none chosen, so the first country is used.
     */
    public static int countryId = -1;
    /**
     * Name of the chosen country, also static; when set, the title shows it and the picker
     * preselects it.
     */
    public static String lineTitle;

    @Override
    public Class getViewModelClass() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_theme;
    }

    @Override
    protected View getStatusTargetView() {
        return findViewById(R.id.content);
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // With a stored name the title reads that name plus "线路" with a dropdown arrow; without
        // one only "线路" shows until the country list arrives.
        if (!TextUtils.isEmpty(lineTitle)){
            mTitleBar.setTitleText(lineTitle + "线路");
            mTitleBar.setTitleDrawable(R.mipmap.ic_arrow_down);
        }else {
            mTitleBar.setTitleText("线路");
        }
        getCountryList();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        // Retry starts again from the country list, because the city request needs the chosen
        // country id.
        getCountryList();
    }

    /**
     * First step of the load chain; the loading view stays until handleCityList shows data, or an
     * error or empty view replaces it.
     */
    public void getCountryList() {
        showLoadingView();
        //获取国家列表
        ApiUtils.getUserApi().getThemeCountryList(new ThemeCountryListRequest.Req())
                .bind(this).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean sync, @NonNull Object array) {
                // The response is a list of lists, and the handler reads only its first element.
                handleCountryList(sync, (List<List<ThemeCountryListRequest.Res>>) array);
            }

            @Override
            public boolean onFailure(Cons.Error code, int codeV, @NonNull String msg) {
                return showErrorView(codeV, msg);
            }
        });
    }

    /**
     * Built only when more than one country is returned; onBackPressed checks it for null.
     */
    OptionsPickerView countryPicker;
    public void handleCountryList(boolean sync, @NonNull List<List<ThemeCountryListRequest.Res>> data) {
        //获取国家返回
        final ArrayList<ThemeCountryListRequest.Res> countries = (ArrayList<ThemeCountryListRequest.Res>) data.get(0);
        if (countries.size() > 0){
            final ArrayList<String> names = new ArrayList<>();
            for (ThemeCountryListRequest.Res res: countries) {
                names.add(res.name);
            }
            // With a single country there is nothing to choose, so no picker or title tap action
            // is set up.
            if (countries.size() > 1){
                countryPicker = new OptionsPickerView(mContext);
                // Registers a title bar tap that opens the picker.
                onTitleBarClick(null, new Runnable() {
                    @Override
                    public void run() {
                        countryPicker.show();
                    }
                }, null);
                countryPicker.setPicker(names);
                countryPicker.setTitle("国家");
                countryPicker.setCyclic(false);
                if (!TextUtils.isEmpty(lineTitle)){
                    try {
                        // Preselects the stored country by name; if setting that position throws,
                        // the first entry is selected instead.
                        countryPicker.setSelectOptions(names.indexOf(lineTitle));
                    }catch (Exception e){
                        countryPicker.setSelectOptions(0);
                    }
                }else {
                    countryPicker.setSelectOptions(0);
                }
                countryPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The current country is the stored id, or the first country when none is
                        // stored, and picking it again does nothing. Example: countryId -1 and ids
                        // 5 and 9; picking id 5 compares 5 with 5 and is ignored, while picking id
                        // 9 restarts the screen.
                        if (countries.get(options1).id != (countryId != -1 ? countryId : countries.get(0).id)){
                            countryId = countries.get(options1).id;
                            lineTitle = names.get(options1);
                            // Finishes and restarts with no transition animation; the new instance
                            // reads the updated static fields and reloads everything.
                            finish();
                            overridePendingTransition(0, 0);
                            readyGo(MoreRoadLineAty.class);
                        }

                    }
                });
                // With no stored name the title shows the first country, matching the default
                // picker selection.
                if (TextUtils.isEmpty(lineTitle)){
                    String title = names.get(0) + "线路";
                    mTitleBar.setTitleText(title);
                    mTitleBar.setTitleDrawable(R.mipmap.ic_arrow_down);
                }
            }
            // This local shadows the static field, which is why the next line names
            // MoreRoadLineAty.countryId in full.
            long countryId = countries.get(0).id;
            getCityListWithCountry(MoreRoadLineAty.countryId != -1 ? MoreRoadLineAty.countryId : countryId);
        }else {
            // An empty country list ends the chain at the empty view.
            showEmptyView(sync);
        }
    }

    /**
     * Second step: requests the cities of the given country id; a failure shows the error view, as
     * in the country request.
     */
    public void getCityListWithCountry(long id){
        ApiUtils.getUserApi().getThemeCityList(new ThemeCityListRequest.Req(id)).bind(this).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean sync, @NonNull Object array) {
                handleCityList(sync,(List<List<ThemeCityListRequest.Res>>) array);
            }

            @Override
            public boolean onFailure(Cons.Error code, int codeV, @NonNull String msg) {
                return showErrorView(codeV, msg);
            }
        });
    }

    public void handleCityList(boolean sync, @NonNull List<List<ThemeCityListRequest.Res>> data) {
        //获取城市返回
        List<ThemeCityListRequest.Res> cits = data.get(0);
        if (cits != null && cits.size() > 0){
            showDataView();
            // Clearing first stops a reload from adding new city fragments after the old ones.
            fragments.clear();
            String[] arrStr = new String[cits.size()];
            for (int index=0; index<cits.size(); index++){
                ThemeCityListRequest.Res res = cits.get(index);
                arrStr[index] = res.city;
                MoreRoadLineFrg moreRoadLineFrg = new MoreRoadLineFrg();
                Bundle bundle2 = new Bundle();
                // Each fragment gets its city record as a serializable argument under the "city"
                // key.
                bundle2.putSerializable("city", res);
                moreRoadLineFrg.setArguments(bundle2);
                fragments.add(moreRoadLineFrg);
            }
            // Keeps every city page alive offscreen, so switching tabs does not rebuild them.
            pager.setOffscreenPageLimit(fragments.size());
            tab.setViewPager(pager,arrStr,this,fragments);
            // With one city the tab strip is hidden and only its page shows.
            tab.setVisibility(arrStr.length == 1 ? View.GONE : View.VISIBLE);
        }else {
            showEmptyView(sync);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open country picker first, and leaves the activity only when no picker is
        // showing.
        if (countryPicker != null && countryPicker.isShowing()){
            countryPicker.dismiss();
        }else {
            super.onBackPressed();
        }
    }
}
