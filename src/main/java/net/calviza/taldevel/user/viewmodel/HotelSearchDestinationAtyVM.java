/*
 * Manages the hotel destination search screen: it loads server hot-search words into the
 * activity's adapter, watches the search field, and publishes queries on EventBus under tag
 * "HotSearch". A recent-search history of up to five city names is kept in Hawk under
 * "HotelHistoryBean" and shown through the activity's history adapter. The result and hot panels
 * swap visibility, and typed text only triggers a query once the result panel is already visible;
 * updateData is what makes it visible.
 */
package net.calviza.taldevel.user.viewmodel;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.frame.AbstractViewModel;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.HotelHistoryBean;
import net.calviza.taldevel.user.net.request.UserHotSearchRequest;
import net.calviza.taldevel.user.ui.activity.HotelSearchDestinationAty;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class HotelSearchDestinationAtyVM extends AbstractViewModel<HotelSearchDestinationAty> {

    /**
     * Starts the hot-word request and the text watcher; each call subscribes to the field again,
     * so it belongs in one-time screen setup.
     */
    public void initHotStr(EditText editText, LinearLayout resultLinearLayout,
                           LinearLayout hotLinearLayout, FrameLayout clearLayout){
        UserHotSearchRequest.Req req = new UserHotSearchRequest.Req();
        ApiUtils.getUserApi().getHotSearch(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public boolean onFailure(Cons.Error error, int statusCode, @NonNull String errorMsg) {
                        return false;
                    }

                    @Override
                    public void onSuccess(boolean success, @NonNull Object result) {
                        handleHotSearchResult(success,(List<List<UserHotSearchRequest.Res>>) result);
                    }

                    public void handleHotSearchResult(boolean success,@NonNull List<List<UserHotSearchRequest.Res>> result){
                        List<String> list = new ArrayList<String>();
                        // Only the first inner list is used; if it is missing or empty the adapter
                        // is left untouched.
                        if(result.size()>0 && result.get(0) != null && result.get(0).size() >0){
                            for(UserHotSearchRequest.Res res:result.get(0)){
                                list.add(res.searchWord);
                            }
                            HotelSearchDestinationAtyVM.this.getView().sethotelhotadapter(list);
                        }


                    }

                });
        // Waits for 400 ms without typing before handling the latest text, then switches to the
        // main thread before touching views.
        RxTextView.textChangeEvents(editText)
                .debounce(400, TimeUnit.MILLISECONDS)// default Scheduler is Computation
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TextViewTextChangeEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        handleTextChange(textViewTextChangeEvent);
                    }

                    public void handleTextChange(TextViewTextChangeEvent textViewTextChangeEvent){
                        String textValue = textViewTextChangeEvent.text().toString();
                        // show search suggestion
                        if (textValue.length() == 0) {
                            // Cleared text brings back the hot-word panel and hides the clear
                            // button.
                            resultLinearLayout.setVisibility(View.INVISIBLE);
                            hotLinearLayout.setVisibility(View.VISIBLE);
                            clearLayout.setVisibility(View.INVISIBLE);
                        } else {
                            // Typed text only sends a query while the result panel is showing;
                            // otherwise it just reveals the clear button.
                            if (textValue.length() != 0
                                    && resultLinearLayout.getVisibility() == View.VISIBLE) {
                                updateData(textValue, resultLinearLayout,
                                        hotLinearLayout);
                            }
                            clearLayout.setVisibility(View.VISIBLE);

                        }
                    }
                });
    }
    /**
     * Shows the result panel in place of the hot panel if needed, then posts the text under tag
     * "HotSearch".
     */
    public void updateData(String cityName,LinearLayout resultLinearLayout,
                           LinearLayout hotLinearLayout){
        if (resultLinearLayout.getVisibility() != View.VISIBLE) {
            resultLinearLayout.setVisibility(View.VISIBLE);
            hotLinearLayout.setVisibility(View.INVISIBLE);
        }
        EventBus.getDefault().post(cityName,"HotSearch");
    }

    public void initHistory(FrameLayout historyTitleLayout,FrameLayout historyListLayout) {
        // A fresh bean stands in when nothing is stored, so a null or empty history hides both
        // history layouts.
        HotelHistoryBean bean = Hawk.get("HotelHistoryBean",new HotelHistoryBean());

        if (bean.history == null || bean.history.size() == 0){
            historyTitleLayout.setVisibility(View.GONE);
            historyListLayout.setVisibility(View.GONE);
            return;
        } else {
            historyTitleLayout.setVisibility(View.VISIBLE);
            historyListLayout.setVisibility(View.VISIBLE);
            getView().setHistoryAdapter(bean.history);
        }
    }
    public void setHistory(EditText edit , String cityName, LinearLayout resultLinearLayout,
                           LinearLayout hotLinearLayout) {
        edit.setText(cityName);
        // Queries 500 ms after setting the text; updateData opens the result panel, which setText
        // alone would not do, since the watcher only queries while that panel is visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData(cityName,resultLinearLayout,hotLinearLayout);
            }
        },500);
    }
    /**
     * Queries the city and records it as the newest history entry; both history layouts are shown
     * even when the city is already stored.
     */
    public void addHistory(String cityName,FrameLayout historyTitleLayout,FrameLayout historyListLayout,
                           LinearLayout resultLinearLayout,LinearLayout hotLinearLayout) {
        historyTitleLayout.setVisibility(View.VISIBLE);
        historyListLayout.setVisibility(View.VISIBLE);
        HotelHistoryBean bean = Hawk.get("HotelHistoryBean",new HotelHistoryBean());
        updateData(cityName,resultLinearLayout,hotLinearLayout);
        if (bean.history == null || bean.history.size() == 0) {

            List<String> list = new ArrayList<String>();
            list.add(cityName);

            bean.history = list;
            getView().setHistoryAdapter(bean.history);
            Hawk.put("HotelHistoryBean",bean);
            return;
        } else{
            // A name already in the history leaves the list and its order unchanged, and nothing
            // is saved.
            for (String str : bean.history) {
                if (str.equals(cityName))
                    return;
            }
            // Newest first, capped at five: with [a,b,c,d,e], adding f removes index 4 and inserts
            // at 0, giving [f,a,b,c,d].
            if (bean.history.size() < 5) {
                bean.history.add(0, cityName);
            } else {
                bean.history.remove(4);
                bean.history.add(0, cityName);
            }
            getView().setHistoryAdapter(bean.history);
            Hawk.put("HotelHistoryBean",bean);
        }
    }
}
