/*
 * Covers the ratings list and the rating details screen for an ordinary user and for an expert,
 * each signed in through StubServer before the screens are built. openList builds RatingsActivity
 * and waits for a row. openRating taps that row, checks the intent it started and builds
 * RatingDetailsActivity from that same intent. Expected texts and stored reviews are read back
 * from the stub, and owner-only or expert-only controls are checked through their visibility.
 */
package com.dravedor.app.autotrade;

import static com.dravedor.app.autotrade.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.SliderLayout;
import com.dravedor.app.autotrade.view.activities.RatingDetailsActivity;
import com.dravedor.app.autotrade.view.activities.RatingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingsTest {
    @Rule
    public StubServer stub = new StubServer();

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the ratings list, checks its size and waits until the row at this position shows. */
    private RecyclerView openList(int count, int position) throws Exception {
        // A new RatingsActivity is built on every call, so each call loads the list afresh.
        RatingsActivity ratings = Robolectric.buildActivity(RatingsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) ratings.findViewById(R.id.recycle_view_ratings);
        // The row is awaited, not just the adapter, because a view holder exists only once its row
        // is laid out.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /** Taps the row at this position of the ratings list; gives the details screen's controller. */
    private ActivityController<RatingDetailsActivity> openRating(int count, int position) throws Exception {
        openList(count, position).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.l_rating_element).performClick();
        // Takes the intent the row click started, so it must be read right after the click;
        // building the details screen from it keeps its extras.
        Intent toDetails = shadowOf(app).getNextStartedActivity();
        assertEquals(RatingDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        return Robolectric.buildActivity(RatingDetailsActivity.class, toDetails).setup();
    }

    @Test
    public void listShowsTheUsersRequestsWithTheirStatus() throws Exception {
        StubServer.signIn("ahmed", "2", "0", "Ahmed Hassan");
        RecyclerView list = openList(2, 1);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("101#", text(first, R.id.tv_rating_car_number));
        assertEquals("102#", text(second, R.id.tv_rating_car_number));
        // getCreatedFromResId shows which drawable a background came from: yellow for the first
        // request, green for the second.
        assertEquals(R.drawable.custom_yellow_bg, shadowOf(first.findViewById(R.id.civ_rating_color).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.custom_green_bg, shadowOf(second.findViewById(R.id.civ_rating_color).getBackground()).getCreatedFromResId());
    }

    @Test
    public void detailsShowTheReviewAndTheCarToItsOwner() throws Exception {
        StubServer.signIn("ahmed", "2", "0", "Ahmed Hassan");
        RatingDetailsActivity details = openRating(2, 1).get();
        View screen = details.getWindow().getDecorView();
        assertEquals(app.getString(R.string.done_reviewed), text(screen, R.id.tv_rating_details_status));
        // Splitting the stub's answer on the ratingContent key puts the text before the first
        // record at index 0, so index 2 is the second record's review, cut at its closing quote.
        String review = stub.get("case=16&var0=2").split("\"ratingContent\":\"")[2].split("\"")[0];
        assertEquals(review, text(screen, R.id.tv_rating_details_info));
        // The details screen adds a space after the number, which the list does not.
        assertEquals("102# ", text(screen, R.id.tv_rating_details_car_number));
        // Visibility can change after the screen's data arrives, so the test waits before
        // checking; a non-expert gets INVISIBLE, not GONE.
        waitFor(() -> details.findViewById(R.id.l_send_reply).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.l_get_owner_info).getVisibility());
    }

    @Test
    public void expertSeesTheOwnersNotesReviewsTheRequestAndSeesItsOwner() throws Exception {
        StubServer.signIn("expert", "1", "1", "Autotrade Expert");
        // Row 0 is the request that has not yet been reviewed.
        ActivityController<RatingDetailsActivity> controller = openRating(2, 0);
        RatingDetailsActivity details = controller.get();
        View screen = details.getWindow().getDecorView();
        assertEquals(app.getString(R.string.didnot_reviewed), text(screen, R.id.tv_rating_details_status));
        SliderLayout photos = (SliderLayout) details.findViewById(R.id.ratings_details_slider);
        assertEquals(2, StubServer.slideCount(photos));
        // Pausing and resuming must not add the photos again.
        controller.pause().resume();
        assertEquals(2, StubServer.slideCount(photos));
        assertEquals("98000", text(screen, R.id.tv_rating_distance));
        assertEquals("Corolla", text(screen, R.id.tv_rating_model));
        assertEquals("Small scratch on the rear bumper", text(screen, R.id.tv_rating_more_info));
        waitFor(() -> details.findViewById(R.id.l_send_reply).getVisibility() == View.VISIBLE);

        details.findViewById(R.id.l_send_reply).performClick();
        MaterialDialog reviewDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        reviewDialog.getInputEditText().setText("Engine and body in good shape");
        reviewDialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The review should be stored with status 1 and the typed text, and the stub is read until
        // it appears.
        waitFor(() -> stub.get("case=16&var0=2").contains(
                "\"status\":\"1\",\"ratingContent\":\"Engine and body in good shape\""));

        details.findViewById(R.id.l_get_owner_info).performClick();
        // The owner's details arrive in the dialog's custom view.
        View owner = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        assertEquals("Ahmed Hassan", text(owner, R.id.tv_car_owner_fullname));
        assertEquals("01001234567", text(owner, R.id.tv_car_owner_phone));
    }

    @Test
    public void aRequestWhoseOwnerIsUnknownShowsTheExpertNoOwner() throws Exception {
        // A third request is added through the stub before signing in, which makes three rows with
        // the new one last.
        stub.get("case=106&var0=Kia&var1=Cerato&var2=1600&var3=2014&var4=manual&var5=4&var6=120000"
                + "&var7=&var8=kia.png&var9=99&var10=0");
        StubServer.signIn("expert", "1", "1", "Autotrade Expert");
        RatingDetailsActivity details = openRating(3, 2).get();
        waitFor(() -> details.findViewById(R.id.l_get_owner_info).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.l_get_owner_info).performClick();
        // No dialog may have been shown at any point in this test, since any earlier dialog would
        // make the latest one non-null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
