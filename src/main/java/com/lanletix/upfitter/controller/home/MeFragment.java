/*
 * Shows the signed-in user's profile page: a zooming header with avatar, name and ID above a
 * scrolling list of rows, each of which opens another screen. On every start it draws the user
 * stored in preferences, then asks the server for fresh data, stores the reply and draws again.
 * bindRoleUI shows the status, seeking-goods and location rows only for the personal role. The two
 * status screens are started for a result; on OK the fragment rereads the stored user, updates
 * both labels and sends both values to the server, then fetches the user again once the server
 * replies. initView must run before any binding, because the bind methods use the views it
 * inflates.
 */
package com.lanletix.upfitter.controller.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.base.BaseFragment;
import com.lanletix.upfitter.controller.account.LoginActivity;
import com.lanletix.upfitter.controller.common.TextActivity;
import com.lanletix.upfitter.controller.me.ChooseLocationTypeActivity;
import com.lanletix.upfitter.controller.me.CompanyDetailActivity;
import com.lanletix.upfitter.controller.me.CouponListActivity;
import com.lanletix.upfitter.controller.me.FeedBackActivity;
import com.lanletix.upfitter.controller.me.FriendListActivity;
import com.lanletix.upfitter.controller.me.MessageListActivity;
import com.lanletix.upfitter.controller.me.MyWorkerListActivity;
import com.lanletix.upfitter.controller.me.PersonalDetailActivity;
import com.lanletix.upfitter.controller.me.SetSeekingGoodsStatusActivity;
import com.lanletix.upfitter.controller.me.SetStatusActivity;
import com.lanletix.upfitter.controller.me.WalletActivity;
import com.lanletix.upfitter.entity.LocationMessage;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.pullzoomview.PullToZoomBase;
import com.lanletix.upfitter.widget.pullzoomview.PullToZoomScrollViewEx;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MeFragment extends BaseFragment {
    /**
     * initHeaderView fills the header views by id from the inflated header layout, not through the
     * view binder.
     */
    View mHeaderView;
    CircleImageView mAvatarImageView;
    TextView mNameTextView;//名字
    TextView mIDTextView;//ID


    /**
     * initContentView looks up the content rows by id; the rows listen with this fragment, and
     * onViewClick tells them apart by view id.
     */
    View mContentView;
    RelativeLayout mLocationContainer;//工作城市
    TextView mLocationTextView;
    RelativeLayout mStatusContainer;//状态
    TextView mStatusTextView;
    RelativeLayout mWorkerListContainer;//工人名单
    TextView mFreeCountTextView;
    RelativeLayout mCouponContainer;//优惠券
    RelativeLayout mMessageContainer;//我的消息
    RelativeLayout mWalletContainer;//我的钱包
    RelativeLayout mHeaderInfoContainer;//名片
    RelativeLayout mLoginOutContainer;//退出登录
    RelativeLayout mAboutContainer;//关于我们
    RelativeLayout mFriendListContainer;//铁友这
    RelativeLayout mShareContainer;//邀请好友
    RelativeLayout mSeekingGoodsStatusContainer;//求货状态
    RelativeLayout mFeedBackContainer;//意见反馈
    TextView mSeekingGoodsStatusTextView;

    /**
     * Cached user, replaced from preferences in onStart and onActivityResult and from the server
     * in fetchUserInfo; while it is null, every bind step is skipped.
     */
    User mUser;

    /**
     * The only field the view binder fills; its unbind sets it back to null.
     */
    @Bind(R.id.pull_zoom_view_me)
    PullToZoomScrollViewEx mPullToZoomScrollViewEx;

    /**
     * The two request codes only tell the status screens apart; onActivityResult treats both
     * results the same way.
     */
    public static final int REQUEST_CODE_SET_STATUS = 1;//设置状态code
    public static final int REQUEST_CODE_SET_SEEKING_GOODS_STATUS = 2;//设置求货状态code

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View rootView) {
        // Registers for showLocation's String events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Must come before the next lines, which use mPullToZoomScrollViewEx.
        ButterKnife.bind(this, rootView);
        // Both layouts are inflated with no parent, so the header's size is set explicitly below.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_me_fragment, null, false);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.content_me_scrolling, null, false);
        mPullToZoomScrollViewEx.setZoomView(mHeaderView);
        mPullToZoomScrollViewEx.setScrollContentView(mContentView);
        // Both init calls look up views inside mContentView and mHeaderView, so they must follow
        // the inflation and setup above.
        initContentView();
        initHeaderView();
        // Header is the full screen width and 180 dp tall, converted to pixels with dp2px.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(DimensionTool.getScreenWidth(getContext()), DimensionTool.dp2px(getContext(), 180));
        mPullToZoomScrollViewEx.setHeaderLayoutParams(headerLayoutParams);
        mPullToZoomScrollViewEx.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            public void onPullZoomEnd() {
            }

            // Only logs the scroll value; the end-of-zoom callback above does nothing.
            public void onPullZooming(int newScrollValue) {
                Log.d("TAG", "newScrollValue=" + newScrollValue);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from delivering to, or holding, a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initContentView() {
        mLocationContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_location);
        mLocationTextView = (TextView) mContentView.findViewById(R.id.text_me_location);
        mStatusContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_status);
        mStatusTextView = (TextView) mContentView.findViewById(R.id.text_me_status);
        mWorkerListContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_worker_list);
        mFreeCountTextView = (TextView) mContentView.findViewById(R.id.text_me_worker_list);
        mCouponContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_coupon);
        mMessageContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_message);
        mWalletContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_wallet);
        mLoginOutContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_login_out);
        mAboutContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_about);
        mFriendListContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_friend_list);
        mShareContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_share);
        mSeekingGoodsStatusContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_seeking_goods_status);
        mSeekingGoodsStatusTextView = (TextView) mContentView.findViewById(R.id.text_me_seeking_goods_status);
        mFeedBackContainer = (RelativeLayout) mContentView.findViewById(R.id.rel_me_feedback);

        // Each row's listener is this fragment, and every click reaches onViewClick.
        mLocationContainer.setOnClickListener(this);
        mStatusContainer.setOnClickListener(this);
        mWorkerListContainer.setOnClickListener(this);
        mCouponContainer.setOnClickListener(this);
        mMessageContainer.setOnClickListener(this);
        mWalletContainer.setOnClickListener(this);
        mLoginOutContainer.setOnClickListener(this);
        mAboutContainer.setOnClickListener(this);
        mFriendListContainer.setOnClickListener(this);
        mShareContainer.setOnClickListener(this);
        mSeekingGoodsStatusContainer.setOnClickListener(this);
        mFeedBackContainer.setOnClickListener(this);
    }

    private void initHeaderView() {
        mHeaderInfoContainer = (RelativeLayout) mHeaderView.findViewById(R.id.rel_me_header_info_container);
        mNameTextView = (TextView) mHeaderView.findViewById(R.id.text_me_name);
        mIDTextView = (TextView) mHeaderView.findViewById(R.id.text_me_id);
        mAvatarImageView = (CircleImageView) mHeaderView.findViewById(R.id.image_me_avatar);

        mHeaderInfoContainer.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rereading on each start means user data saved while another screen was open shows on
        // return.
        mUser = SharedPreferencesTool.getUser(getContext());
        // Draws the cached user at once, so the screen fills before the network reply arrives.
        bindPersonalData();
        //去获取这个人的信息
        fetchUserInfo();
    }

    /**
     * 去获取这个人的信息
     */
    private void fetchUserInfo() {
        // With no stored user, no request is made; the uid is sent as a string.
        if (mUser != null) {
            Api.getInstance().fetchUserInfo(String.valueOf(mUser.getUid()), new Callback<User>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<User> response) {
                    // Only a non-null user replaces the cached one; isSuccess is not looked at.
                    // Without data, or once the fragment has left its screen, the stored user and
                    // the screen stay as they were.
                    if (response.data != null && getContext() != null) {
                        mUser = response.data;
                        SharedPreferencesTool.saveUser(getContext().getApplicationContext(), mUser);
                        bindPersonalData();
                    }
                }
            });
        }
    }

    private void bindPersonalData() {
        // Skips drawing until both inflated layouts exist, since the views set below live inside
        // them.
        if (mUser != null && mContentView != null && mHeaderView != null) {
            mIDTextView.setText("ID:" + mUser.getUid());
            // TextUtils.isEmpty is true for null or "", so in either case the username is shown
            // instead.
            if (!TextUtils.isEmpty(mUser.getName())) {
                mNameTextView.setText(mUser.getName());
            } else {
                mNameTextView.setText(mUser.getUsername());
            }
            // Disk cache is off and the memory cache is skipped, so the avatar is loaded fresh
            // each time, even at an unchanged URL; on a load error the image_test_avatar mipmap is
            // shown.
            Glide.with(this).load(mUser.getAvatar()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.image_test_avatar).into(mAvatarImageView);
            bindRoleUI();
        }
    }

    /**
     * 绑定相应UI的显示
     */
    private void bindRoleUI() {
        if (mUser != null) {
            // Groupid is compared with the personal role constant as a string; any other value
            // takes the else branch and hides the three rows.
            if (mUser.getGroupid().equals(String.valueOf(Constant.ROLE_TYPE_PERSONAL))) {
                //当前是工人和个人
                mStatusContainer.setVisibility(View.VISIBLE);
                mSeekingGoodsStatusContainer.setVisibility(View.VISIBLE);
                mLocationContainer.setVisibility(View.VISIBLE);

                //当前状态
                if (String.valueOf(Constant.WORKER_STATUS_BUSY).equals(mUser.getGrzt())) {
                    mStatusTextView.setText("停止接单");
                } else {
                    mStatusTextView.setText("接单中");
                }
                //当前求货的状态
                if (String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(mUser.getQhzt())) {
                    mSeekingGoodsStatusTextView.setText("求货中");
                } else {
                    mSeekingGoodsStatusTextView.setText("不求货");
                }
                //当前工作的城市
                if (!TextUtils.isEmpty(mUser.getGzcs()) && !mUser.isOpenAutoLocation()) {
                    mLocationTextView.setText(mUser.getGzcs() + mUser.getQu());
                } else {
                    //自动定位的情況
                    LocationMessage locationMessage = SharedPreferencesTool.getLocationMessage(getContext().getApplicationContext());
                    // With no stored location, or one without a city, the label keeps whatever
                    // text it had.
                    if (locationMessage != null && !TextUtils.isEmpty(locationMessage.getCity())) {
                        mLocationTextView.setText(locationMessage.getCity() + locationMessage.getCountry());
                    }
                }

            } else {
                //当前不是工人和个人
                mStatusContainer.setVisibility(View.GONE);
                mSeekingGoodsStatusContainer.setVisibility(View.GONE);
                mLocationContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Runs on the main thread for every String posted to the default bus and redraws the location
     * label by the same rule as bindRoleUI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLocation(String city) {
        // Events that arrive before initView has found the label, or while no user is loaded, are
        // ignored.
        if (mLocationTextView != null && mUser != null) {
            //当前工作的城市
            if (!TextUtils.isEmpty(mUser.getGzcs()) && !mUser.isOpenAutoLocation()) {
                mLocationTextView.setText(mUser.getGzcs() + mUser.getQu());
            } else {
                //自动定位的情況
                LocationMessage locationMessage = SharedPreferencesTool.getLocationMessage(getContext().getApplicationContext());
                if (locationMessage != null && !TextUtils.isEmpty(locationMessage.getCity())) {
                    mLocationTextView.setText(locationMessage.getCity() + locationMessage.getCountry());
                }
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // Ids matching no branch get only the base class handling above.
        if (v.getId() == R.id.rel_me_location) {
            //工作城市
            ChooseLocationTypeActivity.openActivity((BaseActivity) getContext(), ChooseLocationTypeActivity.class, null);

        } else if (v.getId() == R.id.rel_me_status) {
            //状态
            Intent statusIntent = new Intent(getContext(), SetStatusActivity.class);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with this code.
            startActivityForResult(statusIntent, REQUEST_CODE_SET_STATUS);

        } else if (v.getId() == R.id.rel_me_seeking_goods_status) {
            //求货状态
            Intent seekingGoodsStatusIntent = new Intent(getContext(), SetSeekingGoodsStatusActivity.class);
            startActivityForResult(seekingGoodsStatusIntent, REQUEST_CODE_SET_SEEKING_GOODS_STATUS);

        } else if (v.getId() == R.id.rel_me_worker_list) {
            //工人名单
            MyWorkerListActivity.openActivity((BaseActivity) getContext(), MyWorkerListActivity.class, null);

        } else if (v.getId() == R.id.rel_me_coupon) {
            //优惠券
            CouponListActivity.openActivity((BaseActivity) getContext(), CouponListActivity.class, null);

        } else if (v.getId() == R.id.rel_me_message) {
            //消息
            MessageListActivity.openActivity((BaseActivity) getContext(), MessageListActivity.class, null);

        } else if (v.getId() == R.id.rel_me_wallet) {
            //我的钱包
            WalletActivity.openActivity((BaseActivity) getContext(), WalletActivity.class, null);

        } else if (v.getId() == R.id.rel_me_header_info_container) {
            //点击名片
            if (mUser != null) {
                // The constant is on the left of equals, so a null groupid is no error; a groupid
                // matching neither role opens nothing.
                if (String.valueOf(Constant.ROLE_TYPE_COMPANY).equals(mUser.getGroupid())) {
                    //点击企业
                    CompanyDetailActivity.openActivity((BaseActivity) getContext(), CompanyDetailActivity.class, null);
                } else if (String.valueOf(Constant.ROLE_TYPE_PERSONAL).equals(mUser.getGroupid())) {
                    //个人详情
                    PersonalDetailActivity.openActivity((BaseActivity) getContext(), PersonalDetailActivity.class, null);
                }

            }
        } else if (v.getId() == R.id.rel_me_login_out) {
            //退出登录
            SharedPreferencesTool.logout(getContext().getApplicationContext());
            // After the stored login is cleared, the login screen is opened and the host is
            // finished, so Back does not return to this screen.
            LoginActivity.openActivity((BaseActivity) getContext(), LoginActivity.class, null);
            ((BaseActivity) getContext()).finish();

        } else if (v.getId() == R.id.rel_me_about) {
            //关于我们
            Bundle bundle = new Bundle();
            // TextActivity gets the page title and body under these two bundle keys.
            bundle.putString("bundle_key_page_title", "关于我们");
            bundle.putString("bundle_key_page_content", "《工匠小哥》APP隶属于示例科技集团。《工匠小哥》APP是一个优秀的人力资源网络平台，其宗旨是帮助所需要的行业提供最适合的工匠，帮助全国所有工人解决就业问题。《工匠小哥》APP联通了线上和线下的就业供给需求。用户以工匠为主体，免费为广大工匠朋友线上联动商家，设计师和个人。充分解决工匠就业难的问题，同时解决了需要工匠的商家、设计师和个人的找人难的问题。商家、设计师和个人通过《工匠小哥》APP线上发布任务，工匠可以通过《工匠小哥》APP线上接单，完成任务获取相应的劳务费，实现精准匹配、共享工匠");
            TextActivity.openActivity((BaseActivity) getContext(), TextActivity.class, bundle);

        } else if (v.getId() == R.id.rel_me_friend_list) {
            //铁友这
            FriendListActivity.openActivity((BaseActivity) getContext(), FriendListActivity.class, null);

        } else if (v.getId() == R.id.rel_me_share) {
            //邀请好友
            UMWeb web = new UMWeb("http://app.example/index.php?c=apkdownload");
            web.setTitle("工匠小哥");//标题
            web.setThumb(new UMImage(getContext(), R.drawable.icon_ios));  //缩略图
            web.setDescription("哪里缺工人，小哥就空降");//描述
            new ShareAction((BaseActivity) getContext())
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setCallback(umShareListener)
                    .open();
        }
        //意见反馈
        else if (v.getId() == R.id.rel_me_feedback) {
            FeedBackActivity.openActivity((BaseActivity) getContext(), FeedBackActivity.class, null);
        }
    }

    /**
     * All four callbacks are empty, so a successful, failed or cancelled share brings no change on
     * screen.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, or that carry other request codes, leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_SET_STATUS || requestCode == REQUEST_CODE_SET_SEEKING_GOODS_STATUS)) {
            //设置状态回来了
            mUser = SharedPreferencesTool.getUser(getContext().getApplicationContext());
            if (mUser != null) {
                //当前状态
                if (String.valueOf(Constant.WORKER_STATUS_BUSY).equals(mUser.getGrzt())) {
                    mStatusTextView.setText("停止接单");
                } else {
                    mStatusTextView.setText("接单中");
                }
                //当前求货的状态
                if (String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(mUser.getQhzt())) {
                    mSeekingGoodsStatusTextView.setText("求货中");
                } else {
                    mSeekingGoodsStatusTextView.setText("不求货");
                }
                // Both statuses are sent together, even when only one screen returned.
                submitStatus();
            }
        }
    }

    /**
     * 改变状态，同步去服务器
     */
    private void submitStatus() {
        if (mUser != null) {
            // Sends uid, grzt and qhzt; the request is skipped when no user is stored.
            Api.getInstance().submitWorkerStatus(String.valueOf(mUser.getUid()),
                    mUser.getGrzt(), mUser.getQhzt(), new Callback<BaseEntity>() {
                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                            // Refetches whatever isSuccess is, so the screen and the stored user
                            // end up with the server's values.
                            fetchUserInfo();
                        }
                    });
        }
    }
}
