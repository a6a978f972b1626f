/*
 * Signs in as a user and opens the checkup tab of HomeActivity before each test, then works the
 * checkup request form. Tests cover the refusal of an incomplete form and the permission request
 * and gallery pick that add a photo. They also cover the upload and the stored request read back
 * from the stub, the upload task's per-file reports, a server failure after the upload, and each
 * answer to the permission request.
 */
package com.dravedor.app.autotrade;

import static com.dravedor.app.autotrade.StubServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravedor.app.autotrade.controllers.listeners.CheckupListener;
import com.dravedor.app.autotrade.controllers.restclient.UploadFilesAsyncTask;
import com.dravedor.app.autotrade.view.activities.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckupTest {
    /**
     * Order matters, because the permission test compares the requested array with
     * assertArrayEquals.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Rule
    public StubServer stub = new StubServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity activity;
    private GridView photos;

    @Before
    public void openCheckupTab() throws Exception {
        // Signing in before the activity is built lets the form and the stored request use this
        // user; the 2 matches the userId checked later.
        StubServer.signIn("ahmed", "2", "0", "Ahmed Hassan");
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.rb_tab_checkup).performClick();
        waitFor(() -> activity.findViewById(R.id.grid_view_checkup) != null);
        photos = (GridView) activity.findViewById(R.id.grid_view_checkup);
    }

    private void tapPhotoCell() {
        // Builds cell 0 from the adapter and clicks its card; in these tests that cell starts the
        // photo flow.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.card_view_checkup).performClick();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void requestUploadsItsPhotoAndIsStoredForTheUser() throws Exception {
        final Spinner models = (Spinner) activity.findViewById(R.id.sp_checkup_model);
        // The model spinner fills only after the brand's models arrive, so the test waits for both
        // entries.
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() == 2);
        assertEquals("Toyota", ((Spinner) activity.findViewById(R.id.sp_checkup_brand)).getSelectedItem());
        // Position 1 selects Camry, as the stored request shows.
        models.setSelection(1);
        type(R.id.et_checkup_cc, "2400");
        type(R.id.et_checkup_year, "2012");
        type(R.id.et_checkup_gear_box, "automatic");
        type(R.id.et_checkup_doors, "4");
        type(R.id.et_checkup_km, "140000");
        type(R.id.et_checkup_more_info, "one owner");

        // Every text field is filled but no photo has been picked yet, so sending is refused.
        activity.findViewById(R.id.btn_checkup_send).performClick();
        assertEquals(app.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        // With the permissions granted beforehand, the tap goes straight to the gallery intent
        // without a permission request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        tapPhotoCell();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(stub.dataDir, "picked.png");
        // A tiny file is enough, since the test checks only that it is uploaded and referenced,
        // not what it contains.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked photo adds a cell, which takes the grid to two.
        assertEquals(2, photos.getAdapter().getCount());

        activity.findViewById(R.id.btn_checkup_send).performClick();
        waitFor(() -> app.getString(R.string.checkup_sent).equals(ShadowToast.getTextOfLatestToast()));
        String[] uploaded = new File(stub.dataDir, "Checkups").list();
        // Exactly one file lands in the stub's Checkups folder, and its name is reused to check
        // the stored image path.
        assertEquals(1, uploaded.length);
        String ratings = stub.get("case=16&var0=2");
        // The stored request carries the form values in this order, and the next check finds the
        // uploaded image path with user 2 and status 0.
        assertTrue(ratings, ratings.contains("\"brand\":\"Toyota\",\"model\":\"Camry\",\"cc\":\"2400\",\"manYear\":\"2012\""));
        assertTrue(ratings, ratings.contains("Images/Checkups/" + uploaded[0] + "\",\"userId\":\"2\",\"status\":\"0\""));
    }

    @Test
    public void eachPhotoIsUploadedOnce() throws Exception {
        final List<String> answers = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // Records only what the upload task reports through uploadLog; the other callbacks do
        // nothing.
        CheckupListener form = new CheckupListener() {
            @Override public void addPhotoClicked(boolean isOpenGallery) { }
            @Override public void addCarPhotos(boolean isReplace) { }
            @Override public void checkUpSendData(boolean status) { }
            @Override public void uploadLog(ArrayList<String> logs, ArrayList<String> files) {
                names.addAll(files);
                answers.addAll(logs);
            }
        };
        ArrayList<Bitmap> photos = new ArrayList<>();
        photos.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        photos.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Two 4×4 bitmaps go through the real task, and the test waits until both names are
        // reported.
        new UploadFilesAsyncTask(form, photos, app).execute();
        waitFor(() -> names.size() == 2);
        // Each answer must read uploaded followed by the matching name, in the same order, so two
        // photos give exactly two answers and none is reported twice.
        assertEquals(Arrays.asList("uploaded " + names.get(0) + "\n", "uploaded " + names.get(1) + "\n"), answers);
    }

    @Test
    public void aRequestTheServerRefusesIsNotReportedAsSent() throws Exception {
        final Spinner models = (Spinner) activity.findViewById(R.id.sp_checkup_model);
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() == 2);
        type(R.id.et_checkup_cc, "1600");
        type(R.id.et_checkup_year, "2016");
        type(R.id.et_checkup_gear_box, "manual");
        type(R.id.et_checkup_doors, "4");
        type(R.id.et_checkup_km, "90000");
        type(R.id.et_checkup_more_info, "none");
        // The server starts failing only after the form is filled, so the failure hits the request
        // that follows the upload.
        stub.failing(true);
        // As when the photo has reached the server.
        ((CheckupListener) activity.getSupportFragmentManager().findFragmentById(R.id.l_trade_login))
                .uploadLog(new ArrayList<>(Arrays.asList("uploaded a.png\n")), new ArrayList<>(Arrays.asList("a.png")));
        // Calling uploadLog directly skips the photo upload itself; the expected outcome is the
        // network error toast, not checkup_sent.
        waitFor(() -> app.getString(R.string.st_network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoPermissionsAreAskedThenOpenTheGalleryOrExplainTheRefusal() throws Exception {
        tapPhotoCell();
        // Without granted permissions, the tap requests all three at once.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Granting all three under the same request code then opens the gallery.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, granted);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        tapPhotoCell();
        // A denial when no rationale is to be shown is treated as never asking again.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, PERMISSIONS, denied);
        assertEquals(app.getString(R.string.permission_never_ask), ShadowToast.getTextOfLatestToast());

        // Telling the package manager to show a rationale for the camera makes the next tap open
        // an explaining dialog first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        tapPhotoCell();
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Its positive button asks again, and a second denial then gives the plain denied message.
        rationale.getActionButton(DialogAction.POSITIVE).performClick();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, PERMISSIONS, denied);
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }
}
