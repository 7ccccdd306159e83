/*
 * Shows a share panel with four platform buttons and sends the chosen share through the Umeng
 * social library. Each constructor resolves every share field up front: a null ShareBean becomes a
 * default bean, any empty field falls back to its default, and the image comes from ImageUrl when
 * set, otherwise from a local resource. A button click maps to a SHARE_MEDIA platform and calls
 * Share. The outcome arrives in shareListener, which toasts it and dismisses the dialog. The host
 * activity must forward onActivityResult here.
 */
package net.calviza.taldevel.cui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;

public class ShareDialog implements View.OnClickListener {

  /**
   * These field initializers run before either constructor body, so the defaults are ready when
   * the constructors read them.
   */
  private String defaultTitle = "加入游四方,更多出色达人与你同行!";
  private String defaultContent = "下载安装游四方APP,注册成功后即可获得游四方出行优惠劵哦";
  private String defaultUrl = "http://www.travelapp.example/download";
  private int defaultImageRes = R.mipmap.ic_launcher;

  private Context context;
  private ShareBean shareBean;
  AlertDialog.Builder dialogBuilder;
  AlertDialog dialog;
  String shareTitle;
  String shareContent;
  String targetUrl;
  /**
   * Both constructors assign this, either as a remote image or as a decoded bitmap.
   */
  UMImage shareImage = null;

  /**
   * @param context   上下文,需为BaseActivity
   * @param shareBean 分享数据,为null时使用默认数据
   */
  public ShareDialog(final Context context, ShareBean shareBean) {
    this.context = context;
    this.shareBean = shareBean;
    if (this.shareBean == null) {
      this.shareBean = new ShareBean();
      this.shareBean.ImageLocal = defaultImageRes;
      this.shareBean.title = defaultTitle;
      this.shareBean.content = defaultContent;
      this.shareBean.HttpUrl = defaultUrl;
    }
    this.dialogBuilder = new AlertDialog.Builder(context);
    final View view = View.inflate(context, R.layout.item_share_item, null);
    this.dialog = dialogBuilder.setView(view).create();

    // A non-empty ImageUrl wins over ImageLocal; otherwise ImageLocal is decoded, with 0 falling
    // back to the launcher icon.
    if (!TextUtils.isEmpty(this.shareBean.ImageUrl)) {//网络地址不为空
      shareImage = new UMImage(context, this.shareBean.ImageUrl);
    } else {
      Bitmap mImageload = this.shareBean.ImageLocal != 0
          ? BitmapFactory.decodeResource(context.getResources(), this.shareBean.ImageLocal)
          : BitmapFactory.decodeResource(context.getResources(), defaultImageRes);
      shareImage = new UMImage(context, mImageload);
    }
    // Each text field falls back on its own, so a bean with only a title set still shares the
    // default content and link.
    targetUrl = TextUtils.isEmpty(this.shareBean.HttpUrl) ? defaultUrl : this.shareBean.HttpUrl;
    shareTitle = TextUtils.isEmpty(this.shareBean.title) ? defaultTitle : this.shareBean.title;
    shareContent = TextUtils.isEmpty(this.shareBean.content) ? defaultContent : this.shareBean.content;

    view.findViewById(R.id.mQQ).setOnClickListener(this);
    view.findViewById(R.id.mZone).setOnClickListener(this);
    view.findViewById(R.id.mWeixin).setOnClickListener(this);
    view.findViewById(R.id.mWeixinF).setOnClickListener(this);
    // The dialog is shown as soon as it is constructed; callers need no separate show call.
    dialog.show();
  }

