/*
 * Builds the "mine" tab: a profile header with name, ID, avatar and VIP line, a coupon icon, a ban
 * badge and a menu list whose taps open other screens. onCreateView binds the views, registers
 * with RxBus and builds menuItems and its adapter. onResume, the VIP refresh button and handler
 * messages all redraw the header through updateUserView, which reads UserManager, CommonSetting
 * and BanManager. RxBus "refresh" events become delayed Handler messages that show or dismiss a
 * login dialog and refresh the header. menuItems is shared by the adapter, updateUserView and
 * shouldShowFeedbackType, and the last two may add a complaint entry to it.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gravity.android.aop.FragmentTrackHelper;

import com.bl.baseutils.time.DateUtils;
import com.bl.baseutils.image.ImageLoader;
import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.BaseApplication;
import com.bl.twd.ChannelConfig;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.ActivityLauncher;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.PCActivity;
import com.bl.twd.aiui.activity.main.ExpendRecordActivity;
import com.bl.twd.aiui.activity.mine.AboutActivity;
import com.bl.twd.aiui.activity.mine.BillsActivity;
import com.bl.twd.aiui.activity.mine.ContactCustomerServiceActivity;
import com.bl.twd.aiui.activity.mine.FeedBackActivity;
import com.bl.twd.aiui.activity.mine.FeedBackTypeActivity;
import com.bl.twd.aiui.activity.mine.SetActivity;
import com.bl.twd.aiui.activity.mine.UserInfoActivity;
import com.bl.twd.aiui.adapter.rv.MineMenuAdapter;
import com.bl.twd.aiui.dialog.LoadingDialog;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.bean.BanInfo;
import com.bl.twd.network.bean.BanBean;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.network.bean.MovieTextSampleResult;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.api.BanApi;
import com.bl.twd.api.BizApiClient;
import com.bl.twd.api.callback.BizCallBackListener;
import com.bl.twd.account.BanManager;
import com.bl.twd.account.UserManager;
import com.bl.twd.account.VipRefresher;
import com.bl.twd.account.LoginManager;
import com.bl.twd.account.VipStatusManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GravityEngineHelper;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.MineCountdownTimerWrapper;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.mingyang.common.bean.BaseConfig;
import com.mingyang.common.ConfigManager;
import com.snowplowanalytics.snowplow.Snowplow;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnLoginProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.log.core.LogUtils;

/**
 * Implements OnLoginProcessListener so that updateUserView can pass itself to miLogin and receive
 * the result in finishLoginProcess.
 */
public class MineFragment extends Fragment implements OnLoginProcessListener {
  /**
   * Handler message codes. onRefresh posts each one with a 1000 ms delay.
   */
  private static final int MSG_LOGINING = 4;

  private static final int MSG_REFRESH_USER = 2;

  private static final int MSG_LOGIN_COMPLETE = 5;

  private static final int MSG_HIDE_LOGINING = 6;

  public static int counter = 0;
  /**
   * Created on the first MSG_LOGINING and set back to null when dismissed, so the next login
   * builds a new dialog.
   */
  LoadingDialog loadingDialog;

  @BindView(R.id.iv_coupon)
  ImageView mIvCoupon;

  @BindView(R.id.m_ban_iv)
  TextView mBanTv;

  /**
   * Cached VIP status string. updateUserView and shouldShowFeedbackType overwrite it from
   * CommonSetting before each use, so it is never read stale.
   */
  String vipStatus;

  /**
   * Kept so updateUserView can append the same entry again when no item with its title is left in
   * menuItems.
   */
  TextBean feedbackItem;

  /**
   * Built in initMenuItems. hasFreeTimeItem looks for its title in menuItems.
   */
  TextBean freeTimeItem;

  /**
   * Created on the first successful VIP refresh and reused for later refreshes.
   */
  MineCountdownTimerWrapper countdownTimer;

  private MineMenuAdapter adapter;

  /**
   * The list handed to the adapter by setList. Code that changes it in place follows up with
   * notifyDataSetChanged.
   */
  List<TextBean> menuItems = new ArrayList<>();

