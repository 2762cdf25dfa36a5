/*
 * Shows the signed-in user's profile, taken from a User stored in shared preferences, and lets
 * each row be edited. A tap on a row opens InputActivity, a single-item picker, an address picker
 * or a photo dialog, and the chosen value returns through onActivityResult or a picker callback.
 * Every field edit goes through submitcompanyInformation, which sends the complete field set to
 * the server, built from mUser with one value replaced. Only on success does it write the values
 * into mUser and storage and rebind the views. An avatar pick is read from disk and Base64-encoded
 * on a background thread before updateAvatar is called.
 */
package com.lanletix.upfitter.controller.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.controller.common.InputActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.PhotoDialog;
import com.lanletix.wheelpicker.entity.City;
import com.lanletix.wheelpicker.entity.County;
import com.lanletix.wheelpicker.entity.Province;
import com.lanletix.wheelpicker.picker.AddressPicker;
import com.lanletix.wheelpicker.picker.SinglePicker;
import com.lanletix.wheelpicker.util.ConvertUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PhotoDialog calls back into this class from its gallery, camera and cancel buttons, which is why
 * it implements OnItemViewClickListener.
 */
public class CompanyDetailActivity extends BaseActivity implements PhotoDialog.OnItemViewClickListener {

    @Bind(R.id.image_company_avatar)
    CircleImageView mAvatarImageView;

    @Bind(R.id.text_company_name)
    TextView mNameTextView;

    @Bind(R.id.text_company_sex)
    TextView mSexTextView;

    @Bind(R.id.text_company_phone)
    TextView mPhoneTextView;

    @Bind(R.id.text_company_census_register)
    TextView mCensusRegisterTextView;

    @Bind(R.id.text_company_id_card)
    TextView mIdCardTextView;

    @Bind(R.id.text_company_type)
    TextView mTypeTextView;

