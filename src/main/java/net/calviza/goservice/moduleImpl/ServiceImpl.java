/*
 * Launches the service screens and calls the service endpoints for the surrounding module
 * framework. The screen methods only build intents with fixed extra keys and start activities from
 * the caller's context. delService and getServiceList post to the server through the HTTP module
 * and report back through the caller's callback. Both need the HTTP and user-info modules, which
 * onReady looks up, so they must not run before onReady. The list call reads the response array
 * and converts each entry into a ServiceInfoBean through parse.
 */
package net.calviza.goservice.moduleImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.core.base.GoModule;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.goservice.IGoService;
import net.calviza.core.goservice.IServiceCallback;
import net.calviza.core.goservice.IServiceSimpleCallback;
import net.calviza.core.goservice.bean.ServiceInfoBean;
import net.calviza.core.user.IUserInfo;
import net.calviza.goservice.ui.CreateServiceActivity;
import net.calviza.goservice.ui.SelectCreateServiceActivity;
import net.calviza.goservice.ui.ServiceInfoActivity;
import net.calviza.goservice.ui.UploadGuideInfomationActivity;
import net.calviza.goservice.utils.EUtils;

import org.json.JSONObject;

public class ServiceImpl extends GoModule implements IGoService {
  public static String TAG = ServiceImpl.class.getSimpleName();
  public static String DEL_SERVICE_URL = Const.HOST_URL_BASE + "product/deleteSevice";
  public static String GET_SERVICE_URL = Const.HOST_URL_BASE + "product/getSevices";
  /**
   * Both fields stay null until onReady assigns them, and delService and getServiceList
   * dereference them without a check.
   */
  private IGoHttp mHttp = null;
  private IUserInfo mUserInfo = null;

  @Override
  public String getTag() {
    return TAG;
  }

  @Override
  public void onInstance() {
    // EUtils is set up with the module context here, before onReady. The activities in this
    // package call its Toast and isEmpty helpers.
    EUtils.initialize(getContext());
  }

  @Override
  public void onReady() {
    try {
      // If the first lookup throws, the second one is skipped and both fields stay null, because
      // the catch block does nothing.
      mHttp = (IGoHttp) getModule("GoHttp");
      mUserInfo = (IUserInfo) getModule("UserInfo");
    } catch (Exception e) {
    }
  }

  @Override
  public void onActive() {

  }

  @Override
  public void onRecycle() {

  }

  @Override
  public void startTestActivity(Context ctx, Bundle args) {
  }

  @Override
  public void createService(Context ctx) {
    // Only the type chooser opens here. The chooser then passes the picked type on to
    // CreateServiceActivity.
    ctx.startActivity(new Intent(ctx, SelectCreateServiceActivity.class));
  }

  @Override
  public void uploadGuideInfo(Context ctx) {
    Intent intent = new Intent(ctx, UploadGuideInfomationActivity.class);
    ctx.startActivity(intent);
  }

  @Override
  public void delService(long serviceId, final IServiceSimpleCallback callback) {
    // The request carries the service id plus the signed-in user's id and current token, both read
    // from the user-info module.
    HashMap<String, Object> params = new HashMap<>();
    params.put("id", serviceId);
    params.put("userId", mUserInfo.getUserInfoString("_id"));
    params.put("token", mUserInfo.getUserInfoString("_current_token"));
    mHttp.postGoRequest(DEL_SERVICE_URL, false, params, new IGoRequestListener() {
      @Override
      public void onResponse(JSONObject response) {
        // The org.json response is re-parsed with fastjson. Only status 1 counts as success. A
        // missing status reads as 0 through getIntValue and takes the error branch.
        if (com.alibaba.fastjson.JSONObject.parseObject(response.toString()).getIntValue("status") == 1) {
          callback.success();
        } else {
          callback.error();
        }
      }

      @Override
      public void onError(JSONObject response, String info) {
        // Transport failures always report error and never look at the body.
        callback.error();
      }
    });
  }

