/*
 * Loads the user's submitted lines and binds each one to a row showing cities, departure date,
 * days and a text summary of the travellers. Rows with status 0 show one button that reopens the
 * request on the confirm screen. Rows with any other status show the price, the same confirm
 * action on a second button, and a download button. After storage permission is granted, that
 * button downloads the itinerary PDF into a folder on external storage. Progress shows on the
 * button text, and the file is opened when done. The view must be a BaseActivity.
 */
package net.calviza.taldevel.user.viewmodel;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.permission.PermissionsManager;
import com.common.permission.PermissionsResultAction;
import com.common.util.DateUtils;
import com.common.util.ImageUtil;
import com.common.util.L;
import com.common.util.SystemTool;
import com.common.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.refresh.base.IRefreshView;
import net.calviza.taldevel.cui.refresh.vm.AbsSingleRefreshVM;
import net.calviza.taldevel.cutils.AutoUpdateUtils;
import net.calviza.taldevel.user.net.request.CustomerLineAddRequest;
import net.calviza.taldevel.user.net.request.CustomerListRequest;
import net.calviza.taldevel.user.ui.activity.CustomerLineAdd;
import net.calviza.taldevel.user.ui.activity.CustomerLineConfirm;

import okhttp3.Request;
import okhttp3.Response;

import ricky.oknet.OkHttpUtils;
import ricky.oknet.request.GetRequest;
import ricky.oknet.utils.Cons;

public class CustomerMyListVM extends AbsSingleRefreshVM<IRefreshView, CustomerListRequest.Res> {