    /**
     * Created on the first avatar tap and reused after that, so repeat taps do not build new
     * dialogs.
     */
    PhotoDialog mPhotoDialog;
    /**
     * Set once in onCreateViewAfter.
     */
    int mPageWidth;
    int mImageSize;
    /**
     * The current profile. Every submit reads the fields it is not changing from here, and the
     * picker and result callbacks dereference it without a null check, so it must be loaded before
     * they run.
     */
    User mUser;
    /**
     * Holds the first path returned by the photo picker, which is the file that gets uploaded.
     */
    String mAvatarPath;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_company_details;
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
        // Screen width minus 64 dp, split five ways with integer division. For example, with a
        // width of 1080 px and dp2px returning 192, the result is (1080 - 192) / 5 = 177.
        mImageSize = (mPageWidth - DimensionTool.dp2px(this, 64)) / 5;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The user is read from storage only once. Later starts reuse the in-memory copy, which
        // updateLocalUser keeps in step with storage. Rebinding on every start refreshes the
        // views after returning from InputActivity.
        if (mUser == null) {
            mUser = SharedPreferencesTool.getUser(getApplicationContext());
        }
        bindcompanyInformation();
    }

    /**
     * Copies mUser into the views. It does nothing while mUser is null, and it runs both on start
     * and after each successful submit. The avatar load skips Glide's disk and memory caches, so
     * every bind fetches the image again from the URL.
     */
    private void bindcompanyInformation() {
        if (mUser != null) {
            //姓名
            mNameTextView.setText(mUser.getName());
            //性别
            String sex = mUser.getXingbie();
            // A value matching neither constant leaves the sex view's previous text in place.
            if (Constant.SEX_TYPE_MAN.equals(sex)) {
                mSexTextView.setText("男");
            } else if (Constant.SEX_TYPE_WOMAN.equals(sex)) {
                mSexTextView.setText("女");
            }
            //电话
            mPhoneTextView.setText(mUser.getPhone());
            //户籍
            mCensusRegisterTextView.setText(mUser.getHuji());
            //身份证号
            String idCard = mUser.getShenfenzheng();
            // Only an 18-character value is masked. replace(6, 14, ...) swaps the 8 characters at
            // indices 6 through 13 for 8 asterisks, so the length stays 18. For example,
            // 123456199001011234 becomes 123456********1234. Any other length, including empty, is
            // shown as stored.
            if (!TextUtils.isEmpty(idCard) && idCard.length() == 18) {
                StringBuffer idCardStringBuffer = new StringBuffer(idCard);
                idCardStringBuffer.replace(6, 14, "********");
                mIdCardTextView.setText(idCardStringBuffer.toString());
            } else {
                mIdCardTextView.setText(idCard);
            }
            mTypeTextView.setText(mUser.getCshy());
            //头像
            Glide.with(this)
                    .load(mUser.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                    .skipMemoryCache(true)//不做内存缓存
                    .error(R.mipmap.image_test_avatar)
                    .into(mAvatarImageView);
        }
    }

    /**
     * The request codes must match the branches in onActivityResult.
     */
    @OnClick({R.id.rel_company_avatar, R.id.rel_company_name, R.id.rel_company_id_card, R.id.rel_company_sex, R.id.rel_company_census_register, R.id.rel_company_type})
    public void click(View v) {
        // Dispatches on the tapped row's id, since all six rows are bound to this one method.
        if (v.getId() == R.id.rel_company_avatar) {
            if (mPhotoDialog == null) {
                mPhotoDialog = new PhotoDialog(this);
                mPhotoDialog.setOnItemViewClickListener(this);
            }
            // A dialog shown on a finishing activity has no valid window, so it is skipped then.
            // The isShowing test keeps a second show call off an open dialog.
            if (!mPhotoDialog.isShowing() && !isFinishing()) {
                mPhotoDialog.show();
            }
            return;
        } else if (v.getId() == R.id.rel_company_name) {
            // Each edited value comes back in onActivityResult under the request code passed here,
            // and replaces only its own field before the full set is submitted.
            Bundle fanrenBundle = new Bundle();
            fanrenBundle.putString("bundle_key_page_title", "法人姓名");
            fanrenBundle.putString("bundle_key_input_hint", "请输入法人姓名");
            fanrenBundle.putBoolean("bundle_key_is_singline", true);
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_NAME, fanrenBundle);
        } else if (v.getId() == R.id.rel_company_id_card) {
            Bundle shenfenBundle = new Bundle();
            shenfenBundle.putString("bundle_key_page_title", "法人身份证");
            shenfenBundle.putString("bundle_key_input_hint", "请输入法人身份证号");
            shenfenBundle.putBoolean("bundle_key_is_singline", true);
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_ID_CARD, shenfenBundle);
        } else if (v.getId() == R.id.rel_company_sex) {
            showSexMenu();
        } else if (v.getId() == R.id.rel_company_census_register) {
            showCensusRegisterMenu();
        } else if (v.getId() == R.id.rel_company_type) {
            Bundle cshyBundle = new Bundle();
            cshyBundle.putString("bundle_key_page_title", "从事行业");
            cshyBundle.putString("bundle_key_input_hint", "请输入公司从事行业");
            cshyBundle.putBoolean("bundle_key_is_singline", true);
            openActivity(this, InputActivity.class, Constant.REQUEST_CODE_INPUT_COMPANY_TYPE, cshyBundle);
        }
    }

    /**
     * Reading and encoding a whole file happens on a worker thread so the UI thread is not
     * blocked. The progress shown in onPreExecute is closed from performUpload.
     */
    private void prepareUpload(String filePath) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected String doInBackground(String... params) {
                // Only the first argument is used, which matches the single path passed to
                // execute.
                String path = params[0];
                FileInputStream fis = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                try {
                    fis = new FileInputStream(path);
                    baos = new ByteArrayOutputStream();
                    while ((len = fis.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    baos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // The stream is closed on both the success and the failure path. A failed
                    // close is only logged, and the bytes already read are still returned.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Base64.DEFAULT inserts line breaks, so the server receives wrapped text. A
                // 1024-byte file encodes to ceil(1024 / 3) * 4 = 1368 characters before those
                // breaks are added.
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the UI thread, so performUpload can touch views and
                // dialogs directly.
                performUpload(s);
            }
        }.execute(filePath);
    }

    private void performUpload(String avatar) {
        // A null or empty encoding means the read failed, so the progress is closed and nothing is
        // sent.
        if (TextUtils.isEmpty(avatar)) {
            dismissProgress();
            return;
        }
        if (mUser != null) {
            Api.getInstance().updateAvatar(String.valueOf(mUser.getUid()), avatar, new Callback<String>() {
                @Override
                public void onComplete(boolean isSuccess, String errorMessage, DataResponse<String> response) {
                    // On success the avatar view is reloaded from mUser's avatar URL, with both
                    // caches skipped so the image is fetched again.
                    if (isSuccess) {
                        Glide.with(CompanyDetailActivity.this)
                                .load(mUser.getAvatar())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                                .skipMemoryCache(true)//不做内存缓存
                                .error(R.mipmap.image_test_avatar)
                                .into(mAvatarImageView);
                    }else {
                        showToast(errorMessage);
                    }
                    // Runs in both outcomes, so the spinner closes whether the upload worked or
                    // not.
                    dismissProgress();
                }
            });
        }
    }

    /**
     * The caller passes the full field set, with the changed value in its slot and the rest copied
     * from mUser. gongzhong_name is kept only for updateLocalUser and is not in the server call.
     */
    private void submitcompanyInformation(final String name, final String sex, final String age, final String huji, final String shenfenzheng,
                                          final String czdz, final String gongzhong, final String gongzhong_name, final String gongling, final String xinzi,
                                          final String jiabanxinzi, final String gerenjianjie, final String xgzp, final String spzs, final String cshy) {
        if (mUser != null) {
            showProgress();
            // The video-image value is always taken from mUser rather than from a parameter, so
            // none of the edits on this screen change it.
            Api.getInstance().submitPersonalInformation(String.valueOf(mUser.getUid()), name, sex, age, huji, shenfenzheng, czdz, gongzhong, gongling, xinzi, jiabanxinzi, gerenjianjie, xgzp, spzs, mUser.getShipintupian(), cshy, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String errorMessage, DataResponse<BaseEntity> response) {
                    if (isSuccess) {
                        // The local copy is updated before binding so the views show the values
                        // the server just accepted. On failure, mUser and storage keep their old
                        // values.
                        updateLocalUser(name, sex, age, huji, shenfenzheng, czdz, gongzhong, gongzhong_name, gongling, xinzi, jiabanxinzi, gerenjianjie, xgzp, spzs, cshy);
                        bindcompanyInformation();
                    }else {
                        showToast(errorMessage);
                    }
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Writes the accepted values into mUser and persists it, which keeps the in-memory copy and
     * storage in step for later starts.
     */
    private void updateLocalUser(final String name, final String sex, final String age, final String huji, final String shenfenzheng,
                                    final String czdz, final String gongzhong, final String gongzhong_name, final String gongling, final String xinzi,
                                    final String jiabanxinzi, final String gerenjianjie, final String xgzp, final String spzs, final String cshy) {
        if (mUser != null) {
            mUser.setName(name);
            mUser.setXingbie(sex);
            mUser.setNianling(age);
            mUser.setHuji(huji);
            mUser.setShenfenzheng(shenfenzheng);
            mUser.setCzdz(czdz);
            mUser.setGongzhong(gongzhong);
            mUser.setGongling(gongling);
            mUser.setXinzi(xinzi);
            mUser.setJiabanxinzi(jiabanxinzi);
            mUser.setGerenjianjie(gerenjianjie);
            mUser.setXgzp(xgzp);
            mUser.setSpzs(spzs);
            mUser.setGz(gongzhong_name);
            mUser.setCshy(cshy);
            // Saved here so that a fresh onStart, which reads storage when mUser is null, sees the
            // same values.
            SharedPreferencesTool.saveUser(getApplicationContext(), mUser);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity changes nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // 1024 is the request code passed to PhotoGridActivity in the gallery and camera
        // callbacks, so the two must stay equal.
        if (requestCode == 1024) {
            ArrayList<String> paths = data.getStringArrayListExtra("key_photo_url");
            // Only the first returned path is used, and a null or empty list is ignored.
            if (paths != null && paths.size() > 0) {
                mAvatarPath = paths.get(0);
                prepareUpload(mAvatarPath);
            }
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_NAME) {
            //修改法人姓名
            String fanrenName = data.getStringExtra("bundle_key_input_content");
            // The name result fills the first slot, and every other field is the current mUser
            // value.
            submitcompanyInformation(fanrenName, mUser.getXingbie(), mUser.getNianling(), mUser.getHuji(), mUser.getShenfenzheng(), mUser.getCzdz(), mUser.getGongzhong(), mUser.getGz(), mUser.getGongling(), mUser.getXinzi(), mUser.getJiabanxinzi(), mUser.getGerenjianjie(), mUser.getXgzp(), mUser.getSpzs(), mUser.getCshy());
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_ID_CARD) {
            //修改身份证号
            String shenfenzheng = data.getStringExtra("bundle_key_input_content");
            submitcompanyInformation(mUser.getName(), mUser.getXingbie(), mUser.getNianling(), mUser.getHuji(), shenfenzheng, mUser.getCzdz(), mUser.getGongzhong(), mUser.getGz(), mUser.getGongling(), mUser.getXinzi(), mUser.getJiabanxinzi(), mUser.getGerenjianjie(), mUser.getXgzp(), mUser.getSpzs(), mUser.getCshy());
        } else if (requestCode == Constant.REQUEST_CODE_INPUT_COMPANY_TYPE) {

            String cshy = data.getStringExtra("bundle_key_input_content");
            submitcompanyInformation(mUser.getName(), mUser.getXingbie(), mUser.getNianling(), mUser.getHuji(), mUser.getShenfenzheng(), mUser.getCzdz(), mUser.getGongzhong(), mUser.getGz(), mUser.getGongling(), mUser.getXinzi(), mUser.getJiabanxinzi(), mUser.getGerenjianjie(), mUser.getXgzp(), mUser.getSpzs(), cshy);
        }
    }

    /**
     * Offers two items whose order must match the index checks below, where index 0 maps to
     * SEX_TYPE_MAN and index 1 to SEX_TYPE_WOMAN.
     */
    private void showSexMenu() {
        List<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");
        final SinglePicker singlePicker = new SinglePicker<>(this, items);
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
        // Preselects the stored value. An unknown or null value leaves the picker's default
        // selection.
        if (mUser != null) {
            if (Constant.SEX_TYPE_MAN.equals(mUser.getXingbie())) {
                singlePicker.setSelectedIndex(0);
            } else if (Constant.SEX_TYPE_WOMAN.equals(mUser.getXingbie())) {
                singlePicker.setSelectedIndex(1);
            }
        }
        singlePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                // Any other index submits nothing, but the picker is still dismissed.
                if (index == 0) {
                    submitcompanyInformation(mUser.getName(), Constant.SEX_TYPE_MAN, mUser.getNianling(), mUser.getHuji(), mUser.getShenfenzheng(), mUser.getCzdz(), mUser.getGongzhong(), mUser.getGz(), mUser.getGongling(), mUser.getXinzi(), mUser.getJiabanxinzi(), mUser.getGerenjianjie(), mUser.getXgzp(), mUser.getSpzs(), mUser.getCshy());
                } else if (index == 1) {
                    submitcompanyInformation(mUser.getName(), Constant.SEX_TYPE_WOMAN, mUser.getNianling(), mUser.getHuji(), mUser.getShenfenzheng(), mUser.getCzdz(), mUser.getGongzhong(), mUser.getGz(), mUser.getGongling(), mUser.getXinzi(), mUser.getJiabanxinzi(), mUser.getGerenjianjie(), mUser.getXgzp(), mUser.getSpzs(), mUser.getCshy());
                }
                singlePicker.dismiss();
            }
        });
        if (!isFinishing()) {
            singlePicker.show();
        }
    }

    /**
     * Lists ages 18 through 70 inclusive, since the loop stops before 71, which gives 53 items.
     */
    private void showAgeMenu() {
        List<String> items = new ArrayList<>();
        for (int i = 18; i < 71; i++) {
            items.add(String.valueOf(i));
        }
        final SinglePicker<String> singlePicker = new SinglePicker<>(this, items);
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
        // Preselects only a stored age that is in the list. For example, "30" is at index 30 - 18
        // = 12, while "17" or "80" leaves the default.
        if (mUser != null && !TextUtils.isEmpty(mUser.getNianling()) && items.contains(mUser.getNianling())) {
            singlePicker.setSelectedIndex(items.indexOf(mUser.getNianling()));
        }
        singlePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                submitcompanyInformation(mUser.getName(), mUser.getXingbie(), item, mUser.getHuji(), mUser.getShenfenzheng(), mUser.getCzdz(), mUser.getGongzhong(), mUser.getGz(), mUser.getGongling(), mUser.getXinzi(), mUser.getJiabanxinzi(), mUser.getGerenjianjie(), mUser.getXgzp(), mUser.getSpzs(), mUser.getCshy());
                singlePicker.dismiss();
            }
        });
        if (!isFinishing()) {
            singlePicker.show();
        }
    }

    /**
     * Loads the region tree from city.json in assets and reshapes some entries before showing a
     * two-column province and city picker.
     */
    private void showCensusRegisterMenu() {
        try {
            String jsonStr = ConvertUtils.toString(getAssets().open("city.json"));
            Gson gson = new Gson();
            ArrayList<Province> temp = gson.fromJson(jsonStr, new TypeToken<ArrayList<Province>>() {
            }.getType());
            ArrayList<Province> provinces = new ArrayList<>();
            for (Province province : temp) {
                // A top-level entry with exactly one city, whose name ends with the suffix tested
                // here or equals the other literal, is flattened. Its single city becomes the top
                // level and that city's counties become the second column. Every other entry is
                // kept unchanged.
                if (province.getCities().size() == 1) {
                    if (province.getAreaName().endsWith("市") || province.getAreaName().equals("其他")) {
                        Province temProvince = new Province();
                        // This runs once, because the outer check guarantees exactly one city.
                        for (City city : province.getCities()) {
                            temProvince.setAreaId(city.getAreaId());
                            temProvince.setAreaName(city.getAreaName());
                            List<City> cities = new ArrayList<>();
                            for (County county : city.getCounties()) {
                                City tempCity = new City();
                                // Each new entry points back to the promoted city's id, which is
                                // also the id given to the new top-level entry.
                                tempCity.setProvinceId(city.getAreaId());
                                tempCity.setAreaName(county.getAreaName());
                                tempCity.setAreaId(county.getAreaId());
                                cities.add(tempCity);
                            }
                            temProvince.setCities(cities);
                        }
                        provinces.add(temProvince);
                    } else {
                        provinces.add(province);
                    }
                } else {
                    provinces.add(province);
                }
            }
            AddressPicker picker = new AddressPicker(this, provinces);
            picker.setTitleText("户籍");
            picker.setTitleTextSize(14);
            picker.setTextSize(12);
            picker.setCancelImage(R.drawable.icon_fork_cancel);
            picker.setSubmitImage(R.drawable.icon_hook);
            picker.setDividerColor(Color.parseColor("#D8D8D8"));
            picker.setTopLineColor(Color.parseColor("#D8D8D8"));
            picker.setTextColor(getResources().getColor(R.color.colorBlackText));
            picker.setShowCancelImageButton(true);
            picker.setShowSubmitImageButton(true);
            picker.setHideProvince(false);
            // With counties hidden, the picker offers two levels. For a flattened entry, the
            // second level holds the former counties.
            picker.setHideCounty(true);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // The two names are joined with no separator. For example, province "A" and
                    // city "B" give "AB".
                    String address = province.getAreaName() + city.getAreaName();
                    submitcompanyInformation(mUser.getName(), mUser.getXingbie(), mUser.getNianling(), address, mUser.getShenfenzheng(), mUser.getCzdz(), mUser.getGongzhong(), mUser.getGz(), mUser.getGongling(), mUser.getXinzi(), mUser.getJiabanxinzi(), mUser.getGerenjianjie(), mUser.getXgzp(), mUser.getSpzs(), mUser.getCshy());
                }
            });
            if (!isFinishing()) {
                picker.show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGalleryButtonClick(int requestCode) {
        // The dialog's requestCode argument is ignored, and the fixed 1024 routes the result to
        // the photo branch of onActivityResult.
        PhotoGridActivity.openActivity(this, 1, 1024);
    }

    @Override
    public void onCameraButtonClick(int requestCode) {
        // This is the same request code as the gallery path, so both sources share one result
        // branch. Only the extra boolean differs from the gallery call.
        PhotoGridActivity.openActivity(this, 1, true, 1024);
    }

    @Override
    public void onCancelButtonClick() {

    }

}
