/*
 * Shows one hotel's details: a header image banner, a grid of service types, one row per room with
 * images, price and a booking button, and the hotel's policy fields. startAty passes the hotel id,
 * getBundleExtras reads it back, and initView wires the toolbar. initView then asks HotelVM for
 * the data once the service-type list has been laid out. The view model answers through
 * showDataView, which fills every view and builds the room rows. A room's booking button copies
 * that room's callback data into a HotelScheduleBean. It also makes sure default guest and date
 * choices are stored in Hawk before going on to the reservation screen.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.status.StatusBarUtil;
import com.common.widget.banner.anim.select.ZoomInEnter;
import com.hadlink.rvhelpperlib.decoration.GridItemDecoration;
import com.orhanobut.hawk.Hawk;

import java.util.Date;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.cutils.ImagePreview;
import net.calviza.taldevel.cutils.UIUtil;
import net.calviza.taldevel.user.model.HotelDetailBean;
import net.calviza.taldevel.user.model.HotelPersonBean;
import net.calviza.taldevel.user.model.HotelScheduleBean;
import net.calviza.taldevel.user.ui.view.IHotel;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;
import net.calviza.taldevel.user.viewmodel.HotelVM;

public class HotelDetailAty extends BaseActivity<IHotel, HotelVM> implements IHotel {

      /**
       * Hotel to show, taken from the launch bundle; it is -1 when the bundle had no "id".
       */
      private long hotelId;

      @BindView(R.id.headerBanner) SimpleImageBanner headerBanner;
      @BindView(R.id.title) TextView title;
      @BindView(R.id.address) TextView address;
      @BindView(R.id.settledTime) TextView settledTime;
      @BindView(R.id.CheckTime) TextView CheckTime;
      @BindView(R.id.petAllow) TextView petAllow;
      @BindView(R.id.petDisAllow) TextView petDisAllow;
      @BindView(R.id.maxChildAge) TextView maxChildAge;
      @BindView(R.id.maxChildCapacity) TextView maxChildCapacity;
      @BindView(R.id.policyContent) TextView policyContent;
      @BindView(R.id.tel) TextView tel;
      @BindView(R.id.imageListLL) LinearLayout imageListLL;
      @BindView(R.id.serVerTypeRv) RecyclerView serVerTypeRv;
      @BindView(R.id.bannerLL) View bannerLL;

      @BindView(R.id.tv_childAvaiable) View tv_childAvaiable;
      @BindView(R.id.ll_childAvaiable) View ll_childAvaiable;

      @BindView(R.id.toolbar_title) View toolbar_title;
      @BindView(R.id.appbar) AppBarLayout appbar;
      @BindView(R.id.toolbar) Toolbar toolbar;

      /**
       * The "id" key must match the one getBundleExtras reads.
       */
      public static void startAty(BaseActivity baseActivity, long hotelId) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", hotelId);
            baseActivity.readyGo(HotelDetailAty.class, bundle);
      }

      @Override protected void getBundleExtras(@NonNull Bundle extras) {
            // A missing id yields -1, which is still passed to requestData later.
            hotelId = extras.getLong("id", -1);
      }

      /**
       * The data request is issued only from the posted runnable, so the service-type list has a
       * measured height before any result arrives.
       */
      @Override protected void initView(Bundle savedInstanceState) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {
                        finish();
                  }
            });
            appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // The threshold is the scroll range minus 200 px. With a range of 600,
                        // once the bar has collapsed by 400 or more, the empty arrow icon and the
                        // toolbar title show. Below that, the title is hidden and the other arrow
                        // is used.
                        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - 100 * 2) {
                              toolbar.setNavigationIcon(R.drawable.ic_black_arrow_left_empty);
                              toolbar_title.setVisibility(View.VISIBLE);
                        } else {
                              toolbar_title.setVisibility(View.GONE);
                              toolbar.setNavigationIcon(R.drawable.ic_black_arrow_left);
                        }
                  }
            });
            serVerTypeRv.post(new Runnable() {
                  @Override
                  public void run() {
                        // Half of the list's measured height plus its vertical padding. For
                        // example, a height of 300 with 10 px top and bottom padding gives 160.
                        // showDataView uses this as the list's height when all service types fit
                        // in one row.
                        serverTypeHeight = (serVerTypeRv.getHeight() + serVerTypeRv.getPaddingTop() + serVerTypeRv.getPaddingBottom()) / 2;
                        // Requested here so that serverTypeHeight is already set when the response
                        // is laid out.
                        getViewModel().requestData(hotelId);
                  }
            });
      }

      @Override protected int getLayoutId() {
            return R.layout.aty_hotel_detail;
      }

      @Override protected View getStatusTargetView() {
            return findViewById(R.id.rootView);
      }

      @Override public Class<HotelVM> getViewModelClass() {
            return HotelVM.class;
      }

      @Override public void showDataView(final HotelDetailBean bean) {
            // Starts the banner only when there is at least one header image; otherwise the whole
            // banner block is hidden.
            if (bean.headers != null && bean.headers.size() > 0) {
                  headerBanner.setSource(bean.headers)
                          .setSelectAnimClass(ZoomInEnter.class)
                          .setTitleShow(true)
                          .startScroll();
                  FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) title.getLayoutParams();
                  // The title's bottom margin grows from 4 dp to 8.5 dp once there are more than
                  // four header images.
                  layoutParams.bottomMargin = DensityUtil.dip2px(WorldApp.getsInstance(), bean.headers.size() > 4 ? 8.5f : 4);
                  title.setLayoutParams(layoutParams);
            } else {
                  bannerLL.setVisibility(View.GONE);
            }

            UIUtil.setText(title, bean.title);
            UIUtil.setText(address, bean.address);
            if (bean.types != null && bean.types.size() > 0) {
                  final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
                  // With four or fewer types there is only one row of the four-column grid, so the
                  // list is shrunk to the precomputed single-row height.
                  if (bean.types.size() <= 4) {
                        LinearLayout.LayoutParams layoutpa = (LinearLayout.LayoutParams) serVerTypeRv.getLayoutParams();
                        layoutpa.height = serverTypeHeight;
                        serVerTypeRv.setLayoutParams(layoutpa);
                  }
                  serVerTypeRv.setLayoutManager(layoutManager);
                  serVerTypeRv.addItemDecoration(new GridItemDecoration(4, DensityUtil.dip2px(WorldApp.getsInstance(), 4),false));
                  serVerTypeRv.setAdapter(new BaseQuickAdapter<HotelDetailBean.ServerTypeBean>(R.layout.item_hotel_server_type, bean.types) {
                        @Override
                        protected void convert(BaseViewHolder helper, HotelDetailBean.ServerTypeBean item) {
                              helper.setText(R.id.tv, item.name);
                              ImageUtil.loadImg((ImageView) helper.getView(R.id.iv), item.icon, ImageType.RemoteUrl);
                              View item_root = helper.getView(R.id.root);
                              RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) item_root.getLayoutParams();
                              // Items outside the first row get a 5 dp top gap. With span count 4,
                              // positions 0 to 3 get 0 and position 4 onward get 5 dp.
                              layoutParams.topMargin = helper.getAdapterPosition() >= layoutManager.getSpanCount() ?
                                      DensityUtil.dip2px(WorldApp.getsInstance(), 5) : 0;
                              item_root.setLayoutParams(layoutParams);
                        }
                  });
            }
            if (bean.imageDetails != null && bean.imageDetails.size() > 0) {
                  // Clearing first means a repeated call replaces the room rows instead of
                  // appending a second set.
                  imageListLL.removeAllViews();
                  for (final HotelDetailBean.ImageDetail detail : bean.imageDetails) {
                        View inflate = View.inflate(mContext, R.layout.item_hotel_detail, null);
                        UIUtil.setText(ButterKnife.<TextView>findById(inflate, R.id.name), detail.roomName);
                        UIUtil.setText(ButterKnife.<TextView>findById(inflate, R.id.area), detail.roomArea);
                        UIUtil.setText(ButterKnife.<TextView>findById(inflate, R.id.capacity), detail.roomCapacity);
                        // Shows the room price with a yuan sign, as it comes from the bean.
                        UIUtil.setText(ButterKnife.<TextView>findById(inflate, R.id.price), "￥" +detail.roomPrice);
                        ButterKnife.findById(inflate, R.id.bookClick).setOnClickListener(new View.OnClickListener() {
                              @Override public void onClick(View view) {
                                    // Only the fields listed here are carried over to the
                                    // reservation screen, and hotelId is passed on as serviceId.
                                    HotelDetailBean.CallbackBean c = detail.callbackBean;
                                    HotelScheduleBean cc = new HotelScheduleBean();
                                    cc.HeadImageUrl = c.HeadImageUrl;
                                    cc.ChinessNaem = c.ChinessNaem;
                                    cc.checkChildPerson = c.checkChildPerson;
                                    cc.checkAuthPerson = c.checkAuthPerson;
                                    cc.price = c.price;
                                    cc.RoomStyle = c.RoomStyle;
                                    cc.roomId = c.roomId;
                                    cc.serviceId= c.hotelId;
                                    cc.maxChildAge = c.maxChildAge;

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ReserveBean", cc);
                                    // 保存人数和日期 对象
                                    if (Hawk.get("HotelPersonDetail") == null) {
                                          HotelPersonBean personBean = Hawk.get("HotelPersonDetail", new HotelPersonBean());
                                          personBean.mRoom = 1;
                                          personBean.mAuthPerson = 1;
                                          personBean.comeDate = DateUtils.strToDateLong(DateUtils.dateToStr(new Date()) + " 00:00:00");
                                          // Check-out is midnight of the day DateUtils.getNextDay
                                          // gives for the check-in date with step "1".
                                          personBean.outDate = DateUtils.strToDateLong(DateUtils.getNextDay(DateUtils.dateToStrLong(personBean.comeDate),"1") + " 00:00:00");
                                          Hawk.put("HotelPersonDetail", personBean);
                                    }
                                    // Hands the bundle to AccountMgr.jumpTarget with the User
                                    // start type to open HotelReserveAty.
                                    AccountMgr.INSTANCE.jumpTarget(HotelDetailAty.this, HotelReserveAty.class, bundle, IAccountStatus.StartType.User);
                              }
                        });

                        // The image strip is set up only when the room has images. The adapter
                        // shows preViewRoomImages, while a tap opens roomImages.
                        if (detail.roomImages != null && detail.roomImages.size() > 0) {
                              RecyclerView imageRv = ButterKnife.findById(inflate, R.id.imageRv);
                              imageRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                              final BaseQuickAdapter<String> adapter = new BaseQuickAdapter<String>(R.layout.view_round_square_image, detail.preViewRoomImages) {
                                    @Override
                                    protected void convert(BaseViewHolder holder, String item) {
                                          ImageUtil.loadImg((ImageView) holder.getView(R.id.iv), item, ImageType.RemoteUrl);
                                    }
                              };
                              adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                          // The tapped position from the preview list is used as
                                          // the starting index into roomImages.
                                          ImagePreview.start(HotelDetailAty.this, 1, detail.roomImages, position);
                                    }
                              });
                              imageRv.setAdapter(adapter);
                              // Stops this inner horizontal list from taking part in nested
                              // scrolling with the page's scrolling parent.
                              imageRv.setNestedScrollingEnabled(false);
                        }

                        //货币切换支配部分 start
                        ButterKnife.findById(inflate, R.id.currencyLL).setVisibility(CurrencyUtils.I.isShowCurrencyStyle()?View.VISIBLE:View.GONE);
                        // The converted amount is computed from the room price as RMB, and it is
                        // shown only when CurrencyUtils says the currency block should be visible.
                        UIUtil.setText(ButterKnife.<TextView>findById(inflate,R.id.currency_symbol),CurrencyUtils.I.getTargetAmoutSymbol(null));
                        UIUtil.setText(ButterKnife.<TextView>findById(inflate,R.id.currency_money),(CurrencyUtils.I.getTargetAmountFromRMB(Float.valueOf(detail.roomPrice)))+"");
                        //货币切换支配部分 stop

                        imageListLL.addView(inflate);
                  }
            }

            UIUtil.setText(settledTime, bean.settledTime);
            UIUtil.setText(CheckTime, bean.checkTime);

            UIUtil.setText(CheckTime, bean.checkTime);
            UIUtil.setText(maxChildAge, bean.maxChildAge);

            UIUtil.setText(maxChildCapacity, bean.maxChildCapacity);
            UIUtil.setText(policyContent, bean.policyContent);
            UIUtil.setText(tel, bean.hotelTel);
            // Exactly one of the two pet labels is visible, chosen by isAllowPet.
            petAllow.setVisibility(bean.isAllowPet?View.VISIBLE:View.GONE);
            petDisAllow.setVisibility(bean.isAllowPet?View.GONE:View.VISIBLE);
            // When children are allowed, the child-detail block shows and the other child text
            // hides; otherwise the reverse.
            tv_childAvaiable.setVisibility(bean.isChilds?View.GONE:View.VISIBLE);
            ll_childAvaiable.setVisibility(bean.isChilds?View.VISIBLE:View.GONE);
      }

      /**
       * Single-row height for the service-type list, set in initView's posted runnable before the
       * data request.
       */
      private int serverTypeHeight;
      /**
       * Makes the status bar translucent over the coordinator view so the header image can extend
       * beneath it.
       */
      @Override
      protected void setStatusBar() {
            StatusBarUtil.setTranslucentForImageView(this, findById(R.id.coordinator));
      }
}