    public void requestCityList(long userId, final boolean refresh) {

        ApiUtils.getUserApi().getLinesList(new CustomerListRequest.Req(userId)).bind(getView()).execute(new JsonCallback<List<List<CustomerListRequest.Res>>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<List<CustomerListRequest.Res>> o) {
                showLines(b, o);
            }

            public void showLines(boolean b, @NonNull List<List<CustomerListRequest.Res>> o) {
                // An empty outer list passes null to setData; otherwise only the first inner list
                // is used.
                List<CustomerListRequest.Res> list = o.isEmpty() ? null : o.get(0);
                getView().setData(list, refresh);
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String o) {
                return getView().showErrorView(errorCode, o);
            }
        });
    }

    @Override
    public void onConvert(BaseViewHolder holder, final CustomerListRequest.Res item) {
        // The header is shown only above the first row.
        holder.setVisible(R.id.header, holder.getAdapterPosition() == 0);
        holder.setText(R.id.target, item.cityNames);
        // goDate is in seconds and is multiplied by 1000 to get the milliseconds the formatter
        // takes.
        holder.setText(R.id.date, DateUtils.getDateByLongWithFormat(item.goDate * 1000L, "yyyy年MM月dd日"));
        holder.setText(R.id.day, item.days + "天");
        String personInfo = "";
        // childAges is a comma-separated list of "age:flag" entries. When it is empty, only the
        // adult count is written. Example with expansion on, adults 2 and childAges "5:1,3:0":
        // "2位成年人，2位儿童，5岁（占床位），3岁（不占床位）".
        if (!TextUtils.isEmpty(item.childAges)) {
            personInfo += item.adults + "位成年人，";
            String[] split = item.childAges.split(",");
            // A static flag on CustomerLineAdd chooses between a per-child breakdown and the child
            // count alone.
            if (CustomerLineAdd.needChildExpand) {
                personInfo += split.length + "位儿童，";
                for (int i = 0; i < split.length; i++) {
                    String[] children = split[i].split(":");
                    // Each entry must contain ":". A flag of "0" (case-insensitive) picks the
                    // first wording and any other value picks the second.
                    personInfo = personInfo + children[0] + "岁" + "（" + (children[1].equalsIgnoreCase("0") ? "不占床位" : "占床位") + "）";
                    // A separator is added after every child except the last, so the text never
                    // ends with one.
                    personInfo += i == split.length - 1 ? "" : "，";
                }
            } else {
                personInfo += split.length + "位儿童";
            }
        } else {
            personInfo += item.adults + "位成年人";
        }
        holder.setText(R.id.personInfo, personInfo);
        // The view is cast here, so this adapter works only when its view is a BaseActivity.
        final BaseActivity activity = (BaseActivity) getView();
        // A final copy lets the anonymous listeners capture the summary built above.
        final String finalPersonInfo = personInfo;
        // Status 0 selects the in-progress layout; every other status selects the finished layout.
        if (item.status == 0) {
            holder.setText(R.id.title, item.title + "制作中");
            holder.setVisible(R.id.price, false);
            holder.setVisible(R.id.tv_price_lb, false);
            holder.setVisible(R.id.btn_xuqiu, true);
            holder.setVisible(R.id.receiverLL, false);
            holder.setOnClickListener(R.id.btn_xuqiu, buildConfirmClickListener(item, finalPersonInfo, activity));
        } else {
            holder.setText(R.id.title, item.title + "已完成");
            holder.setVisible(R.id.price, true);
            holder.setVisible(R.id.tv_price_lb, true);
            holder.setVisible(R.id.btn_xuqiu, false);
            holder.setVisible(R.id.receiverLL, true);
            // Finished rows put the same confirm action on a different button, btn_xuqiu_1.
            holder.setOnClickListener(R.id.btn_xuqiu_1, buildConfirmClickListener(item, finalPersonInfo, activity));
            // Captured so the download callback can write progress onto this button.
            final TextView text = holder.getView(R.id.btn_xingcheng);
            holder.setOnClickListener(R.id.btn_xingcheng, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no fileUrl, the click does nothing.
                    if (!TextUtils.isEmpty(item.fileUrl)) {
                        PermissionsManager.getInstance()
                                .requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        // The fallback name is the cities plus ".pdf", but it is
                                        // replaced by everything after the first "/" of fileUrl.
                                        // For example, "a/b/c.pdf" becomes "b/c.pdf". A url
                                        // without "/" gives indexOf -1 and substring(0), so the
                                        // whole url is used.
                                        String name = item.cityNames + ".pdf";
                                        try {
                                            name = item.fileUrl.substring(item.fileUrl.indexOf("/") + 1);
                                        } catch (Exception e) {

                                        }
                                        String folder = Environment.getExternalStorageDirectory() + "/taldevel";
                                        // If the name resolves outside the folder, only its last
                                        // path segment is tried. For example, "../x.pdf" becomes
                                        // "x.pdf". If that is still outside, no download starts.
                                        if (!isInFolder(folder, name)) {
                                            name = new File(name).getName();
                                            if (!isInFolder(folder, name)) {
                                                return;
                                            }
                                        }
                                        GetRequest request = OkHttpUtils.get(ImageUtil.getFuckUrl(item.fileUrl));
                                        request.tag(CustomerMyListVM.this);
                                        request.execute(new AutoUpdateUtils.DownloadFileCallBack(folder, name) {
                                            @Override
                                            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                                String s = "已下载：";
                                                // Rounds to two decimals of a percent, assuming a
                                                // fraction from 0 to 1. For example, 0.12345 × 10000
                                                // = 1234.5, which rounds to 1235, and 1235 / 100 =
                                                // 12.35.
                                                float p = (float) Math.round(progress * 10000) * 1.0f / 100;
                                                text.setText(s + String.valueOf(p) + "%");
                                            }

                                            @Override
                                            public void onResponse(boolean isFromCache, File file, Request request, Response response) {
                                                // On completion, logs the saved path, shows it in a
                                                // toast, and starts the intent that opens the PDF.
                                                L.d(file.getAbsolutePath());
                                                ToastUtils.showToast(WorldApp.getsInstance(), "文件位于：" + file.getAbsolutePath());
                                                activity.startActivity(SystemTool.getPdfFileIntent(file.getAbsolutePath()));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDenied(String permission) {

                                    }
                                });
                    }
                }
            });
            // The price is shown with a ¥ prefix only on finished rows.
            holder.setText(R.id.price, "¥" + item.price);
        }
    }

    /**
     * Both paths are made canonical so ".." and links are resolved before comparing. The trailing
     * separator rejects the folder itself and siblings such as "/taldevel2". An IOException counts
     * as outside.
     */
    private static boolean isInFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the row's stored fields into a new add request and bundles it under "target" to open
     * CustomerLineConfirm. The integer codes for withs, eat, press and hotel become display
     * strings through CustomerLineAddRequest helpers. The date is formatted the same way as in the
     * row, and the row's traveller summary is reused as personStr.
     */
    @NonNull
    private View.OnClickListener buildConfirmClickListener(final CustomerListRequest.Res item, final String finalPersonInfo, final BaseActivity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                CustomerLineAddRequest.Req req = new CustomerLineAddRequest.Req();
                req.cityStr = item.cityNames;
                req.goDate = item.goDate;
                req.goDateStr = DateUtils.getDateByLongWithFormat(item.goDate * 1000L, "yyyy年MM月dd日");
                req.days = item.days;
                req.adults = item.adults;
                req.personStr = finalPersonInfo;
                req.withsStr = CustomerLineAddRequest.getWithWithInt(item.withs);
                req.eatStr = CustomerLineAddRequest.getEatWithInt(item.eat);
                req.pressStr = CustomerLineAddRequest.getPressWithInt(item.press);
                req.hotelStr = CustomerLineAddRequest.getHotelWithInt(item.hotel);
                req.otherNeed = item.otherNeed;
                bundle.putSerializable("target", req);
                activity.readyGo(CustomerLineConfirm.class, bundle);
            }
        };
    }
}
