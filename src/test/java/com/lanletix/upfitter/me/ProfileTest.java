/*
 * Drives the profile detail screens for a worker and for a company, reached through the Me tab.
 * Each field is edited through its text editor, wheel picker, type grid or gallery, and the stored
 * user is then read back with serverUser. Each child screen is reached with follow, and giveBack
 * delivers its result to the detail screen. settle waits for the progress dialog to close before
 * anything is asserted. Pictures are written as solid-colour PNGs and registered in
 * TestMediaStore, so the uploaded bytes and the shown pixel can both be compared with the file
 * that was picked.
 */
package com.lanletix.upfitter.me;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.TestMediaStore;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.me.VideoPlayerActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.net.OkHttpEx;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screens reached from Me's header card, edited through their editors,
 * pickers and the gallery, against the backend replacement.
 */
public class ProfileTest extends MeTestCase {

    @Before
    public void setUpDevice() {
        // Installs the test media store and grants storage and camera permissions before each
        // test, so the gallery and camera paths find them already granted.
        TestMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void workerEditsEachPersonalFieldAndTheReplacementKeepsIt() throws Exception {
        MainActivity main = meTab(WORKER);
        // The header card stretches while pulled down and springs back on release.
        View pull = main.findViewById(R.id.pull_zoom_view_me);
        View header = (View) main.findViewById(R.id.rel_me_header_info_container).getParent();
        int height = header.getHeight();
        // The finger goes down at y 50, then moves to 150 and to 350; while it is still held, the
        // header must be exactly 100 pixels taller than before.
        touch(pull, MotionEvent.ACTION_DOWN, 50);
        touch(pull, MotionEvent.ACTION_MOVE, 150);
        touch(pull, MotionEvent.ACTION_MOVE, 350);
        ShadowLooper.idleMainLooper();
        assertEquals(height + 100, header.getHeight());
        touch(pull, MotionEvent.ACTION_UP, 350);
        // Idling the looper for a full second lets the spring-back run to its end before the
        // height is compared with the original.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(height, header.getHeight());

        click(main, R.id.rel_me_header_info_container);
        Activity detail = follow(main);
        assertEquals("李师傅", text(detail, R.id.text_personal_name));

        edit(detail, R.id.rel_personal_name, "李大山");
        waitFor(() -> text(detail, R.id.text_personal_name).equals("李大山"));
        edit(detail, R.id.rel_personal_id_card, "330102198001011234");
        // An 18-character ID number keeps its first six and last four characters on screen; the
        // eight between become asterisks.
        waitFor(() -> text(detail, R.id.text_personal_id_card).equals("330102********1234"));
        edit(detail, R.id.rel_personal_address, "杭州市西湖区文三路1号");
        waitFor(() -> text(detail, R.id.text_personal_address).equals("杭州市西湖区文三路1号"));
        edit(detail, R.id.rel_personal_other, "十六年木工");
        // The intro editor must open showing the stored text, not a blank field; prefill captured
        // it before the new value replaced it.
        assertEquals("十五年木工，擅长定制家具。", prefill);
        EditText wage = edit(detail, R.id.rel_personal_price, "380");
        // edit returns the editor's field, so the wage editor's input type can be checked after
        // saving: digits with a decimal point allowed.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, wage.getInputType());
        // The screen shows 380 with two decimals as 380.00, while the server keeps the typed text
        // 380; likewise 55.5 shows as 55.50 but is stored as 55.5.
        waitFor(() -> text(detail, R.id.text_personal_price).equals("380.00"));
        edit(detail, R.id.rel_personal_add_price, "55.5");
        waitFor(() -> text(detail, R.id.text_personal_add_price).equals("55.50"));

        click(detail, R.id.rel_personal_sex);
        // The server receives the sex choice as a code, 2 for this pick, while the screen shows
        // the picked label.
        pick("女");
        waitFor(() -> text(detail, R.id.text_personal_sex).equals("女"));
        click(detail, R.id.rel_personal_age);
        pick("30");
        waitFor(() -> text(detail, R.id.text_personal_age).equals("30"));
        click(detail, R.id.rel_personal_worker_age);
        pick("16");
        waitFor(() -> text(detail, R.id.text_personal_worker_age).equals("16"));
        click(detail, R.id.rel_personal_census_register);
        // Two names for two wheels, province then city; the screen and the server both get them
        // joined with no separator.
        pick("广东省", "深圳市");
        waitFor(() -> text(detail, R.id.text_personal_census_register).equals("广东省深圳市"));

        click(detail, R.id.rel_personal_worker_type);
        Activity types = follow(detail);
        // Waits for the grid view and for an adapter with more than two items, so that cells 1 and
        // 2 exist before they are tapped.
        waitFor(() -> types.findViewById(R.id.recycler_view_worker_type) != null);
        RecyclerView grid = (RecyclerView) types.findViewById(R.id.recycler_view_worker_type);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 2);
        tapCell(grid, 1);
        tapCell(grid, 2);
        click(types, R.id.button_choose_role);
        waitFor(types::isFinishing);
        giveBack(detail, types);
        // Cells 1 and 2 were tapped in that order, and their names come back joined by 、.
        assertEquals("瓦工、水电工", text(detail, R.id.text_personal_worker_type));

        // Each edit above is read back from the server as the raw stored value, such as the
        // unmasked ID number and 380 without decimals.
        User saved = serverUser(LI);
        assertEquals("李大山", saved.getName());
        assertEquals("330102198001011234", saved.getShenfenzheng());
        assertEquals("杭州市西湖区文三路1号", saved.getCzdz());
        assertEquals("十六年木工", saved.getGerenjianjie());
        assertEquals("380", saved.getXinzi());
        assertEquals("55.5", saved.getJiabanxinzi());
        assertEquals("2", saved.getXingbie());
        assertEquals("30", saved.getNianling());
        assertEquals("16", saved.getGongling());
        assertEquals("广东省深圳市", saved.getHuji());
        assertEquals("瓦工、水电工", saved.getGz());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickedOnEitherDetailScreenIsServedAtTheAvatarPathAndShown() throws Exception {
        // The same flow runs first for the worker, then for the company, each with its own colour,
        // so an image landing on the wrong screen shows as the wrong pixel.
        for (String phone : new String[]{WORKER, COMPANY}) {
            Activity detail = openDetail(phone);
            boolean company = phone.equals(COMPANY);
            click(detail, company ? R.id.rel_company_avatar : R.id.rel_personal_avatar);
            ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_photo_gallery).performClick();
            File picked = pickImage(detail, company ? Color.RED : Color.BLUE);
            // Waits for the upload and the profile save to finish before the server is read.
            settle();
            User user = serverUser(company ? "100" : LI);
            // The bytes served at the stored avatar path must equal the PNG that was picked; the
            // phone number labels the failure message.
            assertArrayEquals(phone, Files.readAllBytes(picked.toPath()), get(user.getAvatar()));
            ImageView avatar = (ImageView) detail.findViewById(company ? R.id.image_company_avatar : R.id.image_personal_avatar);
            // Glide loads asynchronously, so the centre pixel is polled until it matches the
            // chosen colour.
            waitFor(() -> centre(avatar) == (company ? Color.RED : Color.BLUE));
        }
    }