  @Override
  public void serviceDetail(Context ctx, long serviceId, long guidId, String guidIcon,
                            String guidName) {
    Intent intent = new Intent(ctx, ServiceInfoActivity.class);
    intent.putExtra("extra_service_id", serviceId);
    // -1 means "no guide", and in that case extra_user_id is left off. For example,
    // serviceDetail(ctx, 42) sends extra_service_id 42, no user id, and empty name and icon.
    if(guidId != -1){
      intent.putExtra("extra_user_id", guidId);
    }
    intent.putExtra("extra_guid_name", guidName);
    intent.putExtra("extra_guid_icon", guidIcon);
    ctx.startActivity(intent);
  }

  @Override
  public void serviceDetail(Context ctx, long serviceId) {
    serviceDetail(ctx, serviceId, -1, "", "");
  }

  @Override
  public void editService(Context cxt, long serviceId, int serviceType) {
    Intent intent = new Intent(cxt, CreateServiceActivity.class);
    // These are the same type key the chooser uses, plus the service id, so CreateServiceActivity
    // opens an existing service instead of starting a blank one.
    intent.putExtra("extra_service_type", serviceType);
    intent.putExtra("extra_service_id", serviceId);
    cxt.startActivity(intent);
  }

  @Override
  public void getServiceList(long userId, final IServiceCallback callback) {
    /*1.发请求，拿到服务列表*/
    final HashMap<String, Object> params = new HashMap<>();
    params.put("userId", userId);
    // Only userId is posted. The beans are delivered in the order the server lists them.
    mHttp.postGoRequest(GET_SERVICE_URL, true, params, new IGoRequestListener() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          com.alibaba.fastjson.JSONObject jsonObject =
              com.alibaba.fastjson.JSONObject.parseObject(response.toString());
          int status = jsonObject.getIntValue("status");
          if (status == 1) {
            // The services are expected as an array sitting at index 0 of "item". Any other shape
            // throws, and the exception is caught below and reported through error.
            JSONArray itemArr = jsonObject.getJSONArray("item");
            JSONArray serviceArr = itemArr.getJSONArray(0);
            List<ServiceInfoBean> serviceList = new ArrayList<>();
            // An empty inner array still ends in success, with an empty list.
            for (int i = 0; i < serviceArr.size(); i++) {
              com.alibaba.fastjson.JSONObject object = serviceArr.getJSONObject(i);
              serviceList.add(parse(object));
            }
            callback.success(serviceList);
          } else {
            callback.error(null);
          }
        } catch (Exception e) {
          callback.error(null);
        }
      }

      // The error path parses lastResponse the same way, so a status-1 body delivered here still
      // ends in success. If lastResponse is null, the exception is caught and error is called.
      @Override
      public void onError(JSONObject lastResponse, String info) {
        try {
          com.alibaba.fastjson.JSONObject jsonObject =
              com.alibaba.fastjson.JSONObject.parseObject(lastResponse.toString());
          int status = jsonObject.getIntValue("status");
          if (status == 1) {
            JSONArray itemArr = jsonObject.getJSONArray("item");
            JSONArray serviceArr = itemArr.getJSONArray(0);
            List<ServiceInfoBean> serviceList = new ArrayList<>();
            for (int i = 0; i < serviceArr.size(); i++) {
              com.alibaba.fastjson.JSONObject object = serviceArr.getJSONObject(i);
              serviceList.add(parse(object));
            }
            callback.success(serviceList);
          } else {
            callback.error(null);
          }
        } catch (Exception e) {
          e.printStackTrace();
          callback.error(null);
        }
      }
    });
  }

  /**
   * Builds a service bean from one entry of the service list response.
   *
   * @param object
   * @return
   */
  private ServiceInfoBean parse(com.alibaba.fastjson.JSONObject object) {
    // For a missing key, getIntValue gives 0 for type and status, while getLong, getFloat and
    // getString return null.
    ServiceInfoBean info = new ServiceInfoBean();
    info.setId(object.getLong("id"));
    info.setTitle(object.getString("title"));
    info.setPrice(object.getFloat("price"));
    info.setServiceType(object.getIntValue("type"));
    info.setCreateAt(object.getLong("createAt"));
    info.setImages(object.getString("images"));
    info.setStatus(object.getIntValue("status"));
    return info;
  }
}
