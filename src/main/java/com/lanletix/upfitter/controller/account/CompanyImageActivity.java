/*
 * Lets a user upload three company photos, a shop photo, a legal representative's ID card and a
 * business license, and then submit their server ids together. Tapping an image in lick opens one
 * shared PhotoDialog tagged with that slot's request code; either dialog button stores the code
 * and, once storage write permission is held, opens PhotoGridActivity. onActivityResult passes the
 * first returned path to uploadImage with the code as a string tag, which the upload echoes back
 * so getUploadResult can store the returned id, show a thumbnail and clear that slot's uploading
 * flag. The three flags and three ids are the shared state that enables the submit button and
 * gates submitCompanyImages.
 */
package com.lanletix.upfitter.controller.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.entity.UploadFileResult;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.WorkerType;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.net.UploadFiles;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.PhotoDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 企业照片界面
 */
public class CompanyImageActivity extends BaseActivity implements PhotoDialog.OnItemViewClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * 门店照片
     */
    public static final int REQUEST_CODE_SHOP_IMAGE = 1;

    /**
     * 法人身份证照
     */
    public static final int REQUEST_CODE_ID_CARD = 2;

    /**
     * 营业执照
     */
    public static final int REQUEST_CODE_BUSINESS_LICENSE = 3;

    /**
     * 照片拍摄或选取对话框
     */
    PhotoDialog mPhotoDialog;

    @Bind(R.id.image_company_image_shop)
    ImageView mShopImageView;

    @Bind(R.id.image_company_image_id_card)
    ImageView mIdCardImageView;

    @Bind(R.id.image_company_image_business_license)
    ImageView mBusinerssLiscenseImage;

    @Bind(R.id.button_company_image)
    TextView mSubmitButton;

    /**
     * Each uploading flag is set in uploadImage before the request and cleared in getUploadResult
     * on success or failure; while any is true, submitting is refused and the button is disabled.
     */
    boolean isShopImageUploading;

    boolean isIdCardImageUploading;

    boolean isBusinessLicenseImageUploading;

    /**
     * Server ids from successful uploads, one per slot; all three must be non-empty to submit, and
     * a repeat upload of a slot replaces its id.
     */
    String mShopImageId;

    String mIdCardImageId;

    String mBusinessLicenseImageId;

    /**
     * Slot code (1, 2 or 3) taken from the dialog, kept so startOpenGllay can still read it when
     * EasyPermissions reruns it after a grant.
     */
    int mImageRequestCode;

    List<WorkerType> mWorkerTypeList;

    /**
     * When true, a successful submit just finishes and returns to the caller instead of opening
     * MainActivity.
     */
    boolean isFromDialog;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_company_iamge;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("企业认证");
        // Skipping does the same as a non-dialog successful submit: opens MainActivity, posts the
        // event and finishes.
        setNavigationRight("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(CompanyImageActivity.this, MainActivity.class, null);
                EventBus.getDefault().post(new BaseEvent(2, null));
                finish();
            }
        });

        // All three images get the full width less 32dp and a fixed height ratio; e.g. a 1080px
        // screen at density 3 gives width 1080 - 96 = 984 and height (int)(984 * 0.61267...) =
        // 602.
        final int screenWidth = DimensionTool.getScreenWidth(this);
        final int marginWidth = DimensionTool.dp2px(this, 32);
        final int imageHeight = (int) (((screenWidth - marginWidth) * 0.6126760563380281));
        final int imageWidth = (screenWidth - marginWidth);

        // The casts assume each ImageView sits directly in a LinearLayout, otherwise a
        // ClassCastException is thrown here.
        LinearLayout.LayoutParams shopParams = (LinearLayout.LayoutParams) mShopImageView.getLayoutParams();
        shopParams.width = imageWidth;
        shopParams.height = imageHeight;
        mShopImageView.setLayoutParams(shopParams);

        LinearLayout.LayoutParams idCardParams = (LinearLayout.LayoutParams) mIdCardImageView.getLayoutParams();
        idCardParams.width = imageWidth;
        idCardParams.height = imageHeight;
        mIdCardImageView.setLayoutParams(idCardParams);

        LinearLayout.LayoutParams businessParams = (LinearLayout.LayoutParams) mBusinerssLiscenseImage.getLayoutParams();
        businessParams.width = imageWidth;
        businessParams.height = imageHeight;
        mBusinerssLiscenseImage.setLayoutParams(businessParams);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Without extras the worker type list stays null and isFromDialog stays false.
                mWorkerTypeList = bundle.getParcelableArrayList("bundle_key_worker_type");
                isFromDialog = bundle.getBoolean("bundle_key_is_from_dialog", false);
            }
        }
    }

    /**
     * One handler for all four views; each image tap reuses the same dialog but first sets the
     * request code, so the dialog reports which slot the photo is for.
     */
    @OnClick({R.id.image_company_image_shop, R.id.image_company_image_id_card, R.id.image_company_image_business_license, R.id.button_company_image})
    public void lick(View view) {
        if (R.id.image_company_image_shop == view.getId()) {
            // The dialog is created lazily on the first image tap and kept; whichever branch runs
            // first creates it.
            if (mPhotoDialog == null) {
                mPhotoDialog = new PhotoDialog(this);
                mPhotoDialog.setOnItemViewClickListener(this);
            }
            mPhotoDialog.setRequestCode(REQUEST_CODE_SHOP_IMAGE);
            mPhotoDialog.show();
        } else if (R.id.image_company_image_id_card == view.getId()) {
            if (mPhotoDialog == null) {
                mPhotoDialog = new PhotoDialog(this);
                mPhotoDialog.setOnItemViewClickListener(this);
            }
            mPhotoDialog.setRequestCode(REQUEST_CODE_ID_CARD);
            mPhotoDialog.show();
        } else if (R.id.image_company_image_business_license == view.getId()) {
            if (mPhotoDialog == null) {
                mPhotoDialog = new PhotoDialog(this);
                mPhotoDialog.setOnItemViewClickListener(this);
            }
            mPhotoDialog.setRequestCode(REQUEST_CODE_BUSINESS_LICENSE);
            mPhotoDialog.show();
        } else if (view.getId() == R.id.button_company_image) {
            submitCompanyImages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This code means the user came back from the system settings screen opened in
        // onPermissionsDenied.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从系统设置页返回后仍未获得读写权限
            if (!hasPermissions()) {
                Toast.makeText(this, "没有读写权限，没有功能将无法正常使用！", Toast.LENGTH_LONG).show();
            }
        } else {
            // A cancelled pick or a result without data does nothing, so the slot keeps its
            // previous image and id.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // Only the first returned path is uploaded; request codes other than 1, 2 and 3
                // are ignored.
                List<String> uploadList = intent.getStringArrayListExtra("key_photo_url");
                if (uploadList != null && uploadList.size() > 0) {
                    if (requestCode == REQUEST_CODE_SHOP_IMAGE) {
                        uploadImage(uploadList.get(0), String.valueOf(REQUEST_CODE_SHOP_IMAGE));
                    } else if (requestCode == REQUEST_CODE_ID_CARD) {
                        uploadImage(uploadList.get(0), String.valueOf(REQUEST_CODE_ID_CARD));
                    } else if (requestCode == REQUEST_CODE_BUSINESS_LICENSE) {
                        uploadImage(uploadList.get(0), String.valueOf(REQUEST_CODE_BUSINESS_LICENSE));
                    }
                }
            }
        }
    }

    /**
     * 上传对应图片
     *
     * @param path 本地路径
     * @param tag  上传照片标志
     */
    private void uploadImage(String path, final String tag) {
        // With no cached user nothing is uploaded and no flag is set, since the uid is needed in
        // the upload URL.
        final User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user != null) {
            // The tag is the request code as a string, e.g. "2" for the ID card, and selects which
            // flag to raise.
            if (String.valueOf(REQUEST_CODE_SHOP_IMAGE).equals(tag)) {
                isShopImageUploading = true;
            } else if (String.valueOf(REQUEST_CODE_ID_CARD).equals(tag)) {
                isIdCardImageUploading = true;
            } else if (String.valueOf(REQUEST_CODE_BUSINESS_LICENSE).equals(tag)) {
                isBusinessLicenseImageUploading = true;
            }
            showProgress();
            HashMap<String, File> fileHashMap = new HashMap<>();
            fileHashMap.put("file", new File(path));
            // The user's uid is appended as the last query parameter.
            String url = "http://server.example/index.php?auth=AUTH_KEY_PLACEHOLDER&c=api&m=data2&param=upload&ext=jpg&uid=" + user.getUid();
            // The tag travels with the request and comes back as requestTag, which is how the
            // answer is matched to its slot even if several uploads overlap.
            UploadFiles uploadFiles = new UploadFiles(fileHashMap, null, url, tag, new UploadFiles.UploadListener() {
                @Override
                public void uploadCallBack(int responseCode, final String resultJson, final String requestTag) {
                    // The listener is not assumed to run on the main thread, so the progress,
                    // toast and view updates are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // No answer, or one that is not an upload result, fails the upload.
                            UploadFileResult uploadFileResult = null;
                            if (!TextUtils.isEmpty(resultJson)) {
                                Log.d("TAG", "uploadFiles resultJson=" + resultJson);
                                Gson gson = new Gson();
                                try {
                                    uploadFileResult = gson.fromJson(resultJson, UploadFileResult.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            // An empty result object is passed instead of null so getUploadResult
                            // always gets an object to check.
                            getUploadResult(uploadFileResult != null ? uploadFileResult : new UploadFileResult(), requestTag);
                        }
                    });
                }
            });
            uploadFiles.uploadFile();
        }
    }

    /**
     * 获取图片上传的结果
     *
     * @param uploadFileResult 上传结果
     * @param tag              上传照片标志
     */
    private void getUploadResult(UploadFileResult uploadFileResult, String tag) {
        // On success the returned id is kept and a thumbnail is loaded for that id into the
        // matching view; the local file is not shown.
        if (uploadFileResult.isSuccess()) {
            if (String.valueOf(REQUEST_CODE_SHOP_IMAGE).equals(tag)) {
                mShopImageId = String.valueOf(uploadFileResult.getId());
                Glide.with(this).load("http://server.example/index.php?auth=AUTH_KEY_PLACEHOLDER&c=image&m=thumb&p=" + mShopImageId).into(mShopImageView);
                isShopImageUploading = false;
            } else if (String.valueOf(REQUEST_CODE_ID_CARD).equals(tag)) {
                mIdCardImageId = String.valueOf(uploadFileResult.getId());
                Glide.with(this).load("http://server.example/index.php?auth=AUTH_KEY_PLACEHOLDER&c=image&m=thumb&p=" + mIdCardImageId).into(mIdCardImageView);
                isIdCardImageUploading = false;
            } else if (String.valueOf(REQUEST_CODE_BUSINESS_LICENSE).equals(tag)) {
                mBusinessLicenseImageId = String.valueOf(uploadFileResult.getId());
                Glide.with(this).load("http://server.example/index.php?auth=AUTH_KEY_PLACEHOLDER&c=image&m=thumb&p=" + mBusinessLicenseImageId).into(mBusinerssLiscenseImage);
                isBusinessLicenseImageUploading = false;
            }
        } else if (String.valueOf(REQUEST_CODE_SHOP_IMAGE).equals(tag)) {
            showToast("上传门店照片失败:" + uploadFileResult.getMsg());
            isShopImageUploading = false;
        } else if (String.valueOf(REQUEST_CODE_ID_CARD).equals(tag)) {
            showToast("上传法人身份证失败:" + uploadFileResult.getMsg());
            isIdCardImageUploading = false;
        } else if (String.valueOf(REQUEST_CODE_BUSINESS_LICENSE).equals(tag)) {
            showToast("上传营业执照失败:" + uploadFileResult.getMsg());
            isBusinessLicenseImageUploading = false;
        }
        // Runs for every answer, including an unknown tag, so the button reflects the current
        // flags and ids.
        setSubmitButtonEnabled();
    }

    /**
     * 提交企业照片
     */
    private void submitCompanyImages() {
        // Without a cached user the tap does nothing, with no message.
        final User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user != null) {
            // Uploads still running take priority over missing images in the message shown.
            if (isBusinessLicenseImageUploading || isIdCardImageUploading || isShopImageUploading) {
                showToast("正在上传照片中，请稍后再试");
            } else {
                if (!TextUtils.isEmpty(mShopImageId) && !TextUtils.isEmpty(mIdCardImageId) && !TextUtils.isEmpty(mBusinessLicenseImageId)) {
                    // On success the three ids are written into the cached User and saved, so
                    // other screens see the new values.
                    Api.getInstance().submitCompanyImages(String.valueOf(user.getUid()), mShopImageId, mIdCardImageId, mBusinessLicenseImageId, new Callback<BaseEntity>() {
                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                            if (isSuccess) {
                                user.setMdzp(mShopImageId);
                                user.setFrsfz(mIdCardImageId);
                                user.setYyzz(mBusinessLicenseImageId);
                                SharedPreferencesTool.saveUser(getApplicationContext(), user);
                                // A caller that opened this screen from a dialog gets control
                                // back; otherwise MainActivity is opened and the event posted.
                                if (isFromDialog) {
                                    finish();
                                } else {
                                    openActivity(CompanyImageActivity.this, MainActivity.class, null);
                                    EventBus.getDefault().post(new BaseEvent(2, null));
                                    finish();
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                } else {
                    showToast("请上传相应的图片");
                }
            }
        }
    }

    @Override
    public void onCancelButtonClick() {
        // empty
    }

    @Override
    public void onGalleryButtonClick(int requestCode) {
        // Both buttons store the slot code and go through the same permission check and picker.
        mImageRequestCode = requestCode;
        startOpenGllay();
    }

    @Override
    public void onCameraButtonClick(int requestCode) {
        mImageRequestCode = requestCode;
        startOpenGllay();
    }

    /**
     * 设置按钮是否可以点击
     */
    private boolean setSubmitButtonEnabled() {
        // Enabled only when no upload is running and all three ids are non-empty; e.g. shop and
        // license uploaded but the ID card missing gives false.
        boolean isEnabled = true;
        if (isBusinessLicenseImageUploading || isIdCardImageUploading || isShopImageUploading) {
            mSubmitButton.setEnabled(false);
            isEnabled = false;
        } else {
            if (!TextUtils.isEmpty(mShopImageId) && !TextUtils.isEmpty(mIdCardImageId) && !TextUtils.isEmpty(mBusinessLicenseImageId)) {
                mSubmitButton.setEnabled(true);
                isEnabled = true;
            } else {
                mSubmitButton.setEnabled(false);
                isEnabled = false;
            }
        }
        return isEnabled;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    /**
     * Only a permanent denial sends the user to the settings screen; the result is checked in
     * onActivityResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Only write access to external storage is required before opening the picker.
     */
    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Request code 1 ties this method to the permission request below, so EasyPermissions calls it
     * again once that permission is granted.
     */
    @AfterPermissionGranted(1)
    private void startOpenGllay() {
        if (hasPermissions()) {
            // mImageRequestCode is passed on so the picker's result can be matched to the right
            // slot in onActivityResult.
            PhotoGridActivity.openActivity(this, 1, mImageRequestCode);
        } else {
            EasyPermissions.requestPermissions(this, "需要读写权限",
                    1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's answer to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated method when granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
