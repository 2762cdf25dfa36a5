/*
 * Drives a newly registered company through the certification images screen. Before each test a
 * real JPEG is written and listed in the test MediaStore, so the gallery has exactly one photo to
 * pick. Each slot is filled the same way: tap the slot, choose the gallery in the photo dialog,
 * pick the first photo, return the result, then wait for the upload's loading dialog to close. One
 * test covers the permission request, when submit is enabled, a failed re-upload and the three
 * stored image ids. The other covers skipping to main and the reminder that leads back.
 */
package com.lanletix.upfitter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.TestMediaStore;
import com.lanletix.upfitter.controller.account.CompanyImageActivity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.widget.LoadingDialog;
import com.lanletix.upfitter.widget.PhotoDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A company uploads its three certification images through the gallery, or skips. */
public class CompanyImageJobTest extends AccountJobCase {

    /**
     * Runs before each test. The file is written before it is listed, and install() runs before
     * the row is added, since install clears the lists.
     */
    @Before
    public void takePhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 30 by 20 bitmap compressed at quality 90 gives the gallery a real JPEG to show.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TestMediaStore.install();
        // The row follows the store's column order: the absolute path, then a modification date of
        // 100.
        TestMediaStore.images.add(new Object[]{photo.getAbsolutePath(), 100L});
    }

    @Test
    public void uploadsTheThreeImagesAfterTheStoragePermissionThenSubmitsAndOpensMain() throws Exception {
        Activity choose = companyTypesChosen("13700000005");
        CompanyImageActivity company = (CompanyImageActivity) follow(choose);
        // Submitting before any image is chosen only gets the prompt toast checked here.
        click(company, R.id.button_company_image);
        assertEquals("请上传相应的图片", lastToast());

        // The first pick asks for the storage permission, the gallery opens once it is granted.
        pickPhoto(company, R.id.image_company_image_shop);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(company).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer a permission request by itself, so the test calls the result
        // method with request code 1 and a granted result. The permission is granted first so the
        // app's permission state agrees with that result.
        company.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        returnPickedPhoto(company);
        // With one image of three, submit stays disabled; it is enabled only once all three slots
        // hold an upload.
        assertFalse(company.findViewById(R.id.button_company_image).isEnabled());

        pickPhoto(company, R.id.image_company_image_id_card);
        returnPickedPhoto(company);
        pickPhoto(company, R.id.image_company_image_business_license);
        returnPickedPhoto(company);
        assertTrue(company.findViewById(R.id.button_company_image).isEnabled());

        // A new shop photo that cannot be sent keeps the one before, and the screen can submit.
        backendUnreachable();
        pickPhoto(company, R.id.image_company_image_shop);
        returnPickedPhoto(company);
        assertEquals("上传门店照片失败:网络错误", lastToast());
        // Pointing the backend property back at the test server lets the submit below reach it.
        System.setProperty("upfitter.backend", server.getBaseUrl());
        assertTrue(company.findViewById(R.id.button_company_image).isEnabled());

        click(company, R.id.button_company_image);
        // A successful submit finishes both this screen and the type chooser and asks for main.
        waitFor(company::isFinishing);
        assertStarted(company, MainActivity.class);
        assertTrue(choose.isFinishing());
        String[] ids = {WorkerTypeJobTest.storedUser().getMdzp(), WorkerTypeJobTest.storedUser().getFrsfz(),
                WorkerTypeJobTest.storedUser().getYyzz()};
        // The three ids stored for the user must be numeric and all different, which shows that
        // each slot kept its own successful upload.
        assertEquals(3, java.util.Arrays.stream(ids).filter(id -> id != null && id.matches("\\d+")).distinct().count());
    }

    @Test
    public void skipGoesToMainWhichThenRemindsOfTheImages() {
        Activity choose = companyTypesChosen("13700000006");
        Activity company = follow(choose);
        // The toolbar's right text is the skip action; it finishes this screen and the chooser
        // without any images.
        click(company, R.id.text_toolbar_right);
        assertTrue(company.isFinishing());
        assertTrue(choose.isFinishing());
        Activity main = follow(company);
        assertEquals(MainActivity.class, main.getClass());

        // The reminder leads back to the images, which then only have to close.
        Dialog hint = waitForMessageDialog();
        assertEquals("您还没有上传企业认证照片，请完善企业资料", text(hint, R.id.text_dialog_message_info));
        hint.findViewById(R.id.button_dialog_message_ok).performClick();
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(CompanyImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("bundle_key_is_from_dialog", false));
    }

    /** Registers a company and submits one type of interest; the images screen is asked for. */
    private Activity companyTypesChosen(String phone) {
        Activity role = registerThroughScreens(phone);
        click(role, R.id.button_role_selection_company);
        waitFor(() -> shadowOf(role).peekNextStartedActivity() != null);
        Activity choose = follow(role);
        // Only page 0, slot 0 is picked before submit, which is enough for the company to go on.
        WorkerTypeJobTest.tap(choose, 0, 0);
        click(choose, R.id.button_choose_role);
        // This returns the chooser, not the images screen; callers follow it themselves.
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        return choose;
    }

    private static void pickPhoto(Activity company, int slot) {
        click(company, slot);
        // The PhotoDialog is read right after the tap, with no wait, so the slot must open it
        // synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhotoDialog);
        dialog.findViewById(R.id.text_dialog_photo_gallery).performClick();
    }

    /** Picks the photo in the gallery the screen opened, hands it back and waits for its upload. */
    private static void returnPickedPhoto(Activity company) {
        // getNextStartedActivityForResult consumes the request, so each call handles exactly one
        // pick. The same intent is handed back with the result so Robolectric can match it to the
        // request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(company).getNextStartedActivityForResult();
        assertEquals(PhotoGridActivity.class.getName(), request.intent.getComponent().getClassName());
        // The gallery is built from the screen's own intent, so it sees the extras the screen
        // sent.
        ActivityController<PhotoGridActivity> controller = Robolectric.buildActivity(PhotoGridActivity.class, request.intent).setup();
        PhotoGridActivity grid = controller.get();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.gallery_recycler_photo_grid);
        // This waits until the grid holds at least one photo read from the test MediaStore.
        waitFor(() -> recycler.getAdapter().getItemCount() > 0);
        // Without a measure and layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition(0) would return null.
        recycler.measure(1080, 1920);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewById(R.id.gallery_button_photo_grid_done).performClick();
        shadowOf(company).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // The wait ends once the newest dialog is a LoadingDialog that is no longer showing, which
        // is true both after a successful upload and after a failed one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
    }
}
