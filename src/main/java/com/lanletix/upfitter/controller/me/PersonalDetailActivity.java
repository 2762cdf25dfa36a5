/*
 * Shows and edits the signed-in worker's profile. It loads a User from SharedPreferencesTool and
 * fills the bound text views, a five-slot photo row and a video cover. Each row tap is routed to
 * an InputActivity screen, a wheel picker, a photo or video dialog, or a video player. Every edit
 * ends in submitPersonalInformation, which resends the whole profile with one value replaced and,
 * on success, writes it into mUser and preferences before rebinding. Photos, video covers and
 * videos first go through uploadImage and uploadVideo, whose returned ids or URLs are then
 * submitted; the avatar is Base64-encoded and sent through updateAvatar. mUser is the shared state
 * that all these paths read and change.
 */
package com.lanletix.upfitter.controller.me;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.lib_gallery.ui.VideoGridActivity;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.controller.account.ChooseWorkerTypeActivity;
import com.lanletix.upfitter.controller.common.InputActivity;
import com.lanletix.upfitter.entity.UploadFileResult;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.net.UploadFiles;
import com.lanletix.upfitter.tools.Common;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.PhotoDialog;
import com.lanletix.upfitter.widget.VideoDialog;
import com.lanletix.wheelpicker.entity.City;
import com.lanletix.wheelpicker.entity.County;
import com.lanletix.wheelpicker.entity.Province;
import com.lanletix.wheelpicker.picker.AddressPicker;
import com.lanletix.wheelpicker.picker.SinglePicker;
import com.lanletix.wheelpicker.util.ConvertUtils;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the listener for both dialogs and for EasyPermissions results, so dialog buttons and
 * permission grants call back into this activity.
 */