    @Test
    public void companyAvatarCameraOpensThePhotoGridWithItsCamera() {
        Activity detail = openDetail(COMPANY);
        click(detail, R.id.rel_company_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_photo_camera).performClick();
        // The camera choice does not start a camera directly; it starts the photo grid with
        // useCamera set, for a result with request code 1024.
        ShadowActivity.IntentForResult grid = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PhotoGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        assertTrue(grid.intent.getBooleanExtra("useCamera", false));
        assertEquals(1024, grid.requestCode);
    }

    @Test
    public void showcasePhotosFillTheSlotsInOrderAndATappedPhotoIsReplaced() throws Exception {
        Activity detail = openDetail(WORKER);
        LinearLayout slots = (LinearLayout) detail.findViewById(R.id.lin_personal_add_image);
        // Five slots exist, but the second is hidden until the first holds a photo; each upload
        // reveals the next empty slot.
        assertEquals(5, slots.getChildCount());
        assertEquals(View.GONE, slots.getChildAt(1).getVisibility());

        upload(detail, slots.getChildAt(0), Color.RED);
        assertEquals(View.VISIBLE, slots.getChildAt(1).getVisibility());
        File second = upload(detail, slots.getChildAt(1), Color.GREEN);
        // Tapping slot 0 again with blue replaces the red photo instead of adding one, so two
        // photos remain, slot 2 is the only empty slot shown and slot 3 stays hidden.
        File third = upload(detail, slots.getChildAt(0), Color.BLUE);
        assertEquals(View.VISIBLE, slots.getChildAt(2).getVisibility());
        assertEquals(View.GONE, slots.getChildAt(3).getVisibility());

        // The server keeps the showcase as a JSON array of image ids; the replacing blue image is
        // first and green second, and each is fetched through the thumbnail URL.
        JSONArray ids = new JSONArray(serverUser(LI).getXgzp());
        assertEquals(2, ids.length());
        assertArrayEquals(Files.readAllBytes(third.toPath()), get(THUMB + ids.getString(0)));
        assertArrayEquals(Files.readAllBytes(second.toPath()), get(THUMB + ids.getString(1)));
    }

