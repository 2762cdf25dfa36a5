/*
 * Shows one worker's detail page in a WebView, with two bottom buttons whose meaning depends on
 * whether the user may call this worker. onReceiveRequestIntent reads the worker, phone and phone
 * status from the extras and asks the server for the current phone status. onCreateViewAfter sets
 * the default labels, loads the page and fetches the price for viewing the phone number. While
 * isCanCall is false, the buttons add the worker to the cart and buy phone access through
 * AffirmOrderActivity. When it is true, reSetButtonUI turns them into a call button and a display
 * of the number.
 */
package com.lanletix.upfitter.controller.worker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;

import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.controller.me.VideoPlayerActivity;
import com.lanletix.upfitter.controller.shoppingcart.AffirmOrderActivity;
import com.lanletix.upfitter.controller.shoppingcart.ShoppingCartActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.tools.Common;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

public class WorkerDetailActivity extends BaseActivity {

    /**
     * 是否显示购物车按钮
     */
    private boolean isShowActionButton;

    @Bind(R.id.button_worker_detail_add_into)
    TextView mAddButton;

    @Bind(R.id.button_worker_detail_buy)
    TextView mBuyButton;

    @Bind(R.id.webView)
    WebView webView;

    /**
     * Loaded from SharedPreferencesTool in onStart, or on demand in fetchWorkerPhoneStatus;
     * actions that need it return silently while it is null.
     */
    User mUser;

    Worker mWorker;

    /**
     * The phone-view price from fetchPhonePrice; it stays 0 until that call succeeds and is passed
     * as-is to AffirmOrderActivity.
     */
    double mPrice;

    String mPhone;