  /**
   * @param context   上下文,需为BaseActivity
   * @param shareBean 分享数据,为null时使用默认数据
   * @param sign      随便什么数据，标记从底部出现的弹框
   */
  public ShareDialog(final Context context, ShareBean shareBean, String sign) {
    // Same resolution as the first constructor, but with the bottom layout. The sign value is
    // never read; passing it only selects this variant.
    this.context = context;
    this.shareBean = shareBean;
    if (this.shareBean == null) {
      this.shareBean = new ShareBean();
      this.shareBean.ImageLocal = defaultImageRes;
      this.shareBean.title = defaultTitle;
      this.shareBean.content = defaultContent;
      this.shareBean.HttpUrl = defaultUrl;
    }
    this.dialogBuilder = new AlertDialog.Builder(context);
    final View view = View.inflate(context, R.layout.item_share_itembottom, null);
    this.dialog = dialogBuilder.setView(view).create();

    if (!TextUtils.isEmpty(this.shareBean.ImageUrl)) {//网络地址不为空
      shareImage = new UMImage(context, this.shareBean.ImageUrl);
    } else {
      Bitmap mImageload = this.shareBean.ImageLocal != 0
          ? BitmapFactory.decodeResource(context.getResources(), this.shareBean.ImageLocal)
          : BitmapFactory.decodeResource(context.getResources(), defaultImageRes);
      shareImage = new UMImage(context, mImageload);
    }
    targetUrl = TextUtils.isEmpty(this.shareBean.HttpUrl) ? defaultUrl : this.shareBean.HttpUrl;
    shareTitle = TextUtils.isEmpty(this.shareBean.title) ? defaultTitle : this.shareBean.title;
    shareContent = TextUtils.isEmpty(this.shareBean.content) ? defaultContent : this.shareBean.content;

    view.findViewById(R.id.mQQ).setOnClickListener(this);
    view.findViewById(R.id.mZone).setOnClickListener(this);
    view.findViewById(R.id.mWeixin).setOnClickListener(this);
    view.findViewById(R.id.mWeixinF).setOnClickListener(this);
    // Gravity and animation style are set before show, so the first appearance already uses them.
    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.DialogStyle);
    dialog.show();
  }

  public AlertDialog getDialog() {
    return dialog;
  }

  /**
   * Builds and sends one share to the given platform with the resolved title, text, image and
   * link. The context must be a BaseActivity or the cast throws ClassCastException.
   */
  public void Share(SHARE_MEDIA platform) {
    /**
     *title:分享标题
     * content:分享内容
     * ImageUrl:图片链接
     * HttpUrl:分享访问的链接
     */
    new ShareAction(((BaseActivity) context))
        .setPlatform(platform)//传入平台
        .setCallback(shareListener)//回调监听器
        .withTitle(shareTitle)
        .withText(shareContent)
        .withMedia(shareImage)
        .withTargetUrl(targetUrl)
        .share();
  }

  /**
   * Every callback dismisses the dialog, so any single share attempt closes the panel.
   */
  private UMShareListener shareListener = new UMShareListener() {
    /**
     * @descrption 分享成功的回调
     * @param platform 平台类型
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
      // A WEIXIN_FAVORITE result counts as a save, so it gets its own toast and does not call the
      // success callback.
      if (platform.name().equals("WEIXIN_FAVORITE")) {
        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        // The success callback is optional and receives the enum constant's name, such as QZONE.
        if (shareBean.ishareinterface != null) {
          shareBean.ishareinterface.success(platform.name());
        }
      }
      dialog.dismiss();
    }

    /**
     * @descrption 分享失败的回调
     * @param platform 平台类型
     * @param t 错误原因
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
      dialog.dismiss();
    }

    /**
     * @descrption 分享取消的回调
     * @param platform 平台类型
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
      Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
      dialog.dismiss();
    }
  };

  @Override
  public void onClick(View view) {
    // Ids other than the four buttons are ignored.
    switch (view.getId()) {
      case R.id.mQQ:
        Share(SHARE_MEDIA.QQ);
        break;
      case R.id.mZone:
        Share(SHARE_MEDIA.QZONE);
        break;
      case R.id.mWeixin:
        Share(SHARE_MEDIA.WEIXIN);
        break;
      case R.id.mWeixinF:
        Share(SHARE_MEDIA.WEIXIN_CIRCLE);
        break;
    }
  }

  /**
   * 注意activity需要在 onActivityResult 调用此方法
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards the result unchanged to UMShareAPI for the same context.
    UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
  }
}