  @BindView(R.id.video_time_tv)
  TextView mVideoTimeTv;

  @BindView(R.id.image_frequency_tv)
  TextView mImageFrequencyTv;

  @BindView(R.id.mine_svip_tag)
  TextView mineSvipTag;

  @BindView(R.id.mine_fuel_pack_btn)
  TextView mineFuelPackBtn;

  @BindView(R.id.rv)
  RecyclerView mRv;

  @BindView(R.id.m_viptime_tv)
  TextView mVipTimeTv;

  @BindView(R.id.refresh_vip_tv)
  TextView mRefreshVipTv;

  @BindView(R.id.m_name_tv)
  TextView mNameTv;

  @BindView(R.id.m_userinfo_tv)
  TextView mUserinfoTv;

  @BindView(R.id.m_head_iv)
  CircleImageView mHeadIv;
  /**
   * True from the moment the login dialog is shown until a complete or hide message dismisses it.
   */
  private boolean isLoading = false;
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_LOGINING:
          // The dialog is built lazily and reused while it exists. A repeated MSG_LOGINING only
          // calls showDialog again.
          isLoading = true;
          if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), "登录中...");
            loadingDialog.setCanceledOnTouchOutside(false);
          }
          loadingDialog.showDialog();
          break;
        case MSG_REFRESH_USER:
          // The user and session ids are copied into the base config before the header is redrawn.
          // If that throws, the error is logged and the redraw still happens.
          Utils.createDirectory();
          try {
            ConfigManager.getInstance().getBaseConfig().setUserid(UserManager.getInstance().userId);
            ConfigManager.getInstance().getBaseConfig().setSid(UserManager.getInstance().sid);
          } catch (Exception e) {
            LogUtils.log(e.getMessage());
          }
          // Both branches end in updateUserView, which handles the logged-in and logged-out cases
          // itself.
          if (UserManager.getInstance().isLogin()) {
            refreshLoginState();
          } else {
            updateUserView();
          }
          break;
        case MSG_LOGIN_COMPLETE:
          // Dismisses only a showing dialog. A dialog that exists but is not showing is kept, and
          // isLoading is left as it was.
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            isLoading = false;
            loadingDialog = null;
          }
          break;
        case MSG_HIDE_LOGINING:
          // Does the same as MSG_LOGIN_COMPLETE, for the "hide_logining" action.
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            isLoading = false;
            loadingDialog = null;
          }
          break;
      }
    }
  };

  /**
   * Hides the coupon icon while logged out or VIP, or once the stored coupon has expired, and
   * shows it again for a coupon that is still valid.
   */
  private void updateCouponVisibility() {
    if (VipStatusManager.getInstance().isVip() || !UserManager.getInstance().isLogin()) {
      mIvCoupon.setVisibility(View.GONE);
    } else {
      // The coupon is stored as JSON under "vip_coupon". An empty value, or JSON that parses to
      // null, leaves the icon's visibility as it was.
      String coupon = ((String) SPUtils.get("vip_coupon", ""));
      if (StringUtil.isNotEmpty(coupon)) {
        CouponInfos couponInfo=new Gson().fromJson(coupon, CouponInfos.class);
        if(couponInfo==null){
          return;
        }
        // end_time is in epoch seconds. A missing value becomes 0, so the coupon counts as
        // expired. If end_time is 3600 seconds after now, leftTime is 3600 and the icon shows.
        if(StringUtil.isEmpty(couponInfo.end_time)){
          couponInfo.end_time="0";
        }
        long leftTime= Long.parseLong(couponInfo.end_time) - System.currentTimeMillis()/1000;
        if(leftTime<=0){
          mIvCoupon.setVisibility(View.GONE);
        }else{
          mIvCoupon.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  // 获取用户禁音状态
  private void checkUserBanStatus() {
    // Runs only when the ban feature is enabled. The request is asynchronous and only the success
    // callback is handled.
    if (BanManager.getInstance().isEnabled()) {
      new BanApi().getBanInfo(new BizCallBackListener() {
        @Override
        public void onSuccess(String string) {
          BanBean banBean = GsonUtils.jsonToBean(string, BanBean.class);
          // A null body or an empty user list changes nothing.
          if (banBean == null || banBean.getUsers() == null || banBean.getUsers().isEmpty()) {
            return;
          }

          // Only the first user entry in the reply is consulted.
          BanBean.UsersDTO userBanInfo = banBean.getUsers().get(0);

          // 删除本地禁音记录
          if ("0".equals(userBanInfo.getStatus())) {
            // Other statuses keep the local record, which updateUserView reads on its next pass to
            // set the badge.
            BanManager.getInstance().clearBanRecord(UserManager.getInstance().userId);
          }
        }
      });
    }
  }

  /**
   * Menu items must exist before initRecyclerView, because that method hands menuItems to the
   * adapter.
   */
  private void initData() {
    initMenuItems();
    initRecyclerView();
    checkUserBanStatus();
  }

  /**
   * Delegates to updateUserView, so the logged-in path gets the same redraw as the logged-out one.
   */
  private void refreshLoginState() {
    updateUserView();
  }

  // 反馈投诉类型是否要显示
  private boolean shouldShowFeedbackType() {
    // The flag is persisted in SPUtils. Once it is true, every later call returns true without
    // checking the VIP status again.
    boolean shouldReplace = (Boolean) SPUtils.get("updateListBasedOnSvipStatus", false);

    if (shouldReplace) {
      // 已经处理过这次，直接返回原状态
      return true;
    }

    vipStatus = CommonSetting.instance().getVipStatus();
    // Only the statuses "0" and "1" switch to the typed complaint screen. Any other status,
    // including empty, clears the flag and returns false.
    if (TextUtils.equals(vipStatus, "0") || TextUtils.equals(vipStatus, "1") || shouldReplace) {
      // 检查列表中是否已经包含 "投诉举报" 项
      boolean containsFeedbackItem = false;
      for (TextBean item : menuItems) {
        if ("投诉举报".equals(item.title)) {
          containsFeedbackItem = true;
          break;
        }
      }

      if (!containsFeedbackItem) {
        // 如果列表中不包含 "投诉举报" 项，则进行新增操作
        int indexToReplace = Math.min(4, menuItems.size());
        menuItems.add(indexToReplace, new TextBean("投诉举报", "有问题，来这里反馈", 5, R.mipmap.icon_mine_service5));
      }

      // 标记已经处理过这次更新
      SPUtils.put("updateListBasedOnSvipStatus", true);

      return true; // 使用新的 FeedBackTypeActivity
    } else {
      // 标记为未处理过此更新情况，以便后续再次检查会执行更新
      SPUtils.put("updateListBasedOnSvipStatus", false);

      return false; // 继续使用原来的 FeedBackActivity
    }
  }

  // 更新用户界面显示
  @SuppressLint("SetTextI18n")
  private void updateUserView() {
    // 设置 Snowplow 上关于个人信息的内容跟踪 id
    try {
      // The tracking ids are set on every pass, logged in or not. Any exception is logged and the
      // rest of the redraw goes on.
      ConfigManager.getInstance().getBaseConfig().setUserid(
          UserManager.getInstance().userId);
      if (Snowplow.getTracker("appTracker") != null) {
        // The Snowplow tracker's app id is set to the base config serialized as JSON.
        Snowplow.getTracker("appTracker").setAppId(
            GsonUtils.beanToJson(ConfigManager.getInstance().getBaseConfig()));
      } else {
        LogUtils.warn("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
      }
    } catch (Exception e) {
      LogUtils.log(e.getMessage());
    }

    // 设置 GravityEngine 上关于个人信息的内容跟踪 id
    try {
      JSONObject obj = new JSONObject();
      obj.put("userid", UserManager.getInstance().userId);
      if (GravityEngineHelper.getInstance() != null) {
        GravityEngineHelper.getInstance().user_set(obj);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Both tags start hidden. Only status "1" with a usable end time shows them again.
    mineSvipTag.setVisibility(View.GONE);
    mineFuelPackBtn.setVisibility(View.GONE);
    if (UserManager.getInstance().isLogin()) {
      // The logged-out branch below stores an empty USER_ID instead.
      SPUtils.put("USER_ID", UserManager.userId);

      mRefreshVipTv.setVisibility(View.VISIBLE);
      // 如果没有用户id，用设备id标识
      if (StringUtil.isEmpty(UserManager.getInstance().uid)) {
        BaseApplication.setTrackerId(Utils.getDeviceId(getActivity()));
      } else {
        BaseApplication.setTrackerId(UserManager.getInstance().uid);
      }
      // 登录到小米账户
      if ("xiaomi2".equals(ChannelConfig.channel) && MiCommplatform.getInstance().getLoginInfo() == null) {
        try {
          String sessionId = UserManager.getInstance().userId;
          MiCommplatform.getInstance().miLogin(getActivity(), this, 0,
              "app",
              sessionId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // The name falls back from nickName (skipping the literal "null") to userName to account.
      // When all three are empty, the view keeps its previous text.
      if (StringUtil.isNotEmpty(UserManager.getInstance().nickName)
          && !UserManager.getInstance().nickName.equals("null")) {
        mNameTv.setText(UserManager.getInstance().nickName);
      } else if (StringUtil.isNotEmpty(UserManager.getInstance().userName)) {
        mNameTv.setText(UserManager.getInstance().userName);
      } else if (StringUtil.isNotEmpty(UserManager.getInstance().account)) {
        mNameTv.setText(UserManager.getInstance().account);
      }
      mUserinfoTv.setVisibility(View.VISIBLE);
      mUserinfoTv.setText(String.format("ID：%s", UserManager.getInstance().userId));
      // When the ban feature is off, neither ChannelConfig.banned nor the badge is touched.
      if (BanManager.getInstance().isEnabled()) {
        BanInfo banInfo = BanManager.getInstance().getBanInfo(UserManager.getInstance().userId);
        if (banInfo != null) { // 有禁音记录
          if (banInfo.state.equals("1")) { // 未解除禁音
            ChannelConfig.banned = true;
            mBanTv.setVisibility(View.VISIBLE);
          } else {
            ChannelConfig.banned = false;
            mBanTv.setVisibility(View.GONE);
          }
        } else { // 无禁音记录
          ChannelConfig.banned = false;
          mBanTv.setVisibility(View.GONE);
        }
      }

      mVipTimeTv.setVisibility(View.VISIBLE);
      String url = UserManager.getInstance().avatarUrl;
      // A null, empty or "null" URL leaves whatever image the view already shows.
      if (url != null && !url.isEmpty() && !url.equals("null")) {
        ImageLoader.getInstance(getActivity()).create().load(url).into(mHeadIv);
      }

      vipStatus = CommonSetting.instance().getVipStatus();
      if (StringUtil.isEmpty(vipStatus)) {
        mVipTimeTv.setText("开通会员尊享高级特权");

        if (!hasFreeTimeItem()) {
          adapter.notifyDataSetChanged();
        }
      } else {
        if (vipStatus.equals("1")) {
          String vipEndTime = CommonSetting.instance().getVipEndTime();
          // Requires more than 9 characters so that substring(0, 10) is safe, and reads the first
          // 4 as a year. An end year 31 past the current one shows the lifetime label; 1 year past
          // shows the first 10 characters. A shorter value leaves the text and tags unchanged.
          if (!StringUtil.isEmpty(vipEndTime) && vipEndTime.length() > 9) {
            int endtime = Integer.parseInt(vipEndTime.substring(0, 4));
            // The current year comes from formatting the epoch-seconds string with "yyyy".
            int cur = Integer.parseInt(DateUtils.format("" + System.currentTimeMillis() / 1000, "yyyy"));
            if (endtime - cur > 30) {
              mVipTimeTv.setText("终身会员");
            } else {
              mVipTimeTv.setText("会员到期时间:" + vipEndTime.substring(0, 10));
            }
            mineSvipTag.setVisibility(View.VISIBLE);

            mineFuelPackBtn.setVisibility(View.VISIBLE);

            if (hasFreeTimeItem()) {
              adapter.notifyDataSetChanged();
            }
          }
          // Enabled for status "1" even when the end time is too short to display.
          CommonSetting.instance().setIsShowFeedBack(true);
        } else {
          mVipTimeTv.setText("开通会员尊享高级特权");
          // Status "0" also enables the feedback entry. Other statuses leave the stored setting as
          // it was.
          if (vipStatus.equals("0")) {
            CommonSetting.instance().setIsShowFeedBack(true);
          }
          if (vipStatus.equals("-1")) {
            if (!hasFreeTimeItem()) {
              adapter.notifyDataSetChanged();
            }
          }
        }
      }

      boolean isShowFeedBack = CommonSetting.instance().getIsShowFeedBack();
      // A missing complaint entry is appended at the end of the list, not at index 4 as
      // shouldShowFeedbackType does.
      if (!hasFeedbackItem() && isShowFeedBack) {
        menuItems.add(feedbackItem);
        adapter.notifyDataSetChanged();
      }
    } else {
      // Logged-out path: clears the stored id, hides the account views and falls back to the
      // device id for tracking.
      SPUtils.put("USER_ID", "");

      if (hasFreeTimeItem()) {
        adapter.notifyDataSetChanged();
      }

      mNameTv.setText("请登录");
      mUserinfoTv.setVisibility(View.GONE);
      mVipTimeTv.setVisibility(View.GONE);
      mBanTv.setVisibility(View.GONE);
      mRefreshVipTv.setVisibility(View.GONE);
      // 未登录时用设备id标识
      BaseApplication.setTrackerId(Utils.getDeviceId(getActivity()));
      mHeadIv.setImageResource(R.mipmap.icon_mine_head_default);
      // The counters are masked rather than left showing the last user's values.
      mVideoTimeTv.setText("***");
      mImageFrequencyTv.setText("***");
    }
  }

  private void initMenuItems() {
    // Clearing first prevents duplicates when onCreateView runs again for a recreated view.
    menuItems.clear();
    // Built but not added here, so the list starts with six entries. Their ids are the keys
    // switched on in onItemClick.
    freeTimeItem = new TextBean("免费时长", "0秒", 0, R.mipmap.icon_mine_count);
    menuItems.add(new TextBean("我的积分", null, 7, R.mipmap.icon_mine_points));
    menuItems.add(new TextBean("订单中心", null, 1, R.mipmap.icon_mine_service3));
    menuItems.add(new TextBean("关于我们", null, 3, R.mipmap.icon_mine_about));
    menuItems.add(new TextBean("设置", null, 4, R.mipmap.icon_mine_setting));
    menuItems.add(new TextBean("联系客服", null, 2, R.mipmap.icon_call_kf));
    feedbackItem = new TextBean("投诉举报", null, 5, R.mipmap.icon_mine_service5);
    menuItems.add(feedbackItem);
  }

  private void initRecyclerView() {
    adapter = new MineMenuAdapter();
    adapter.setList(menuItems);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(
        @NonNull BaseQuickAdapter<?, ?> adapter,
        @NonNull View view,
        int position
      ) {
        Intent intent = new Intent();
        // Uses the fragment's adapter field, because the callback parameter of the same name
        // shadows it.
        int menuItemId = MineFragment.this.adapter.getItem(position).id;
        switch (menuItemId) {
          case 10: // 消费记录
            intent.setClass(requireActivity(), ExpendRecordActivity.class);
            startActivity(intent);
            break;
          case 1: // 订单中心
            intent.setClass(getActivity(), BillsActivity.class);
            startActivity(intent);
            break;
          case 7: // 我的积分
            ActivityLauncher.open(MineFragment.this.requireActivity());
            break;
          case 2: // 联系客服
            // Goes to service when LoginManager reports it available. Otherwise it opens the
            // contact screen when logged in, and the login screen when not.
            if (LoginManager.getInstance().isServiceAvailable()) {
              Utils.goService(0, requireActivity());
            } else if (UserManager.getInstance().isLogin()) {
              startActivity(new Intent(requireActivity(), ContactCustomerServiceActivity.class));
            } else {
              Utils.goLogin(requireActivity());
            }
            break;
          case 0: // 免费时长
            Utils.goVipCenter(getActivity(), 0);
            break;
          case 3: // 关于我们
            intent.setClass(getActivity(), AboutActivity.class);
            startActivity(intent);
            break;
          case 4: // 设置
            intent.setClass(getActivity(), SetActivity.class);
            startActivity(intent);
            break;
          case 5: // 投诉举报
            // shouldShowFeedbackType may also insert a complaint entry into menuItems as a side
            // effect.
            if (shouldShowFeedbackType()) {
              intent.setClass(getActivity(), FeedBackTypeActivity.class);
              startActivity(intent);
            } else {
              intent.setClass(getActivity(), FeedBackActivity.class);
              startActivity(intent);
            }
            break;
          case 6:
            intent.setClass(getActivity(), PCActivity.class);
            startActivity(intent);
            break;
        }
      }
    });

    mRv.setAdapter(adapter);
    mRv.setLayoutManager(new LinearLayoutManager(requireContext()));
  }


  private void loadSampleText() {
    // Sends a title and page as a JSON body with request code "1132". The success callback parses
    // the reply into MovieTextSampleResult.
    Map<String, Object> params = new HashMap<>();
    params.put("title", "英");
    params.put("page", "1");

    BizApiClient.request(requireActivity(), "1132", GsonUtils.beanToJson(params),
        new BizCallBackListener() {
          @Override
          public void onSuccess(String resultStr) {
            MovieTextSampleResult movieTextResult =
                GsonUtils.jsonToBean(resultStr, MovieTextSampleResult.class);
          }
        }
    );
  }

  public boolean hasFeedbackItem() {
    // Matches by title, not by reference, so an entry inserted by shouldShowFeedbackType counts as
    // well as feedbackItem.
    return menuItems.stream().anyMatch(item -> "投诉举报".equals(item.title));
  }

  public boolean hasFreeTimeItem() {
    // Matches by title, like hasFeedbackItem.
    return menuItems.stream().anyMatch(item -> "免费时长".equals(item.title));
  }


  @Override
  public void finishLoginProcess(int i, @Nullable MiAccountInfo miAccountInfo) {
    // Result of the Mi login started in updateUserView. Code -3007 stores the Mi uid, and every
    // other code is only logged.
    switch (i) {
      case -4002://参数错误
        LogUtils.log("参数错误");
        break;
      case -3007://登录成功
        // A login result that arrives while the host activity is finishing, or after the fragment
        // has left it, is dropped, and the Mi uid is not stored.
        if (getActivity() == null || getActivity().isFinishing()) {
          break;
        }
        SPUtils.put("xiaomi_uid", miAccountInfo.getUid());
        break;
      default:
        LogUtils.log("返回码:" + i);
        break;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated without a parent. The fragment host attaches the returned view.
    View view = inflater.inflate(R.layout.fragment_mine, null);
    // Views must be bound before initData, because initRecyclerView uses mRv. The RxBus
    // registration here is undone in onDestroyView.
    ButterKnife.bind(this, view);
    com.hwangjr.rxbus.RxBus.get().register(this);
    initData();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Balances the register call in onCreateView.
    com.hwangjr.rxbus.RxBus.get().unregister(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops pending delayed messages so none of them run after the fragment is destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Receives "refresh" events on the main thread. The action string picks which delayed handler
   * message to post.
   */
  @com.hwangjr.rxbus.annotation.Subscribe(
      thread = com.hwangjr.rxbus.thread.EventThread.MAIN_THREAD,
      tags = {
          @com.hwangjr.rxbus.annotation.Tag("refresh")
      }
  )
  public void onRefresh(RefreshEvent event) {
    String action = event.action;
    if (action.equals("userinfo")) {
      // Reposts on the same tag. This method receives it too, but "REFRESH_WORK_LIST" matches no
      // branch, so it does nothing here.
      com.hwangjr.rxbus.RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
      // Both messages use the same delay and are sent in this order, so the dialog is dismissed
      // before the header redraws.
      handler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
      handler.sendEmptyMessageDelayed(MSG_REFRESH_USER, 1000);
    } else if (action.equals("logining")) {
      handler.sendEmptyMessageDelayed(MSG_LOGINING, 1000);
    } else if (action.equals("login_complete")) {
      handler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
    } else if (action.equals("hide_logining")) {
      handler.sendEmptyMessageDelayed(MSG_HIDE_LOGINING, 1000);
    } else if ("refreshVip".equals(action)) {
      if (mRefreshVipTv != null) {
        // Simulates a tap, so the event takes the same ban check and VIP refresh path as the
        // button.
        mRefreshVipTv.performClick();
      }
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // The coupon icon and header are redrawn on each resume to reflect changes made on other
    // screens.
    updateCouponVisibility();
    try {
      ConfigManager.getInstance().getBaseConfig().setUserid(
          UserManager.getInstance().userId);
      ConfigManager.getInstance().getBaseConfig().setSid(UserManager.getInstance().sid);
    } catch (Exception e) {
      LogUtils.log(e.getMessage());
    }

    if (UserManager.getInstance().isLogin()) {
      refreshLoginState();
    } else {
      updateUserView();
    }
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @OnClick({
      R.id.m_charge_iv, R.id.m_userinfo_ll, R.id.btnWorks, R.id.btnOrder,
      R.id.iv_coupon, R.id.mine_fuel_pack_btn, R.id.refresh_vip_tv
  })
  public void onViewClicked(View view) {
    Intent intent = new Intent();
    // The second argument of goVipCenter differs between the charge and coupon taps (0) and the
    // fuel pack tap (1).
    switch (view.getId()) {
      case R.id.m_charge_iv:
      case R.id.iv_coupon:
        Utils.goVipCenter(getActivity(), 0);
        break;

      case R.id.mine_fuel_pack_btn:
        Utils.goVipCenter(getActivity(), 1);
        break;

      case R.id.m_userinfo_ll:
        if (UserManager.getInstance().isLogin()) {
          intent.setClass(getActivity(), UserInfoActivity.class);
          startActivity(intent);
        } else {
          Utils.goLogin(getActivity());
        }
        break;
      // 打开主页并切换到作品tab
      case R.id.btnWorks:
        MainActivity.startWithTab(requireActivity(), 1);
        break;
      case R.id.btnOrder:
        intent.setClass(getActivity(), BillsActivity.class);
        startActivity(intent);
        break;
      case R.id.refresh_vip_tv:
        // The ban status is rechecked first. The button is then disabled until the refresh
        // succeeds and its countdown ends, or until the refresh fails.
        checkUserBanStatus();
        mRefreshVipTv.setClickable(false);
        VipRefresher.getInstance(requireActivity()).refresh("", new VipRefresher.RefreshCallback() {
          @Override
          public void onSuccess() {
            // Skips the update when the fragment has been detached or its views are gone.
            if (!isAdded() || mRefreshVipTv == null) {
              return;
            }

            if (countdownTimer == null) {
              countdownTimer = new MineCountdownTimerWrapper(10000, 1000);
            }
            // A 10000 ms countdown with a 1000 ms tick. Integer division shows 7400 ms left as
            // "7s".
            countdownTimer.startTimer(new MineCountdownTimerWrapper.CountdownListener() {
              @Override
              public void onProgress(long millisUntilFinished) {
                mRefreshVipTv.setText("已刷新(" + millisUntilFinished / 1000 + "s)");
              }

              @Override
              public void onCountdownEnd() {
                mRefreshVipTv.setText("刷新会员");
                mRefreshVipTv.setClickable(true);
              }
            }, "refresh_vip");

            // Redraws the header with the refreshed VIP data.
            updateUserView();

            LogUtils.log("coins = " + UserManager.getInstance().getCoins());
          }

          @Override
          public void onError(int errorCode, String errorMessage) {
            // A failed refresh restores the label and enables the button again right away.
            if (mRefreshVipTv != null) {
              mRefreshVipTv.setText("刷新会员");
              mRefreshVipTv.setClickable(true);
            }
          }
        });
        break;
    }
  }

  /**
   * This hook and the ones below only forward lifecycle and visibility changes to
   * FragmentTrackHelper after calling super.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  public void onPause() {
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
