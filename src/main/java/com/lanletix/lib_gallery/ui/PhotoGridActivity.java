/*
 * Picker screen that wires a 4-column grid, a folder spinner and a done button to
 * PhotoPresenterImpl and PhotoGridAdapter. The presenter fills the spinner and the grid. The
 * adapter reports the selection back through onCheckImageUrl and onCheckCount, which keep the
 * chosen paths and the button label in step. Both Done and a finished camera shot pass every path
 * through resultPath and return them with finishWithPaths. A subclass switches to videos by
 * overriding isVideo, which also skips re-encoding.
 */
package com.lanletix.lib_gallery.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanletix.lib_gallery.Utility.Utility;
import com.lanletix.lib_gallery.adapter.PhotoGridAdapter;
import com.lanletix.lib_gallery.listener.ICheckImageCallBack;
import com.lanletix.lib_gallery.model.entity.Photo;
import com.lanletix.lib_gallery.model.entity.PhotoFolder;
import com.lanletix.lib_gallery.presenter.IPhotoPresenter;
import com.lanletix.lib_gallery.presenter.PhotoPresenterImpl;
import com.lanletix.lib_gallery.view.IShowPhotoView;
import com.lanletix.upfitter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick up to maxCount of the device's images, shown newest first, all together or
 * by folder. The result is RESULT_OK with KEY_PHOTO_URL: the file paths of the picked images,
 * each re-encoded as a smaller JPEG by Utility.getSmallImagePath (the original path when it
 * cannot be decoded). With useCamera the camera opens first and its picture is the result.
 */
public class PhotoGridActivity extends AppCompatActivity implements IShowPhotoView, ICheckImageCallBack {

    public static final String KEY_PHOTO_URL = "key_photo_url";
    /**
     * These extras are read in onCreate. They are protected so a subclass can start itself with
     * them.
     */
    protected static final String EXTRA_MAX_COUNT = "maxCount";
    protected static final String EXTRA_USE_CAMERA = "useCamera";
    /**
     * Key under which the pending camera entry survives recreation of the activity.
     */
    private static final String STATE_CAMERA_URI = "cameraUri";
    private static final int REQUEST_CAMERA = 1;
    private static final int SPAN_COUNT = 4;

    private IPhotoPresenter mPresenter;
    private PhotoGridAdapter mAdapter;
    private Spinner mFolderSpinner;
    private Button mDoneButton;
    private TextView mEmptyText;
    private View mProgressBar;
    private int mMaxCount;
    /**
     * Replaced by the adapter's own position-to-path SparseArray at the adapter's first report. It
     * uses the raw type, and its values are read as String.
     */
    private SparseArray mSelectedImages = new SparseArray();
    private Uri mCameraUri;

    public static void openActivity(Activity activity, int maxCount, int requestCode) {
        openActivity(activity, maxCount, false, requestCode);
    }

    /**
     * When useCamera is set, the camera opens straight away on a fresh start.
     */
    public static void openActivity(Activity activity, int maxCount, boolean useCamera, int requestCode) {
        Intent intent = new Intent(activity, PhotoGridActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_USE_CAMERA, useCamera);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True makes this a grid of the device's videos.
     */
    protected boolean isVideo() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_photo_grid);
        // With no extra, the limit is 9.
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        mFolderSpinner = (Spinner) findViewById(R.id.gallery_spinner_photo_grid_folder);
        mDoneButton = (Button) findViewById(R.id.gallery_button_photo_grid_done);
        mEmptyText = (TextView) findViewById(R.id.gallery_text_photo_grid_empty);
        mEmptyText.setText(isVideo() ? "没有找到视频" : "没有找到图片");
        mProgressBar = findViewById(R.id.gallery_progress_photo_grid);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_photo_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // The same span count goes to the adapter, so each cell's height matches the grid's column
        // width.
        mAdapter = new PhotoGridAdapter(this, mMaxCount, SPAN_COUNT, this);
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.gallery_text_photo_grid_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < mSelectedImages.size(); i++) {
                    // SparseArray iterates in ascending key order, so the paths come out in grid
                    // position order, not in the order they were tapped.
                    paths.add(resultPath((String) mSelectedImages.valueAt(i)));
                }
                // Each path goes through resultPath here, on the main thread, before the result is
                // set.
                finishWithPaths(paths);
            }
        });
        mFolderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position equals the index in the folder list, where 0 is the
                // all-files entry.
                mPresenter.showPhotosByPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Sets the button to disabled with a count of 0 before any report arrives.
        onCheckCount(0);

        mPresenter = new PhotoPresenterImpl(this, isVideo());
        // The query starts on every creation, even when the camera opens right after.
        mPresenter.start();
        if (savedInstanceState != null) {
            // After recreation the camera is not reopened. The saved URI lets onActivityResult
            // still find the entry.
            mCameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        } else if (getIntent().getBooleanExtra(EXTRA_USE_CAMERA, false)) {
            onCheckCameraItem();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, mCameraUri);
    }

    @Override
    protected void onDestroy() {
        // Marks the presenter ended before teardown, so a query still running cannot call into
        // this destroyed activity.
        mPresenter.end();
        super.onDestroy();
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowPhotoFolder(List<PhotoFolder> data) {
        // Spinner rows show PhotoFolder.toString, that is, the folder's name and count.
        ArrayAdapter<PhotoFolder> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFolderSpinner.setAdapter(adapter);
    }

    @Override
    public void onShowPhotoGrid(List<Photo> data) {
        mAdapter.setPhotos(data);
        // An empty list shows the "nothing found" text. setPhotos has already cleared the
        // adapter's selection in either case.
        mEmptyText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowProgressbar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismissProgressbar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Opens the camera, which writes its picture into a new MediaStore image.
     */
    @Override
    public void onCheckCameraItem() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The MediaStore entry is only created when some app can take the picture.
        if (intent.resolveActivity(getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // If there is no camera app or the insert fails, mCameraUri keeps its previous value,
        // which is null on first use.
        if (mCameraUri == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // The camera writes into the inserted entry, so its path can be read back from MediaStore
        // afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onCheckImageUrl(SparseArray selectedImages) {
        mSelectedImages = selectedImages;
    }

    @Override
    public void onCheckCount(int count) {
        mDoneButton.setEnabled(count > 0);
        mDoneButton.setText("完成(" + count + "/" + mMaxCount + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, or results with no pending entry, are ignored.
        if (requestCode != REQUEST_CAMERA || mCameraUri == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            ArrayList<String> paths = new ArrayList<>();
            // The file path is read back from the entry's DATA column.
            paths.add(resultPath(queryPath(mCameraUri)));
            finishWithPaths(paths);
        } else {
            // The camera was left without a picture: the empty entry goes, and so does the picker.
            getContentResolver().delete(mCameraUri, null, null);
            finish();
        }
    }

    private String queryPath(Uri uri) {
        // Reads the DATA column of the first row. A null cursor or an empty one gives null.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private String resultPath(String path) {
        if (isVideo()) {
            // Videos are returned untouched.
            return path;
        }
        String smallPath = Utility.getSmallImagePath(this, path);
        // If re-encoding returns null, the original path is used instead.
        return smallPath != null ? smallPath : path;
    }

    private void finishWithPaths(ArrayList<String> paths) {
        Intent data = new Intent();
        // The result is always an ArrayList of paths under KEY_PHOTO_URL, even for a single camera
        // shot.
        data.putStringArrayListExtra(KEY_PHOTO_URL, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