public class PersonalDetailActivity extends BaseActivity implements PhotoDialog.OnItemViewClickListener
        , EasyPermissions.PermissionCallbacks, VideoDialog.OnVideoDialogItemViewClickListener {

    @Bind(R.id.image_personal_avatar)
    CircleImageView mAvatarImageView;
    @Bind(R.id.text_personal_name)
    TextView mNameTextView;
    @Bind(R.id.text_personal_sex)
    TextView mSexTextView;
    @Bind(R.id.text_personal_age)
    TextView mAgeTextView;
    @Bind(R.id.text_personal_census_register)
    TextView mCensusRegisterTextView;
    @Bind(R.id.text_personal_id_card)
    TextView mIdCardTextView;
    @Bind(R.id.text_personal_address)
    TextView mAddressTextView;
    @Bind(R.id.text_personal_worker_type)
    TextView mWorkerTypeTextView;
    @Bind(R.id.text_personal_worker_age)
    TextView mWorkerAgeTextView;
    @Bind(R.id.text_personal_price)
    TextView mPriceTextView;
    @Bind(R.id.text_personal_add_price)
    TextView mAddPriceTextView;
    @Bind(R.id.lin_personal_add_image)
    LinearLayout mImageContainer;
    @Bind(R.id.image_personal_add_video)
    ImageView mVideoImageView;
    @Bind(R.id.text_personal_play_video)
    TextView mPlayButton;
    @Bind(R.id.rel_personal_add_video_container)
    RelativeLayout mVideoContainer;
    @Bind(R.id.rel_personal_add_video_overlap)
    RelativeLayout mVideoOverlap;
    /**
     * Created on the first avatar tap and reused. Its request code is set to CHOOSE_AVATAR before
     * each show.
     */
    PhotoDialog mPhotoDialog;
    /**
     * Local path of the last picked avatar image; prepareUpload reads this file from disk.
     */
    String mAvatarPath;
    int mPageWidth;
    /**
     * Side length in pixels of each photo slot. It is set in onCreateViewAfter before
     * setupImageView uses it.
     */
    int mImageSize;
    /**
     * The profile currently shown and edited. It is loaded from preferences in onStart and changed
     * after a successful submit or a worker type change.
     */
    User mUser;
    /**
     * Holds a slot index 0 to 4 from a photo tap, or the code passed in by PhotoDialog's buttons.
     * It becomes the request code of the gallery screen, so it picks the branch taken in
     * onActivityResult.
     */
    int mImageRequestCode;
    VideoDialog mVideoDialog;
    /**
     * Request code for picking a video from the gallery; its results go to compressVideo.
     */
    private final int CHOOSE_CODE = 1312;
    /**
     * Request code for avatar picks. Those results are uploaded as Base64 text instead of as a
     * file.
     */
    private final int CHOOSE_AVATAR = 1024;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_personal_details;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("个人资料");
        mPageWidth = DimensionTool.getScreenWidth(this);
        // Five equal slots share the width left after 32dp on each side. On a 1080px screen where
        // 64dp is 192px, (1080 - 192) / 5 gives 177px after integer division.
        mImageSize = (mPageWidth - DimensionTool.dp2px(this, 32 * 2)) / 5;
        // Must run after mImageSize is set, because the slots it creates are sized from it.
        setupImageView();
        // Sets the recorder's cache path before any recording can start.
        initSmallVideo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loaded only once. Later starts reuse the in-memory copy, which the submit callbacks keep
        // in step with preferences.
        if (mUser == null) {
            mUser = SharedPreferencesTool.getUser(getApplicationContext());
        }
        bindPersonalInformation();
    }

    /**
     * Copies every profile field of mUser into the text views and does nothing while mUser is
     * null. A sex code other than the two known constants leaves the previous sex text in place.
     */
    private void bindPersonalInformation() {
        if (mUser != null) {
            mNameTextView.setText(mUser.getName());
            String sex = mUser.getXingbie();
            if (Constant.SEX_TYPE_MAN.equals(sex)) {
                mSexTextView.setText("男");
            } else if (Constant.SEX_TYPE_WOMAN.equals(sex)) {
                mSexTextView.setText("女");
            }
            mAgeTextView.setText(mUser.getNianling());
            mCensusRegisterTextView.setText(mUser.getHuji());

            String idCard = mUser.getShenfenzheng();
            // An 18-character ID has characters 6 to 13 replaced by eight asterisks, so
            // ABCDEF12345678WXYZ shows as ABCDEF********WXYZ. Any other length, including empty,
            // is shown unmasked.
            if (!TextUtils.isEmpty(idCard) && idCard.length() == 18) {
                StringBuffer buffer = new StringBuffer(idCard);
                buffer.replace(6, 14, "********");
                mIdCardTextView.setText(buffer.toString());
            } else {
                mIdCardTextView.setText(idCard);
            }
            mAddressTextView.setText(mUser.getCzdz());
            // Displays the worker type name stored through setGz, not the type code stored through
            // setGongzhong.
            mWorkerTypeTextView.setText(mUser.getGz());
            mWorkerAgeTextView.setText(mUser.getGongling());
            Log.d("TAG", "price=" + mUser.getXinzi());

            // An empty salary is shown blank instead of being passed to Common.formatMoney; the
            // overtime salary below is handled the same way.
            if (!TextUtils.isEmpty(mUser.getXinzi())) {
                mPriceTextView.setText(Common.formatMoney(mUser.getXinzi()));
            } else {
                mPriceTextView.setText("");
            }

            if (!TextUtils.isEmpty(mUser.getJiabanxinzi())) {
                mAddPriceTextView.setText(Common.formatMoney(mUser.getJiabanxinzi()));
            } else {
                mAddPriceTextView.setText("");
            }
            //显示图片
            bindPersonalImage();
        }
    }

    /**
     * Loads the avatar, the video cover and the photo slots from mUser, so callers must make sure
     * mUser is non-null.
     */
    private void bindPersonalImage() {
        // Both caches are skipped, so reloading the same avatar URL after updateAvatar fetches the
        // image again instead of reusing a cached copy.
        Glide.with(this).load(mUser.getAvatar()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).
                error(R.mipmap.image_test_avatar).into(mAvatarImageView);

        // A stored cover value is shown cropped through the server thumbnail endpoint. When it is
        // empty, or the load fails, the add-video drawable is shown fitted instead.
        if (!TextUtils.isEmpty(mUser.getShipintupian())) {
            mVideoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load("http://server.example/index.php?auth=YOUR_AUTH_KEY&c=image&m=thumb&p=" + mUser.getShipintupian()).error(R.drawable.image_personal_add_video).into(mVideoImageView);
        } else {
            mVideoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(this).load(R.drawable.image_personal_add_video).into(mVideoImageView);
        }
        if (!TextUtils.isEmpty(mUser.getSpzs())) {
            mPlayButton.setVisibility(View.GONE);
        } else {
            mPlayButton.setVisibility(View.GONE);
        }

        try {
            // xgzp is a JSON array of uploaded photo ids in slot order. If it fails to parse, the
            // slots are left as they were.
            JSONArray jsonArray = new JSONArray(mUser.getXgzp());
            if (jsonArray.length() > 0) {
                // With the five slots from setupImageView, slots below the photo count show
                // thumbnails, the next slot shows the add button and the rest are hidden. For
                // example, 2 photos give thumbnails in slots 0 and 1, the add button in slot 2,
                // and hide slots 3 and 4. With 5 photos no add slot remains.
                for (int i = 0; i < mImageContainer.getChildCount(); i++) {
                    ImageView imageView = (ImageView) mImageContainer.getChildAt(i);
                    if (i < jsonArray.length()) {
                        imageView.setVisibility(View.VISIBLE);
                        Glide.with(this).load("http://server.example/index.php?auth=YOUR_AUTH_KEY&c=image&m=thumb&p=" + jsonArray.get(i) + "").into(imageView);
                    } else if (i == jsonArray.length()) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.image_personal_add_image);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            } else {
                // An empty array leaves only slot 0 visible, as the add button.
                for (int i = 0; i < mImageContainer.getChildCount(); i++) {
                    ImageView imageView = (ImageView) mImageContainer.getChildAt(i);
                    if (i == 0) {
                        imageView.setImageResource(R.drawable.image_personal_add_image);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Single handler for all 15 rows and buttons bound in the ViewBinder; it dispatches on the
     * view id. Text fields open InputActivity with a title, a hint and a single-line flag. Their
     * result comes back to onActivityResult under the matching Constant request code.
     */
    @OnClick({
            R.id.rel_personal_avatar,
            R.id.rel_personal_name,
            R.id.rel_personal_id_card,
            R.id.rel_personal_address,
            R.id.rel_personal_other,
            R.id.rel_personal_sex,
            R.id.rel_personal_age,
            R.id.rel_personal_census_register,
            R.id.rel_personal_worker_type,
            R.id.rel_personal_worker_age,
            R.id.rel_personal_price,
            R.id.rel_personal_add_price,
            R.id.image_personal_add_video,
            R.id.text_personal_play_video,
            R.id.rel_personal_add_video_overlap
    })
    public void click(View view) {
        if (view.getId() == R.id.rel_personal_avatar) {
            if (mPhotoDialog == null) {
                mPhotoDialog = new PhotoDialog(this);
                mPhotoDialog.setOnItemViewClickListener(this);
            }
            // Set before every show, so the dialog carries the avatar code rather than a photo
            // slot index.
            mPhotoDialog.setRequestCode(CHOOSE_AVATAR);
            if (!mPhotoDialog.isShowing()) {
                mPhotoDialog.show();
            }
        } else if (view.getId() == R.id.rel_personal_name) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "姓名");
            bundle.putString("bundle_key_input_hint", "请输入您的姓名");
            bundle.putBoolean("bundle_key_is_singline", true);
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_NAME, bundle);
        } else if (view.getId() == R.id.rel_personal_id_card) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "身份证");
            bundle.putString("bundle_key_input_hint", "请输入您的身份证号");
            bundle.putBoolean("bundle_key_is_singline", true);
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_ID_CARD, bundle);
        } else if (view.getId() == R.id.rel_personal_address) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "常住地址");
            bundle.putString("bundle_key_input_hint", "请输入您的常住地址");
            bundle.putBoolean("bundle_key_is_singline", true);
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_ADDRESS, bundle);
        } else if (view.getId() == R.id.rel_personal_other) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "个人简介");
            bundle.putString("bundle_key_input_hint", "请输入您的个人简介");
            bundle.putBoolean("bundle_key_is_singline", false);
            // Only the introduction screen is pre-filled with the current text, and it is the only
            // multi-line input.
            if (mUser != null) {
                bundle.putString("bundle_key_input_content", mUser.getGerenjianjie());
            }
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_RECOMMEND, bundle);
        } else if (view.getId() == R.id.rel_personal_sex) {
            showSexMenu();
        } else if (view.getId() == R.id.rel_personal_age) {
            showAgeMenu();
        } else if (view.getId() == R.id.rel_personal_census_register) {
            showCensusRegisterMenu();
        } else if (view.getId() == R.id.rel_personal_worker_type) {
            Bundle bundle = new Bundle();
            // This screen's result is not read from the Intent; onActivityResult reloads the user
            // from preferences instead.
            bundle.putInt("bundle_role_type", Constant.ROLE_TYPE_PERSONAL);
            bundle.putBoolean("bundle_key_is_from_dialog", false);
            bundle.putBoolean("bundle_key_is_from_setting", true);
            openActivity(this, ChooseWorkerTypeActivity.class, Constant.REQUEST_CODE_CHOOSE_WORKER_TYPE, bundle);
        } else if (view.getId() == R.id.rel_personal_worker_age) {
            showWorkerAgeMenu();
        } else if (view.getId() == R.id.rel_personal_price) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "薪资");
            bundle.putString("bundle_key_input_hint", "请输入您的期望薪资");
            bundle.putBoolean("bundle_key_is_singline", true);
            // Marks the input as money for InputActivity. The returned text is submitted as is and
            // is formatted only for display.
            bundle.putBoolean("bundle_key_input_type_is_money", true);
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_PRICE, bundle);
        } else if (view.getId() == R.id.rel_personal_add_price) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_page_title", "加班薪资");
            bundle.putString("bundle_key_input_hint", "请输入您的期望加班薪资");
            bundle.putBoolean("bundle_key_is_singline", true);
            bundle.putBoolean("bundle_key_input_type_is_money", true);
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_ADD_PRICE, bundle);
        } else if (view.getId() == R.id.image_personal_add_video) {
            // The add-video image and the play label open the same dialog, which is created lazily
            // and shared between them.
            if (mVideoDialog == null) {
                mVideoDialog = new VideoDialog(this);
                mVideoDialog.setOnItemViewClickListener(this);
            }
            mVideoDialog.setRequestCode(CHOOSE_CODE);
            if (!mVideoDialog.isShowing()) {
                mVideoDialog.show();
            }
        } else if (view.getId() == R.id.text_personal_play_video) {
            if (mVideoDialog == null) {
                mVideoDialog = new VideoDialog(this);
                mVideoDialog.setOnItemViewClickListener(this);
            }
            mVideoDialog.setRequestCode(CHOOSE_CODE);
            if (!mVideoDialog.isShowing()) {
                mVideoDialog.show();
            }
        } else if (view.getId() == R.id.rel_personal_add_video_overlap) {
            // The cover overlay plays the video only when a video URL is stored; otherwise the tap
            // is ignored.
            if (mUser != null && !TextUtils.isEmpty(mUser.getSpzs())) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_url", mUser.getSpzs());
                bundle.putString("bundle_key_image_url", mUser.getShipintupian());
                openActivity(this, VideoPlayerActivity.class, bundle);
            }
        }
    }

    /**
     * Reads the avatar file fully into memory on a background thread, Base64-encodes it and hands
     * the text to performUpload on the main thread. A read failure returns null, which
     * performUpload treats as nothing to send. The progress shown in onPreExecute is dismissed by
     * performUpload.
     */
    private void prepareUpload(String path) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String path = params[0];
                FileInputStream fis = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the file in 1KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    fis = new FileInputStream(path);
                    baos = new ByteArrayOutputStream();
                    while ((len = fis.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    baos.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                } finally {
                    // The stream is closed whether or not the read failed.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return Base64.encodeToString(baos.toByteArray(),
                        Base64.DEFAULT);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                performUpload(s);
            }
        }.execute(path);
    }

    /**
     * Sends the Base64 text with the user's uid. On success it rebinds the images so the avatar is
     * fetched again; on failure it shows the server message. Progress is dismissed in the
     * callback, or at once when the encoded data is empty.
     */
    private void performUpload(String bitmapData) {
        if (TextUtils.isEmpty(bitmapData)) {
            dismissProgress();
        } else {
            if (mUser != null) {
                Api.getInstance().updateAvatar(String.valueOf(mUser.getUid()), bitmapData, new Callback<String>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<String> data) {
                        if (isSuccess) {
                            bindPersonalImage();
                        } else {
                            showToast(msg);
                        }
                        dismissProgress();
                    }
                });
            }
        }
    }

    /**
     * Sizes the video container and creates the five photo slots in mImageContainer. It is called
     * once from onCreateViewAfter, since each call appends five more children.
     */
    private void setupImageView() {
        // The container is the screen width less 16dp on each side. Its height is that width times
        // a fixed ratio, so a width of 1000px gives (int) 619.86, which is 619px.
        int width = mPageWidth - DimensionTool.dp2px(this, 16 * 2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width * 0.6198630136986302);
        mVideoContainer.setLayoutParams(layoutParams);

        int padding = DimensionTool.dp2px(this, 8);
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(mImageSize, mImageSize);
            // Every slot except the last gets an 8dp right margin as the gap to the next slot.
            if (i == 4) {
                imageLayoutParams.setMargins(0, 0, 0, 0);
            } else {
                imageLayoutParams.setMargins(0, 0, padding, 0);
            }
            imageView.setLayoutParams(imageLayoutParams);
            // Only slot 0 starts visible; bindPersonalImage later shows or hides slots according
            // to the stored photos.
            if (i == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            imageView.setImageResource(R.drawable.image_personal_add_image);
            // Copied into a final local so the click listener can capture the slot index.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot index becomes the gallery request code, so onActivityResult
                    // receives 0 to 4 and knows which photo to replace. isUseCamera is not set
                    // here; it is false unless a dialog button set it and no gallery has opened
                    // since.
                    mImageRequestCode = finalI;
                    //调用手机相册
                    startOpenGllay();
                }
            });
            mImageContainer.addView(imageView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled before the RESULT_OK check, so whatever result the settings screen reports, only
        // the permission state is rechecked.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!hasPermissions()) {
                Toast.makeText(PersonalDetailActivity.this, "没有读写权限，没有功能将无法正常使用！", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (resultCode != RESULT_OK)
            return;

        // Codes 0 to 4 are the photo slots from setupImageView. The slot index travels to
        // getUploadResult as the upload tag.
        if (requestCode == 0 || requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) {
            List<String> urls = data.getStringArrayListExtra("key_photo_url");
            if (urls != null && urls.size() > 0) {
                uploadImage(urls.get(0), requestCode + "");
            }
        } else if (requestCode == CHOOSE_AVATAR) {
            List<String> urls = data.getStringArrayListExtra("key_photo_url");
            if (urls != null && urls.size() > 0) {
                // The avatar path is kept and sent as Base64 text rather than as a multipart file.
                mAvatarPath = urls.get(0);
                prepareUpload(mAvatarPath);
            }
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_NAME) {
            // Each text input result resends the full profile, replacing only that field with the
            // input's content extra.
            String name = data.getStringExtra("bundle_key_input_content");
            submitPersonalInformation(name, mUser.getXingbie(),
                    mUser.getNianling(),
                    mUser.getHuji(),
                    mUser.getShenfenzheng(),
                    mUser.getCzdz(),
                    mUser.getGongzhong(),
                    mUser.getGz(),
                    mUser.getGongling(),
                    mUser.getXinzi(),
                    mUser.getJiabanxinzi(),
                    mUser.getGerenjianjie(),
                    mUser.getXgzp(),
                    mUser.getSpzs(),
                    mUser.getShipintupian());
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_ID_CARD) {
            String idCard = data.getStringExtra("bundle_key_input_content");
            submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                    mUser.getNianling(),
                    mUser.getHuji(),
                    idCard,
                    mUser.getCzdz(),
                    mUser.getGongzhong(),
                    mUser.getGz(),
                    mUser.getGongling(),
                    mUser.getXinzi(),
                    mUser.getJiabanxinzi(),
                    mUser.getGerenjianjie(),
                    mUser.getXgzp(),
                    mUser.getSpzs(),
                    mUser.getShipintupian());
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_ADDRESS) {
            String address = data.getStringExtra("bundle_key_input_content");
            submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                    mUser.getNianling(),
                    mUser.getHuji(),
                    mUser.getShenfenzheng(),
                    address,
                    mUser.getGongzhong(),
                    mUser.getGz(),
                    mUser.getGongling(),
                    mUser.getXinzi(),
                    mUser.getJiabanxinzi(),
                    mUser.getGerenjianjie(),
                    mUser.getXgzp(),
                    mUser.getSpzs(),
                    mUser.getShipintupian());
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_RECOMMEND) {
            String other = data.getStringExtra("bundle_key_input_content");
            submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                    mUser.getNianling(),
                    mUser.getHuji(),
                    mUser.getShenfenzheng(),
                    mUser.getCzdz(),
                    mUser.getGongzhong(),
                    mUser.getGz(),
                    mUser.getGongling(),
                    mUser.getXinzi(),
                    mUser.getJiabanxinzi(),
                    other,
                    mUser.getXgzp(),
                    mUser.getSpzs(),
                    mUser.getShipintupian());
        } else if (requestCode == Constant.REQUEST_CODE_CHOOSE_WORKER_TYPE) {
            // The worker type is reloaded from preferences rather than read from the result
            // Intent.
            mUser = SharedPreferencesTool.getUser(getApplicationContext());
            bindPersonalInformation();
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_PRICE) {
            String price = data.getStringExtra("bundle_key_input_content");
            submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                    mUser.getNianling(),
                    mUser.getHuji(),
                    mUser.getShenfenzheng(),
                    mUser.getCzdz(),
                    mUser.getGongzhong(),
                    mUser.getGz(),
                    mUser.getGongling(),
                    price,
                    mUser.getJiabanxinzi(),
                    mUser.getGerenjianjie(),
                    mUser.getXgzp(),
                    mUser.getSpzs(),
                    mUser.getShipintupian());
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_ADD_PRICE) {
            String addPrice = data.getStringExtra("bundle_key_input_content");
            submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                    mUser.getNianling(),
                    mUser.getHuji(),
                    mUser.getShenfenzheng(),
                    mUser.getCzdz(),
                    mUser.getGongzhong(),
                    mUser.getGz(),
                    mUser.getGongling(),
                    mUser.getXinzi(),
                    addPrice,
                    mUser.getGerenjianjie(),
                    mUser.getXgzp(),
                    mUser.getSpzs(),
                    mUser.getShipintupian());
        } else if (requestCode == CHOOSE_CODE) {
            // Videos picked from the gallery are compressed first. compressVideo then uploads the
            // cover, tagged with the video path.
            List<String> urls = data.getStringArrayListExtra("key_photo_url");
            compressVideo(urls.get(0));
        } else if (requestCode == 10241) {
            String videoUri = data.getStringExtra("video_uri");
            String videoScreenshot = data.getStringExtra("video_screenshot");
            // The video path is passed as the upload tag instead of a slot index. getUploadResult
            // therefore sends it on to uploadVideo once the cover has uploaded.
            uploadImage(videoScreenshot, videoUri);
        }
    }

    /**
     * Sends the whole profile with the user's uid and the current getCshy value. workerTypeName is
     * not sent; it is used only to update the local copy. On success the values go into mUser and
     * preferences before the rebind, so the views show the new values. On failure the server
     * message is shown and mUser is left unchanged. Nothing happens, and no progress is shown,
     * when mUser is null.
     */
    private void submitPersonalInformation(String name, String sex, String age, String census_register, String idCard,
                                           String address, String workerType, String workerTypeName, String workerAge, String price, String addPrice,
                                           String recommend, String photos, String video,
                                           String videoImage) {
        if (mUser != null) {
            showProgress();
            Api.getInstance().submitPersonalInformation(String.valueOf(mUser.getUid()), name, sex, age, census_register, idCard, address,
                    workerType, workerAge, price, addPrice, recommend, photos, video, videoImage, mUser.getCshy(), new Callback<BaseEntity>() {
                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> data) {
                            if (isSuccess) {
                                updateLocalUser(name, sex, age, census_register, idCard, address,
                                        workerType, workerTypeName, workerAge, price, addPrice, recommend, photos, video,
                                        videoImage);
                                bindPersonalInformation();
                            } else {
                                showToast(msg);
                            }
                            dismissProgress();
                        }
                    });
        }
    }

    /**
     * Copies each submitted value into mUser and persists it. workerType and workerTypeName go to
     * two separate fields, setGongzhong and setGz.
     */
    private void updateLocalUser(String name, String sex, String age, String census_register, String idCard,
                                    String address, String workerType, String workerTypeName, String workerAge, String price, String addPrice,
                                    String recommend, String photos, String video,
                                    String videoImage) {
        if (mUser != null) {
            mUser.setName(name);
            mUser.setXingbie(sex);
            mUser.setNianling(age);
            mUser.setHuji(census_register);
            mUser.setShenfenzheng(idCard);
            mUser.setCzdz(address);
            mUser.setGongzhong(workerType);
            mUser.setGongling(workerAge);
            mUser.setXinzi(price);
            mUser.setJiabanxinzi(addPrice);
            mUser.setGerenjianjie(recommend);
            mUser.setXgzp(photos);
            mUser.setSpzs(video);
            mUser.setGz(workerTypeName);
            mUser.setShipintupian(videoImage);

            SharedPreferencesTool.saveUser(getApplicationContext(), mUser);
        }
    }

    /**
     * List entries 0 and 1 map to the two sex constants. The picker starts on the stored value
     * when it matches one of them.
     */
    private void showSexMenu() {
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");

        final SinglePicker<String> singlePicker = new SinglePicker<>(this, list);
        singlePicker.setSubmitImage(R.drawable.icon_hook);
        singlePicker.setTitleText("性别");
        singlePicker.setTitleTextSize(14);
        singlePicker.setTextSize(12);
        singlePicker.setCancelImage(R.drawable.icon_fork_cancel);
        singlePicker.setDividerColor(Color.parseColor("#D8D8D8"));
        singlePicker.setTopLineColor(Color.parseColor("#D8D8D8"));
        singlePicker.setTextColor(getResources().getColor(R.color.colorBlackText));
        singlePicker.setShowCancelImageButton(true);
        singlePicker.setShowSubmitImageButton(true);

        if (mUser != null) {
            if (Constant.SEX_TYPE_MAN.equals(mUser.getXingbie())) {
                singlePicker.setSelectedIndex(0);
            } else if (Constant.SEX_TYPE_WOMAN.equals(mUser.getXingbie())) {
                singlePicker.setSelectedIndex(1);
            }
        }
        singlePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The picked index, not the label text, decides which constant is submitted.
                if (index == 0) {
                    submitPersonalInformation(mUser.getName(), Constant.SEX_TYPE_MAN,
                            mUser.getNianling(),
                            mUser.getHuji(),
                            mUser.getShenfenzheng(),
                            mUser.getCzdz(),
                            mUser.getGongzhong(),
                            mUser.getGz(),
                            mUser.getGongling(),
                            mUser.getXinzi(),
                            mUser.getJiabanxinzi(),
                            mUser.getGerenjianjie(),
                            mUser.getXgzp(),
                            mUser.getSpzs(),
                            mUser.getShipintupian());
                } else if (index == 1) {
                    submitPersonalInformation(mUser.getName(), Constant.SEX_TYPE_WOMAN,
                            mUser.getNianling(),
                            mUser.getHuji(),
                            mUser.getShenfenzheng(),
                            mUser.getCzdz(),
                            mUser.getGongzhong(),
                            mUser.getGz(),
                            mUser.getGongling(),
                            mUser.getXinzi(),
                            mUser.getJiabanxinzi(),
                            mUser.getGerenjianjie(),
                            mUser.getXgzp(),
                            mUser.getSpzs(),
                            mUser.getShipintupian());
                }
                singlePicker.dismiss();
            }
        });
        singlePicker.show();
    }

    private void showAgeMenu() {
        List<String> list = new ArrayList<>();
        // Ages 18 to 70, which gives 53 entries.
        for (int i = 18; i < 71; i++) {
            list.add(String.valueOf(i));
        }

        final SinglePicker<String> singlePicker = new SinglePicker<>(this, list);
        singlePicker.setSubmitImage(R.drawable.icon_hook);
        singlePicker.setTitleText("年龄");
        singlePicker.setTitleTextSize(14);
        singlePicker.setTextSize(12);
        singlePicker.setCancelImage(R.drawable.icon_fork_cancel);
        singlePicker.setDividerColor(Color.parseColor("#D8D8D8"));
        singlePicker.setTopLineColor(Color.parseColor("#D8D8D8"));
        singlePicker.setTextColor(getResources().getColor(R.color.colorBlackText));
        singlePicker.setShowCancelImageButton(true);
        singlePicker.setShowSubmitImageButton(true);

        // Preselects the stored age only when it is one of the listed strings. An age of 30 gives
        // index 30 - 18 = 12, while 17 or an empty value leaves the picker's default.
        if (mUser != null && !TextUtils.isEmpty(mUser.getNianling()) && list.contains(mUser.getNianling())) {
            singlePicker.setSelectedIndex(list.indexOf(mUser.getNianling()));
        }

        singlePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                        item,
                        mUser.getHuji(),
                        mUser.getShenfenzheng(),
                        mUser.getCzdz(),
                        mUser.getGongzhong(),
                        mUser.getGz(),
                        mUser.getGongling(),
                        mUser.getXinzi(),
                        mUser.getJiabanxinzi(),
                        mUser.getGerenjianjie(),
                        mUser.getXgzp(),
                        mUser.getSpzs(),
                        mUser.getShipintupian());
                singlePicker.dismiss();
            }
        });
        singlePicker.show();
    }

    private void showWorkerAgeMenu() {
        List<String> list = new ArrayList<>();
        // Years of work from 1 to 59.
        for (int i = 1; i < 60; i++) {
            list.add(String.valueOf(i));
        }

        final SinglePicker<String> singlePicker = new SinglePicker<>(this, list);
        singlePicker.setSubmitImage(R.drawable.icon_hook);
        singlePicker.setTitleText("工龄");
        singlePicker.setTitleTextSize(14);
        singlePicker.setTextSize(12);
        singlePicker.setCancelImage(R.drawable.icon_fork_cancel);
        singlePicker.setDividerColor(Color.parseColor("#D8D8D8"));
        singlePicker.setTopLineColor(Color.parseColor("#D8D8D8"));
        singlePicker.setTextColor(getResources().getColor(R.color.colorBlackText));
        singlePicker.setShowCancelImageButton(true);
        singlePicker.setShowSubmitImageButton(true);

        // A stored value of 5 preselects index 4; values outside the list leave the picker's
        // default.
        if (mUser != null && !TextUtils.isEmpty(mUser.getGongling()) && list.contains(mUser.getGongling())) {
            singlePicker.setSelectedIndex(list.indexOf(mUser.getGongling()));
        }

        singlePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                        mUser.getNianling(),
                        mUser.getHuji(),
                        mUser.getShenfenzheng(),
                        mUser.getCzdz(),
                        mUser.getGongzhong(),
                        mUser.getGz(),
                        item,
                        mUser.getXinzi(),
                        mUser.getJiabanxinzi(),
                        mUser.getGerenjianjie(),
                        mUser.getXgzp(),
                        mUser.getSpzs(),
                        mUser.getShipintupian());
                singlePicker.dismiss();
            }
        });
        singlePicker.show();
    }

    /**
     * Builds a two-level province and city picker from the city.json asset and submits the picked
     * pair, joined, as the household registration. A failure to read the asset is only logged.
     */
    private void showCensusRegisterMenu() {
        try {
            String cityData = ConvertUtils.toString(getAssets().open("city.json"));

            Gson gson = new Gson();
            ArrayList<Province> provinces = gson.fromJson(cityData, new TypeToken<ArrayList<Province>>() {
            }.getType());
            ArrayList<Province> result = new ArrayList<>();
            for (Province province : provinces) {
                // A single-city province is kept as is unless its name matches one of the two
                // tested names. In that case its one city is lifted to the first level and that
                // city's counties become the second level.
                if (province.getCities().size() == 1) {
                    if (!province.getAreaName().endsWith("市") && !province.getAreaName().equals("其他")) {
                        result.add(province);
                    } else {
                        //直辖市或者其他省，取出区
                        Province temProvince = new Province();
                        // This loop runs once, since the list holds a single city. Each county
                        // becomes a City whose province id is the lifted city's id.
                        for (City city : province.getCities()) {
                            temProvince.setAreaId(city.getAreaId());
                            temProvince.setAreaName(city.getAreaName());
                            List<City> cities = new ArrayList<>();
                            for (County county : city.getCounties()) {
                                City tempCity = new City();
                                tempCity.setProvinceId(city.getAreaId());
                                tempCity.setAreaName(county.getAreaName());
                                tempCity.setAreaId(county.getAreaId());
                                cities.add(tempCity);
                            }
                            temProvince.setCities(cities);
                        }
                        result.add(temProvince);
                    }
                } else {
                    result.add(province);
                }
            }

            AddressPicker addressPicker = new AddressPicker(this, result);
            addressPicker.setTitleText("户籍");
            addressPicker.setTitleTextSize(14);
            addressPicker.setTextSize(12);
            addressPicker.setCancelImage(R.drawable.icon_fork_cancel);
            addressPicker.setSubmitImage(R.drawable.icon_hook);
            addressPicker.setDividerColor(Color.parseColor("#D8D8D8"));
            addressPicker.setTopLineColor(Color.parseColor("#D8D8D8"));
            addressPicker.setTextColor(getResources().getColor(R.color.colorBlackText));
            addressPicker.setShowCancelImageButton(true);
            addressPicker.setShowSubmitImageButton(true);
            addressPicker.setHideProvince(false);
            // The county column is hidden, so the callback uses only the province and city names.
            addressPicker.setHideCounty(true);

            addressPicker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // The names are joined with no separator, province first.
                    String census_register = province.getAreaName() + city.getAreaName();
                    submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                            mUser.getNianling(),
                            census_register,
                            mUser.getShenfenzheng(),
                            mUser.getCzdz(),
                            mUser.getGongzhong(),
                            mUser.getGz(),
                            mUser.getGongling(),
                            mUser.getXinzi(),
                            mUser.getJiabanxinzi(),
                            mUser.getGerenjianjie(),
                            mUser.getXgzp(),
                            mUser.getSpzs(),
                            mUser.getShipintupian());
                }
            });
            addressPicker.show();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts one file, as the multipart field "file", to the jpg upload endpoint with the uid taken
     * from preferences, tagged with request_code. The tag comes back in the callback and decides
     * in getUploadResult what the returned id is used for.
     */
    private void uploadImage(String path, String request_code) {
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        // Without a stored user nothing is uploaded and no progress is shown.
        if (user != null) {
            showProgress();
            HashMap<String, File> fileList = new HashMap<>();
            fileList.put("file", new File(path));
            String url = "http://server.example/index.php?auth=YOUR_AUTH_KEY&c=api&m=data2&param=upload&ext=jpg&uid="
                    + user.getUid();
            UploadFiles uploadFiles = new UploadFiles(fileList, null, url, request_code, new UploadFiles.UploadListener() {
                @Override
                public void uploadCallBack(int httpCode, final String resultJson, final String requestTag) {
                    // Result handling is posted to the main thread because it touches views and
                    // mUser. An empty response only dismisses progress and shows no message.
                    PersonalDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (!TextUtils.isEmpty(resultJson)) {
                                Log.d("TAG", "uploadFiles resultJson=" + resultJson);
                                Gson gson = new Gson();
                                UploadFileResult uploadFileResult = null;
                                try {
                                    uploadFileResult = gson.fromJson(resultJson, UploadFileResult.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // A response that fails to parse still reaches getUploadResult, as
                                // a default result rather than null.
                                getUploadResult(uploadFileResult != null ? uploadFileResult : new UploadFileResult(), requestTag);
                            }
                        }
                    });
                }
            });
            uploadFiles.uploadFile();
        }
    }

    /**
     * For tags 0 to 4, the returned id is written into that slot of the stored photo array and the
     * profile is resubmitted. Any other tag is a video path whose cover has just uploaded, so the
     * video itself is uploaded next, together with the cover id.
     */
    private void getUploadResult(UploadFileResult uploadFileResult, String requestCode) {
        if (uploadFileResult.isSuccess()) {
            if ("0".equals(requestCode) || "1".equals(requestCode) || "2".equals(requestCode)
                    || "3".equals(requestCode) || "4".equals(requestCode)) {
                String xgzp = mUser.getXgzp();
                if (TextUtils.isEmpty(xgzp)) {
                    xgzp = "[]";
                }
                int position = Integer.parseInt(requestCode);
                List<String> stringList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(xgzp);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        stringList.add(jsonArray.getString(i));
                    }
                    // A slot inside the current array is replaced in place, and a slot beyond it
                    // is appended. With [a, b], slot 1 gives [a, id] and slot 4 gives [a, b, id].
                    if (stringList.size() > position) {
                        stringList.remove(position);
                        stringList.add(position, String.valueOf(uploadFileResult.getId()));
                    } else {
                        stringList.add(String.valueOf(uploadFileResult.getId()));
                    }
                    JSONArray newJsonArray = new JSONArray();
                    for (int i = 0; i < stringList.size(); i++) {
                        newJsonArray.put(stringList.get(i));
                    }

                    submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                            mUser.getNianling(),
                            mUser.getHuji(),
                            mUser.getShenfenzheng(),
                            mUser.getCzdz(),
                            mUser.getGongzhong(),
                            mUser.getGz(),
                            mUser.getGongling(),
                            mUser.getXinzi(),
                            mUser.getJiabanxinzi(),
                            mUser.getGerenjianjie(),
                            newJsonArray.toString(),
                            mUser.getSpzs(),
                            mUser.getShipintupian());
                    // This rebind still reads the old photos from mUser. The grid changes once the
                    // submit callback has updated mUser and rebound.
                    bindPersonalImage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Here requestCode holds the video path, and the returned id is stored as the
                // video cover.
                uploadVideo(requestCode, String.valueOf(uploadFileResult.getId()));
            }
        } else {
            // The failure text depends on the tag: photo slots get a photo message, and any other
            // tag gets a cover message.
            if ("0".equals(requestCode) || "1".equals(requestCode) || "2".equals(requestCode)
                    || "3".equals(requestCode) || "4".equals(requestCode)) {
                showToast("上传照片失败:" + uploadFileResult.getMsg());
            } else {
                showToast("上传视屏封面失败:" + uploadFileResult.getMsg());
            }
        }
    }

    /**
     * Whether the next gallery screen offers the camera. It is set by PhotoDialog's buttons and
     * cleared after each launch.
     */
    boolean isUseCamera;

    /**
     * Both dialog buttons open the same gallery screen; they differ only in isUseCamera.
     */
    @Override
    public void onGalleryButtonClick(int requestCode) {
        mImageRequestCode = requestCode;
        isUseCamera = false;
        startOpenGllay();
    }

    @Override
    public void onCameraButtonClick(int requestCode) {
        mImageRequestCode = requestCode;
        isUseCamera = true;
        startOpenGllay();
    }

    @Override
    public void onCancelButtonClick() {
        if (mPhotoDialog != null) {
            if (mPhotoDialog.isShowing()) {
                mPhotoDialog.dismiss();
            }
        }
    }

    /**
     * Before initializing the recorder library, sets where the recorder keeps video files: a
     * folder named after the app under DCIM.
     */
    public void initSmallVideo() {
        // 设置拍摄视频缓存路径
        String appName = getResources().getString(R.string.app_name);
        File dcim = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // When DeviceUtils.isZte() is true and DCIM does not exist, the /sdcard/ prefix of the
        // path is rewritten to /sdcard-ext/.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                JianXiCamera.setVideoCachePath(dcim + "/" + appName + "/");
            } else {
                JianXiCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/" + appName + "/");
            }
        } else {
            JianXiCamera.setVideoCachePath(dcim + "/" + appName + "/");
        }
        // 初始化拍摄
        JianXiCamera.initialize(false, null);
    }

    /**
     * Compresses the picked video on a new thread, using auto VBR, 15 fps, full scale and a
     * captureThumbnailsTime of 1. Showing and hiding progress and handling the result run on the
     * main thread. On success the cover image is uploaded, tagged with the compressed video path.
     * An empty path or a failed compression shows a toast.
     */
    private void compressVideo(String path) {
        if (!TextUtils.isEmpty(path)) {
            LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
            final LocalMediaConfig config = buidler
                    .setVideoPath(path)
                    .captureThumbnailsTime(1)
                    .doH264Compress(new AutoVBRMode())
                    .setFramerate(15)
                    .setScale(1.0f)
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PersonalDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress("压缩中...");
                        }
                    });
                    // Blocking call, which is why this work runs off the main thread.
                    final OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();
                    PersonalDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (onlyCompressOverBean.isSucceed()) {
                                uploadImage(onlyCompressOverBean.getPicPath(), onlyCompressOverBean.getVideoPath());
                            } else {
                                Toast.makeText(PersonalDetailActivity.this, "选择的不是视频或者地址错误,也可能是这种方式定制神机取不到！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).start();
        } else {
            Toast.makeText(PersonalDetailActivity.this, "选择的不是视频或者地址错误,也可能是这种方式定制神机取不到！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the compressed video to the mp4 endpoint. If the parsed response reports success, it
     * submits the returned URL as the video and imagePath, which holds the cover id, as the cover.
     * Other responses show a generic failure toast, and an empty response shows nothing.
     */
    private void uploadVideo(String path, final String imagePath) {
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user != null) {
            showProgress("上传视频中...");
            HashMap<String, File> fileList = new HashMap<>();
            fileList.put("file", new File(path));
            String url = "http://server.example/index.php?auth=YOUR_AUTH_KEY&c=api&m=data2&param=upload&ext=mp4&uid="
                    + user.getUid();
            // Fixed tag. The video path and cover id reach the callback through the listener's
            // captured variables instead.
            UploadFiles uploadFiles = new UploadFiles(fileList, null, url, "uploadVideo", new UploadFiles.UploadListener() {
                @Override
                public void uploadCallBack(int httpCode, final String resultJson, String requestTag) {
                    PersonalDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (!TextUtils.isEmpty(resultJson)) {
                                Log.d("TAG", "uploadVideo resultJson=" + resultJson);
                                Gson gson = new Gson();
                                UploadFileResult uploadFileResult = null;
                                try {
                                    uploadFileResult = gson.fromJson(resultJson, UploadFileResult.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (uploadFileResult != null && uploadFileResult.isSuccess()) {
                                    submitPersonalInformation(mUser.getName(), mUser.getXingbie(),
                                            mUser.getNianling(),
                                            mUser.getHuji(),
                                            mUser.getShenfenzheng(),
                                            mUser.getCzdz(),
                                            mUser.getGongzhong(),
                                            mUser.getGz(),
                                            mUser.getGongling(),
                                            mUser.getXinzi(),
                                            mUser.getJiabanxinzi(),
                                            mUser.getGerenjianjie(),
                                            mUser.getXgzp(),
                                            uploadFileResult.getUrl(),
                                            imagePath);
                                } else {
                                    showToast("上传失败");
                                }
                            }
                        }
                    });
                }
            });

            uploadFiles.uploadFile();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Storage write and camera permission are both required by every gallery and recorder entry
     * point.
     */
    private boolean hasPermissions() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * Request code 1 ties the permission request to this method. EasyPermissions calls it again
     * once both permissions are granted, and the pending mImageRequestCode and isUseCamera are
     * used then.
     */
    @AfterPermissionGranted(1)
    public void startOpenGllay() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (hasPermissions()) {
            PhotoGridActivity.openActivity(this, 1, isUseCamera, mImageRequestCode);
            // Cleared after launching so that later slot taps open the gallery without the camera.
            isUseCamera = false;
        } else {
            EasyPermissions.requestPermissions(this, "需要读写权限", 1, perms);
        }
    }

    /**
     * Opens the recorder with a 360 by 480 frame, a length of 1.5 to 15 seconds and up to 20 fps
     * at 400000 bps; its result arrives under 10241. Permission code 3 makes this method run again
     * after a grant.
     */
    @AfterPermissionGranted(3)
    public void startVideo() {
        if (hasPermissions()) {
            MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                    .fullScreen(true)
                    .smallVideoWidth(360)
                    .smallVideoHeight(480)
                    .recordTimeMax(15000)
                    .recordTimeMin(1500)
                    .maxFrameRate(20)
                    .videoBitrate(400000)
                    .captureThumbnailsTime(1)
                    .build();
            Intent intent = new Intent(this, MediaRecorderActivity.class);
            intent.putExtra("media_recorder_config_key", config);
            startActivityForResult(intent, 10241);
        } else {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            EasyPermissions.requestPermissions(this, "需要读写权限", 3, perms);
        }
    }

    /**
     * Permission code 2 makes this method run again after a grant. The gallery result arrives
     * under CHOOSE_CODE.
     */
    @AfterPermissionGranted(2)
    public void startOpenVideoGllay() {
        if (hasPermissions()) {
            VideoGridActivity.openActivity(this, 1, CHOOSE_CODE);
        } else {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            EasyPermissions.requestPermissions(this, "需要读写权限", 2, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onVideoDialogCancelButtonClick() {

    }

    /**
     * The dialog's request code is not used here; the gallery always opens under CHOOSE_CODE.
     */
    @Override
    public void onVideoDialogGalleryButtonClick(int requestCode) {
        startOpenVideoGllay();
    }

    @Override
    public void onVideoDialogCameraButtonClick(int requestCode) {
        startVideo();
    }
}
