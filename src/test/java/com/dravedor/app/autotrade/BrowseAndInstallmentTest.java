/*
 * Drives MainActivity, which is rebuilt fresh before each test, against the StubServer rule
 * through the new-car, used-car and installment screens. Screens fill asynchronously, so each
 * helper waits with waitFor until the wanted view, adapter or row exists before returning it. The
 * tests chain these helpers so that each tap starts from a loaded screen. failThenRetry switches
 * the stub's failing state around an action to reach the error dialogs. Where a widget offers no
 * public trigger, a few steps read a private field or call a listener directly.
 */
package com.dravedor.app.autotrade;

import static com.dravedor.app.autotrade.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.SliderLayout;
import com.dravedor.app.autotrade.view.activities.MainActivity;
import com.dravedor.app.autotrade.view.fragments.InstallmentFragment;

import java.lang.reflect.Field;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseAndInstallmentTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Kept next to the activity so that a test can drive later lifecycle steps, as the restart
     * check does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** The list once its adapter is set; in is the container it shows in. */
    private RecyclerView listIn(int in, int id) throws Exception {
        // The lookup is scoped to the container because the same id can occur in more than one
        // place, as recycle_view_banks does in both the car details and the installment tab.
        waitFor(() -> activity.findViewById(in).findViewById(id) != null
                && ((RecyclerView) activity.findViewById(in).findViewById(id)).getAdapter() != null);
        return (RecyclerView) activity.findViewById(in).findViewById(id);
    }

    /**
     * Requires an exact item count and a bound first row, so an empty adapter, or a stale one left
     * from an earlier screen, does not satisfy the wait.
     */
    private RecyclerView list(int id, int count) throws Exception {
        waitFor(() -> {
            RecyclerView recycler = (RecyclerView) activity.findViewById(id);
            return recycler != null && recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count
                    && recycler.findViewHolderForAdapterPosition(0) != null;
        });
        return (RecyclerView) activity.findViewById(id);
    }

    private View shown(int id) throws Exception {
        waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * wait for the list first and ask only for visible positions.
     */
    private static View row(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String rowTexts(RecyclerView recycler, int textId) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // A fresh holder is created and bound for each position, so rows scrolled off screen
            // are read too; view type 0 assumes the adapter uses a single type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(holder, position);
            // Each text is followed by ';', so rows Corolla and Camry give Corolla;Camry;.
            texts.append(text(holder.itemView, textId)).append(';');
        }
        return texts.toString();
    }

    /** Pulls this list down to refresh it. */
    private void refresh(int swipeId) {
        try {
            // SwipeRefreshLayout has no public way to fire its listener, so the private field is
            // read and onRefresh is called as a pull would call it; if the field cannot be read,
            // the test fails with an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(swipeId))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Does this with the server failing until the error dialog shows, then taps the dialog's retry
     * with the server back; gives the dialog.
     */
    private SweetAlertDialog failThenRetry(Runnable action) throws Exception {
        stub.failing(true);
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A screen that loads twice as it starts gets its second failure too.
        final long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        // The server is restored before the retry tap so that the request the retry sends
        // succeeds.
        stub.failing(false);
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is returned so the caller can check that a successful retry dismissed it.
        error.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return error;
    }

    private View gridCell(int gridId, int position) throws Exception {
        final GridView grid = (GridView) activity.findViewById(gridId);
        waitFor(() -> grid.getAdapter() != null);
        // The cell is a new view built by the adapter with no convertView, not the one on screen,
        // so a click on it goes through whatever the adapter attached to it.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void newCarsGoFromBrandToModelToCategoryToCarAndItsInstallment() throws Exception {
        // Opening the first cell of the new-cars grid leads to a list of two models.
        gridCell(R.id.grid_view, 0).performClick();
        RecyclerView models = list(R.id.recycle_view_models, 2);
        assertEquals("Corolla;Camry;", rowTexts(models, R.id.tv_model_name));

        row(models, 0).findViewById(R.id.card_view_model).performClick();
        RecyclerView categories = list(R.id.recycle_view_categories, 2);
        // List rows format the price with spaces around its suffix, unlike the details screen
        // checked below.
        assertEquals("350,000 ج.م ", text(row(categories, 0), R.id.tv_category_price));

        row(categories, 0).findViewById(R.id.card_view_category).performClick();
        final TextView price = (TextView) shown(R.id.tv_car_details_price);
        waitFor(() -> price.getText().length() > 0);
        assertEquals("350,000ج.م", price.getText().toString());
        assertEquals("1600", text(activity.getWindow().getDecorView(), R.id.tv_car_details_value_enginex));
        // Specs and banks are looked up inside l_new_details so that their ids are not matched
        // elsewhere in the activity.
        assertEquals(3, listIn(R.id.l_new_details, R.id.recycle_view_specs).getAdapter().getItemCount());

        activity.findViewById(R.id.l_details_installment).performClick();
        final RecyclerView banks = listIn(R.id.l_new_details, R.id.recycle_view_banks);
        // The banks adapter can be set before its first row is laid out, so the row is awaited on
        // its own.
        waitFor(() -> banks.findViewHolderForAdapterPosition(0) != null);
        row(banks, 0).findViewById(R.id.card_view_bank).performClick();
        EditText total = (EditText) shown(R.id.et_total_car_price);
        // The chosen car's 350,000 price reaches the calculator as the plain number 350000.0,
        // without grouping.
        assertEquals("350000.0", total.getText().toString());
    }

    @Test
    public void usedCarsAreSortedReSortedRefreshedAndOpened() throws Exception {
        activity.findViewById(R.id.rb_tab_used).performClick();
        View toyota = gridCell(R.id.grid_view_used_cars, 0);
        assertEquals("Toyota", text(toyota, R.id.tv_cardText_used_car));
        assertEquals("3", text(toyota, R.id.tv_used_cars_count));
        // The used-cars grid is expected to hold three brand cells, with Toyota first and holding
        // three cars.
        assertEquals(3, ((GridView) activity.findViewById(R.id.grid_view_used_cars)).getAdapter().getCount());

        toyota.performClick();
        RecyclerView cars = list(R.id.recycle_view_used_cars_details, 3);
        String priceDown = rowTexts(cars, R.id.tv_single_used_car_price);
        // The default order runs from the highest price down.
        assertEquals("265,000 ج.م ;230,000 ج.م ;95,000 ج.م ;", priceDown);

        // radio_3 picks another sort; since the reorder can land later, the test waits for the row
        // texts to change instead of checking at once.
        activity.findViewById(R.id.radio_3).performClick();
        waitFor(() -> !priceDown.equals(rowTexts(list(R.id.recycle_view_used_cars_details, 3), R.id.tv_single_used_car_price)));
        String yearDown = rowTexts(list(R.id.recycle_view_used_cars_details, 3), R.id.tv_single_used_car_price);
        assertEquals("230,000 ج.م ;265,000 ج.م ;95,000 ج.م ;", yearDown);

        // Pull-to-refresh reloads the same list in the chosen order.
        final RecyclerView.Adapter before = cars.getAdapter();
        // The adapter in use was kept above so that the wait can tell when the refresh has
        // installed a new one.
        refresh(R.id.used_car_details_swipeContainer);
        waitFor(() -> list(R.id.recycle_view_used_cars_details, 3).getAdapter() != before);
        // Matching yearDown shows that the refresh kept the chosen sort instead of falling back to
        // price order.
        assertEquals(yearDown, rowTexts(list(R.id.recycle_view_used_cars_details, 3), R.id.tv_single_used_car_price));

        // In the new order the first row is the 230,000 car, which the details price below
        // confirms.
        row(list(R.id.recycle_view_used_cars_details, 3), 0).findViewById(R.id.card_view_single_used_car_element).performClick();
        RecyclerView specs = listIn(R.id.l_single_used_details, R.id.recycle_view_single_used_car_specs);
        assertEquals("230,000ج.م", text(activity.getWindow().getDecorView(), R.id.tv_single_used_car_details_price));
        assertEquals(2, specs.getAdapter().getItemCount());

        // Back in the app, the screen starts again with the same photos.
        SliderLayout slider = (SliderLayout) activity.findViewById(R.id.single_used_car_slider);
        int slides = StubServer.slideCount(slider);
        // Stopping and restarting the activity must not add the photos to the slider again, so the
        // slide counts before and after are compared.
        controller.pause().stop().restart().start().resume();
        assertEquals(slides, StubServer.slideCount(slider));
    }

    @Test
    public void usedCarsShowTheErrorWhenTheServerFailsAndItsRetryLoadsThem() throws Exception {
        activity.findViewById(R.id.rb_tab_used).performClick();
        final View toyota = gridCell(R.id.grid_view_used_cars, 0);
        final GridView grid = (GridView) activity.findViewById(R.id.grid_view_used_cars);
        final Object before = grid.getAdapter();
        // The grid's pull-to-refresh is made to fail; once the retry succeeds, the grid holds a
        // new adapter.
        SweetAlertDialog error = failThenRetry(() -> refresh(R.id.used_car_swipeContainer));
        waitFor(() -> grid.getAdapter() != before);
        assertFalse(error.isShowing());

        // The second round fails while opening Toyota's cars and expects the retry to load all
        // three.
        error = failThenRetry(toyota::performClick);
        list(R.id.recycle_view_used_cars_details, 3);
        assertFalse(error.isShowing());
    }

    @Test
    public void newCarScreensShowTheErrorWhenTheServerFailsAndTheirRetryLoadsThem() throws Exception {
        View toyota = gridCell(R.id.grid_view, 0);
        // Each level of the new-car path (brand, model, category) is failed once and retried, and
        // each step waits for its screen before the next failure.
        SweetAlertDialog error = failThenRetry(toyota::performClick);
        final RecyclerView models = list(R.id.recycle_view_models, 2);
        assertFalse(error.isShowing());

        error = failThenRetry(() -> row(models, 0).findViewById(R.id.card_view_model).performClick());
        final RecyclerView categories = list(R.id.recycle_view_categories, 2);
        assertFalse(error.isShowing());

        error = failThenRetry(() -> row(categories, 0).findViewById(R.id.card_view_category).performClick());
        final TextView price = (TextView) shown(R.id.tv_car_details_price);
        waitFor(() -> price.getText().length() > 0);
        assertFalse(error.isShowing());
    }

    @Test
    public void installmentCalculatorGivesTheMonthlyAmountOrRefuses() throws Exception {
        activity.findViewById(R.id.rb_tab_installment).performClick();
        // The installment tab lists three banks, and the first one is opened to reach the
        // calculator.
        row(list(R.id.recycle_view_banks, 3), 0).findViewById(R.id.card_view_bank).performClick();
        EditText total = (EditText) shown(R.id.et_total_car_price);
        EditText downPayment = (EditText) activity.findViewById(R.id.et_downpayment);
        TextView result = (TextView) activity.findViewById(R.id.tv_installment_total_per_month);
        total.setText("200000");
        downPayment.setText("50000");
        activity.findViewById(R.id.l_calc).performClick();
        // With the first bank, a total of 200000 and a down payment of 50000 are expected to print
        // 13750.0 a month.
        assertEquals("13750.0", result.getText().toString());

        // An empty down payment is refused with a toast, and no result is shown.
        downPayment.setText("");
        activity.findViewById(R.id.l_calc).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_total_price_and_downpayment),
                ShadowToast.getTextOfLatestToast());
        // A down payment equal to the total, 200000 against 200000, already gets the too-large
        // refusal.
        downPayment.setText("200000");
        activity.findViewById(R.id.l_calc).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_downpayment_is_more_than_total_price),
                ShadowToast.getTextOfLatestToast());

        // A percentage, then the total cleared: the total losing focus leaves the down payment.
        ((EditText) activity.findViewById(R.id.tv_installment_downpayment_percentage)).setText("30");
        total.setText("");
        // The focus listener is called directly as if the total had lost focus; with the total
        // empty, the down payment keeps 200000 and is not recomputed from the 30 percent.
        total.getOnFocusChangeListener().onFocusChange(total, false);
        assertEquals("200000", downPayment.getText().toString());
    }

    @Test
    public void monthChoicesRunOverTheBanksRange() throws Exception {
        activity.findViewById(R.id.rb_tab_installment).performClick();
        // A bank that lends over 6 to 36 months, handed on as the banks list does.
        Bundle bank = new Bundle();
        // Values are passed as strings under the keys the fragment reads from its arguments.
        bank.putString("BANK_RATE", "10");
        bank.putString("MIN_MONTH", "6");
        bank.putString("MAX_MONTH", "36");
        InstallmentFragment calculator = new InstallmentFragment();
        calculator.setArguments(bank);
        // commitNow creates the fragment's view at once, so the checks below can read it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.root_layout_installment, calculator).commitNow();
        // The month count starts at the bank's minimum of 6.
        assertEquals("6", text(calculator.getView(), R.id.tv_month_count));
        calculator.getView().findViewById(R.id.l_months).performClick();
        // The expected choices start at 6, step by 12, and end at the maximum of 36 even though 36
        // is not on that step.
        assertEquals("[6, 18, 30, 36]", ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().toString());
    }
}