    boolean isCanCall;      //调用电话的能力

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_worker_detail;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        mAddButton.setText("加入名单");
        mBuyButton.setText("查看电话:￥10");   //默认
        // The buy button stays disabled until fetchPhonePrice has parsed a price and a worker is
        // present.
        mBuyButton.setEnabled(false);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        // init builds the page URL from mWorker, so nothing loads unless the worker is already set
        // when this runs.
        init();     //初始化WebView
        fetchPhonePrice();      //获取电话单价
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so the user stored in preferences at that moment is the one
        // used.
        mUser = SharedPreferencesTool.getUser(getApplicationContext());
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.img_toolbar_right_icon) {
            //打开购物车
            ShoppingCartActivity.openActivity(this, ShoppingCartActivity.class, null);
        } else if (v.getId() == R.id.button_worker_detail_add_into) {
            if (isCanCall) {        //可以调用电话
                // Checks the status with the server again before dialing, so access that expired
                // after the screen opened is caught and reported rather than used.
                fetchWorkerPhoneStatus(true);
            } else {                //加入购物车
                putIntoShoppingCart();
            }


        } else if (v.getId() == R.id.button_worker_detail_buy) {
            // Only acts while calling is not allowed; in call mode this button shows the number
            // and a click does nothing.
            if (!isCanCall && mWorker != null) {        //执行购买查看电话
                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_key_worker", mWorker);
                bundle.putDouble("bundle_key_worker_phone_price", mPrice);
                openActivity(this, AffirmOrderActivity.class, bundle);
            }
        }

    }

    private void putIntoShoppingCart() {
        // Without a user or worker, the request is skipped without any message.
        if (mUser == null || mWorker == null) {
            return;
        }
        showProgress();
        Api.getInstance().submitPutIntoShoppingCart(String.valueOf(mUser.getUid()), mWorker.getUid(), new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean success, String hint, DataResponse<BaseEntity> response) {
                // The progress dialog is dismissed before either toast, on both success and
                // failure.
                dismissProgress();
                if (success) {
                    showToast("加入购物车成功");
                } else {
                    showToast(hint);
                }
            }
        });

    }

    private void fetchPhonePrice() {
        Api.getInstance().fetchWorkerPhonePrice(new Callback<String>() {
            @Override
            public void onComplete(boolean success, String hint, DataResponse<String> response) {
                // A failed call or empty data leaves mPrice at its previous value, which is 0
                // before any success, and leaves the button as it was.
                if (success && !TextUtils.isEmpty(response.data)) {
                    //设置数据
                    try {
                        // A response of "10" gives mPrice 10.0; text that is not a number is
                        // caught below and changes nothing.
                        mPrice = Double.parseDouble(response.data);
                        if (mWorker != null) {
                            mBuyButton.setEnabled(true);
                        }
                        //如果不能打电话则更新价格
                        if (!isCanCall) {
                            // In call mode the button shows the phone number instead, so the price
                            // label is not written over it.
                            mBuyButton.setText("查看电话:￥" + Common.formatMoney(mPrice));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void fetchWorkerPhoneStatus(final boolean isDoCall) {
        // Only dialing needs the phone number; the plain status check with false goes ahead
        // without it.
        if (isDoCall && TextUtils.isEmpty(mPhone)) {
            showToast("获取电话号码失败");
            return;
        }
        // onStart may not have loaded the user yet when this runs from onReceiveRequestIntent, so
        // it is loaded here as well.
        if (mUser == null) {
            mUser = SharedPreferencesTool.getUser(getApplicationContext());
        }
        if (mUser == null || mWorker == null) {
            return;
        }
        showProgress();
        Api.getInstance().fetchWorkerPhoneStatus(String.valueOf(mUser.getUid()), mWorker.getUid(), new Callback<String>() {
            @Override
            public void onComplete(boolean success, String hint, DataResponse<String> response) {
                if (success) {
                    // Any data other than the success constant, including null, is treated as
                    // expired access.
                    if (Constant.WORKER_PHONE_STATUS_SUCCESS.equals(response.data)) {
                        //可以拨打电话
                        isCanCall = true;
                        if (isDoCall) {
                            Common.callPhone(WorkerDetailActivity.this, mPhone);
                        }
                    } else {
                        //已经过期
                        if (isDoCall) {
                            showToast("已过期，请重新购买");
                        }
                        isCanCall = false;
                    }
                    //重新设置按钮UI
                    reSetButtonUI();
                } else {
                    // On failure, isCanCall and the button labels keep their current state.
                    showToast("获取拨打电话权限失败");
                }
                dismissProgress();
            }
        });
    }


    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            //获取页面标题
            String pageTitle = bundle.getString("bundle_key_page_title", "");
            mWorker = bundle.getParcelable("bundle_key_worker");
            isShowActionButton = bundle.getBoolean("BUNDLE_KEY_IS_SHOW_ACTION_BAR", false);
            String phoneStatus = bundle.getString("bundle_key_phone_status", "");
            // The status from the list only sets the starting state; the server check at the end
            // of this method overwrites it.
            isCanCall = Constant.WORKER_PHONE_STATUS_SUCCESS.equals(phoneStatus);
            mPhone = bundle.getString("bundle_key_phone", "");
            if (!TextUtils.isEmpty(pageTitle)) {
                setNavigationCenter(pageTitle);
            } else {
                setNavigationCenter("");
            }
        }

        //设置按钮
        if (isShowActionButton) {
            setNavigationRight(R.drawable.icon_shopping_cart);
            setNavigationRight(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }
            });
        }
        //更新ActionButton
        mAddButton.setEnabled(mWorker != null);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        //获取电话状态
        fetchWorkerPhoneStatus(false);
    }

    private void init() {
        String url = "";
        if (mWorker != null) {
            // Without a worker the URL stays empty, and the WebView is then neither configured nor
            // loaded.
            url = "https://app.example/index.php?c=work&m=work_detail&uid=" + mWorker.getUid();
        }
        if (!TextUtils.isEmpty(url)) {
            WebSettings settings = webView.getSettings();
            // 支持javascript
            settings.setJavaScriptEnabled(true);
            JavaScriptInterface javascriptInterface = new JavaScriptInterface(this);
            // Page scripts reach the methods of JavaScriptInterface that carry
            // @JavascriptInterface through a global object named JSInterface.
            webView.addJavascriptInterface(javascriptInterface, "JSInterface");

            // LOAD_NO_CACHE makes every load come from the network, so the page is never served
            // from the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The progress dialog stays up until onProgressChanged reports 100.
            showProgress(null);
            settings.setUseWideViewPort(false);
            //自适应屏幕
            settings.setLoadWithOverviewMode(true);
            settings.setDatabaseEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setGeolocationDatabasePath(getFilesDir().getPath());
            //开启DomStorage缓存
            settings.setDomStorageEnabled(true);
            // 加载需要显示的网页
            webView.loadUrl(url);
            Log.d("TAG", "-----url---->" + url);
            // 设置Web视图
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only the app's own pages load here, beside the page bridge; any other link
                    // goes to the app that handles it, if there is one.
                    if (url.startsWith("scheme:") || !"app.example".equals(Uri.parse(url).getHost())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Returning true stops the WebView from loading the link itself; when no
                        // app handles it, the exception is caught and the tap does nothing.
                        return true;
                    }
                    return false;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // Progress goes from 0 to 100, so the dialog opened in init closes only when
                    // the page has fully loaded.
                    if (progress == 100)
                        dismissProgress();
                }

                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The page's own title replaces the title passed in the extras.
                    setNavigationCenter(title);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(
                        String origin,
                        GeolocationPermissions.Callback callback) {
                    // invoke(origin, true, false) grants location to whatever origin asks, for
                    // this request only, without remembering the choice.
                    callback.invoke(origin, true, false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            });
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; on the first page it finishes the
        // activity and still passes the key to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    /**
     * The object exposed to page scripts as JSInterface; its annotated methods are the only ones a
     * page can call.
     */
    public class JavaScriptInterface {
        Context context;

        JavaScriptInterface(Context c) {
            context = c;
        }

        /**
         * 该函数将被JavaScript调用
         */
        @JavascriptInterface
        public void playVideo(String videoUrl, String imageUrl) {
            // A non-empty video URL opens VideoPlayerActivity with both URLs; the image URL is
            // passed even when it is empty.
            if (!TextUtils.isEmpty(videoUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_url", videoUrl);
                bundle.putString("bundle_key_image_url", imageUrl);
                openActivity(WorkerDetailActivity.this, VideoPlayerActivity.class, bundle);
            } else {
                showToast("获取视屏地址失败");
            }
        }
    }

    /**
     * Switches both labels between the two states that isCanCall selects; the price label uses
     * mPrice, so it shows 0 until fetchPhonePrice succeeds.
     */
    private void reSetButtonUI() {
        if (isCanCall) {      //可以电打电话
            mAddButton.setText("拨打电话");
            mBuyButton.setText("tel:" + mPhone);
        } else {        //不能打电话
            mAddButton.setText("加入名单");
            mBuyButton.setText("查看电话:￥" + Common.formatMoney(mPrice));
        }
    }

}