    @Test
    public void galleryVideoIsUploadedWithItsCoverAndPlaysWhileTheRecorderBringsNone() throws Exception {
        Activity detail = openDetail(WORKER);
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), "clip.mp4");
        byte[] bytes = new byte[50000];
        // The clip's 50000 bytes come from a fixed seed, so they can be compared byte for byte
        // with what the server serves.
        new java.util.Random(7).nextBytes(bytes);
        Files.write(clip.toPath(), bytes);
        TestMediaStore.videos.add(new Object[]{clip.getPath(), 1L});

        ImageView cover = (ImageView) detail.findViewById(R.id.image_personal_add_video);
        click(detail, R.id.image_personal_add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_photo_gallery).performClick();
        takeFirst(detail);
        // The cover's scale type switching to CENTER_CROP is taken as the cover being set; settle
        // then waits for the upload.
        waitFor(() -> cover.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        settle();
        User user = serverUser(LI);
        // The uploaded video must equal the clip exactly, while its cover is a separate image that
        // must begin with the JPEG start marker FF D8.
        assertArrayEquals(bytes, get(user.getSpzs()));
        byte[] jpeg = get(THUMB + user.getShipintupian());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        click(detail, R.id.rel_personal_add_video_overlap);
        Activity player = follow(detail);
        assertTrue(player instanceof VideoPlayerActivity);
        // The player receives the stored video and cover references through its intent extras.
        assertEquals(user.getSpzs(), player.getIntent().getStringExtra("bundle_key_url"));
        assertEquals(user.getShipintupian(), player.getIntent().getStringExtra("bundle_key_image_url"));

        click(detail, R.id.image_personal_add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_photo_camera).performClick();
        Activity recorder = follow(detail);
        assertTrue(recorder instanceof MediaRecorderActivity);
        // The recorder is handed back with whatever result it finished with, and the server's
        // video must stay unchanged.
        giveBack(detail, recorder);
        assertEquals(user.getSpzs(), serverUser(LI).getSpzs());

        // A clip that cannot be read fails its compression: the screen says so and keeps the video.
        TestMediaStore.videos.add(0, new Object[]{new File(clip.getParent(), "gone.mp4").getPath(), 2L});
        click(detail, R.id.image_personal_add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_photo_gallery).performClick();
        takeFirst(detail);
        // The toast is matched only by its opening words, and the stored video must still be the
        // earlier one.
        waitFor(() -> lastToast() != null && lastToast().startsWith("选择的不是视频"));
        assertEquals(user.getSpzs(), serverUser(LI).getSpzs());
    }

    @Test
    public void companyEditsLegalPersonIndustrySexAndRegisterAndTheReplacementKeepsThem() throws Exception {
        Activity detail = openDetail(COMPANY);
        // The company screen shows the phone number it was opened with.
        assertEquals(COMPANY, text(detail, R.id.text_company_phone));

        edit(detail, R.id.rel_company_name, "陈法人");
        waitFor(() -> text(detail, R.id.text_company_name).equals("陈法人"));
        // Only an 18-character number is masked.
        edit(detail, R.id.rel_company_id_card, "330102800101123");
        waitFor(() -> text(detail, R.id.text_company_id_card).equals("330102800101123"));
        edit(detail, R.id.rel_company_type, "工装");
        waitFor(() -> text(detail, R.id.text_company_type).equals("工装"));
        click(detail, R.id.rel_company_sex);
        pick("女");
        waitFor(() -> text(detail, R.id.text_company_sex).equals("女"));
        click(detail, R.id.rel_company_census_register);
        pick("广东省", "深圳市");
        waitFor(() -> text(detail, R.id.text_company_census_register).equals("广东省深圳市"));

        // The company's user is read back by id 100; the type editor's value lands in the industry
        // field.
        User saved = serverUser("100");
        assertEquals("陈法人", saved.getName());
        assertEquals("330102800101123", saved.getShenfenzheng());
        assertEquals("工装", saved.getCshy());
        assertEquals("2", saved.getXingbie());
        assertEquals("广东省深圳市", saved.getHuji());
    }

    // ---- helpers ----

    private static final String THUMB = "http://server.example/index.php?c=image&m=thumb&p=";

    /** Signs in, starts the app on its main screen and opens the detail screen from Me's header card. */
    private Activity openDetail(String phone) {
        MainActivity main = meTab(phone);
        click(main, R.id.rel_me_header_info_container);
        return follow(main);
    }

    /** Taps a photo slot, picks a new image for it and waits for the upload and the save. */
    private File upload(Activity detail, View slot, int color) throws Exception {
        slot.performClick();
        File picked = pickImage(detail, color);
        settle();
        return picked;
    }

    /** Puts an image in MediaStore and picks it in the gallery the screen opened. */
    private File pickImage(Activity from, int color) throws Exception {
        // The file is named after the colour, so a repeated colour overwrites its earlier file; a
        // 30 by 20 bitmap of one colour makes the centre pixel predictable.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image list is cleared first, so the new picture is the only item and sits at
        // position 0 for takeFirst.
        TestMediaStore.images.clear();
        TestMediaStore.images.add(new Object[]{file.getPath(), 1L});
        // takeFirst returns the path the gallery handed back, wrapped as the file whose bytes the
        // caller compares.
        return new File(takeFirst(from));
    }

    /** Takes the first item in the gallery the screen opened and hands it back; returns its path. */
    private static String takeFirst(Activity from) {
        Activity gallery = follow(from);
        RecyclerView cells = (RecyclerView) gallery.findViewById(R.id.gallery_recycler_photo_grid);
        // Waits until the grid lists at least one item, since cell 0 is tapped next.
        waitFor(() -> cells.getAdapter().getItemCount() > 0);
        tapCell(cells, 0);
        click(gallery, R.id.gallery_button_photo_grid_done);
        giveBack(from, gallery);
        // The path is the first entry of key_photo_url in the gallery's result intent, which is
        // what the detail screen received.
        return shadowOf(gallery).getResultIntent().getStringArrayListExtra("key_photo_url").get(0);
    }

    /** Waits until the screen's progress dialog is gone: its requests are answered. */
    private static void settle() {
        // Polls the most recently created dialog, so it must be called after the request's
        // progress dialog has appeared.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The centre pixel of the picture that Glide put into the view, or 0 while there is none. */
    private static int centre(ImageView view) {
        Drawable shown = view.getDrawable();
        // When the view holds a TransitionDrawable, its layer 1, the incoming picture, is the one
        // checked.
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        // A placeholder or an empty view yields 0, which no opaque test colour equals, so waitFor
        // keeps polling.
        if (!(shown instanceof GlideBitmapDrawable)) return 0;
        Bitmap bitmap = ((GlideBitmapDrawable) shown).getBitmap();
        // For an unscaled 30 by 20 picture this is pixel (15, 10).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static byte[] get(String url) throws Exception {
        // Fetches with the app's own OkHttp client and fails, quoting the URL, unless the status
        // is 200; try-with-resources closes the response.
        try (Response response = OkHttpEx.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }

    /** What the last editor showed before the test typed. */
    private String prefill;

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event uses x 100 and the current time as both down time and event time; only the
        // action and y vary between calls.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        // The event came from obtain's shared pool, so it is recycled once dispatched.
        event.recycle();
    }

    /** Opens the editor behind a row, types the value, saves, hands the answer back and waits while the screen saves it. */
    private EditText edit(Activity detail, int row, String value) {
        click(detail, row);
        Activity input = follow(detail);
        EditText field = (EditText) input.findViewById(R.id.edit_input);
        prefill = field.getText().toString();
        // The new value is set directly on the editor's field, and the toolbar's right-hand action
        // then saves it.
        field.setText(value);
        click(input, R.id.text_toolbar_right);
        // giveBack requires the editor to have finished, so a save that left the editor open fails
        // here.
        giveBack(detail, input);
        // settle waits for the detail screen's save request; the field is returned so callers can
        // inspect it afterwards.
        settle();
        return field;
    }

    /** Hands the finished activity's result to the one that started it. */
    private static void giveBack(Activity to, Activity from) {
        // Asserts that the child has finished, delivers its result code and intent to the parent's
        // onActivityResult, then runs the main looper so the work it posted is done.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the named row on each wheel of the open picker, then its submit button. */
    private static void pick(String... names) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ListView> wheels = new ArrayList<>();
        // Wheels are gathered in view-tree order, so names must be given in that order, for
        // example province before city.
        findWheels(dialog.getWindow().getDecorView(), wheels);
        for (int w = 0; w < names.length; w++) {
            ListView wheel = wheels.get(w);
            int row = 0;
            // Scans rows from 0 until an adapter item equals the name; a name missing from the
            // wheel runs past the end and fails there.
            while (!wheel.getAdapter().getItem(row).equals(names[w])) {
                row++;
            }
            // performItemClick with a null view selects the row through the list's item click
            // listener.
            wheel.performItemClick(null, row, row);
        }
        ArrayList<View> submit = new ArrayList<>();
        // The submit button is found by its content description, and the first match is pressed.
        dialog.getWindow().getDecorView().findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        submit.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tapCell(RecyclerView grid, int position) {
        // Measuring and laying out at 1080 by 1200 lets the RecyclerView bind its cells, so the
        // position has a view holder to tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
