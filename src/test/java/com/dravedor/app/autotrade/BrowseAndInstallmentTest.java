package com.dravedor.app.autotrade;

import static com.dravedor.app.autotrade.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dravedor.app.autotrade.view.activities.MainActivity;
import com.dravedor.app.autotrade.view.fragments.InstallmentFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseAndInstallmentTest {
    @Rule
    public StubServer stub = new StubServer();

    private MainActivity activity;

    @Before
    public void openHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list once its adapter is set; in is the container it shows in. */
    private RecyclerView listIn(int in, int id) throws Exception {
        waitFor(() -> activity.findViewById(in).findViewById(id) != null
                && ((RecyclerView) activity.findViewById(in).findViewById(id)).getAdapter() != null);
        return (RecyclerView) activity.findViewById(in).findViewById(id);
    }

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
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(holder, position);
            texts.append(text(holder.itemView, textId)).append(';');
        }
        return texts.toString();
    }

    private View gridCell(int gridId, int position) throws Exception {
        final GridView grid = (GridView) activity.findViewById(gridId);
        waitFor(() -> grid.getAdapter() != null);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void newCarsGoFromBrandToModelToCategoryToCarAndItsInstallment() throws Exception {
        gridCell(R.id.grid_view, 0).performClick();
        RecyclerView models = list(R.id.recycle_view_models, 2);
        assertEquals("Corolla;Camry;", rowTexts(models, R.id.tv_model_name));

        row(models, 0).findViewById(R.id.card_view_model).performClick();
        RecyclerView categories = list(R.id.recycle_view_categories, 2);
        assertEquals("350,000 ج.م ", text(row(categories, 0), R.id.tv_category_price));

        row(categories, 0).findViewById(R.id.card_view_category).performClick();
        final TextView price = (TextView) shown(R.id.tv_car_details_price);
        waitFor(() -> price.getText().length() > 0);
        assertEquals("350,000ج.م", price.getText().toString());
        assertEquals("1600", text(activity.getWindow().getDecorView(), R.id.tv_car_details_value_enginex));
        assertEquals(3, listIn(R.id.l_new_details, R.id.recycle_view_specs).getAdapter().getItemCount());

        activity.findViewById(R.id.l_details_installment).performClick();
        final RecyclerView banks = listIn(R.id.l_new_details, R.id.recycle_view_banks);
        waitFor(() -> banks.findViewHolderForAdapterPosition(0) != null);
        row(banks, 0).findViewById(R.id.card_view_bank).performClick();
        EditText total = (EditText) shown(R.id.et_total_car_price);
        assertEquals("350000.0", total.getText().toString());
    }

    @Test
    public void usedCarsAreSortedReSortedRefreshedAndOpened() throws Exception {
        activity.findViewById(R.id.rb_tab_used).performClick();
        View toyota = gridCell(R.id.grid_view_used_cars, 0);
        assertEquals("Toyota", text(toyota, R.id.tv_cardText_used_car));
        assertEquals("3", text(toyota, R.id.tv_used_cars_count));
        assertEquals(3, ((GridView) activity.findViewById(R.id.grid_view_used_cars)).getAdapter().getCount());

        toyota.performClick();
        RecyclerView cars = list(R.id.recycle_view_used_cars_details, 3);
        String priceDown = rowTexts(cars, R.id.tv_single_used_car_price);
        assertEquals("265,000 ج.م ;230,000 ج.م ;95,000 ج.م ;", priceDown);

        activity.findViewById(R.id.radio_3).performClick();
        waitFor(() -> !priceDown.equals(rowTexts(list(R.id.recycle_view_used_cars_details, 3), R.id.tv_single_used_car_price)));
        String yearDown = rowTexts(list(R.id.recycle_view_used_cars_details, 3), R.id.tv_single_used_car_price);
        assertEquals("230,000 ج.م ;265,000 ج.م ;95,000 ج.م ;", yearDown);

        // Pull-to-refresh reloads the same list in the chosen order.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.used_car_details_swipeContainer);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        final RecyclerView.Adapter before = cars.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> list(R.id.recycle_view_used_cars_details, 3).getAdapter() != before);
        assertEquals(yearDown, rowTexts(list(R.id.recycle_view_used_cars_details, 3), R.id.tv_single_used_car_price));

        row(list(R.id.recycle_view_used_cars_details, 3), 0).findViewById(R.id.card_view_single_used_car_element).performClick();
        RecyclerView specs = listIn(R.id.l_single_used_details, R.id.recycle_view_single_used_car_specs);
        assertEquals("230,000ج.م", text(activity.getWindow().getDecorView(), R.id.tv_single_used_car_details_price));
        assertEquals(2, specs.getAdapter().getItemCount());
    }

    @Test
    public void installmentCalculatorGivesTheMonthlyAmountOrRefuses() throws Exception {
        activity.findViewById(R.id.rb_tab_installment).performClick();
        row(list(R.id.recycle_view_banks, 3), 0).findViewById(R.id.card_view_bank).performClick();
        EditText total = (EditText) shown(R.id.et_total_car_price);
        EditText downPayment = (EditText) activity.findViewById(R.id.et_downpayment);
        TextView result = (TextView) activity.findViewById(R.id.tv_installment_total_per_month);
        total.setText("200000");
        downPayment.setText("50000");
        activity.findViewById(R.id.l_calc).performClick();
        assertEquals("13750.0", result.getText().toString());

        downPayment.setText("");
        activity.findViewById(R.id.l_calc).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_total_price_and_downpayment),
                ShadowToast.getTextOfLatestToast());
        downPayment.setText("200000");
        activity.findViewById(R.id.l_calc).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_downpayment_is_more_than_total_price),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthChoicesRunOverTheBanksRange() throws Exception {
        activity.findViewById(R.id.rb_tab_installment).performClick();
        // A bank that lends over 24 to 48 months, handed on as the banks list does.
        Bundle bank = new Bundle();
        bank.putString("BANK_RATE", "10");
        bank.putString("MIN_MONTH", "24");
        bank.putString("MAX_MONTH", "48");
        InstallmentFragment calculator = new InstallmentFragment();
        calculator.setArguments(bank);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.root_layout_installment, calculator).commitNow();
        assertEquals("24", text(calculator.getView(), R.id.tv_month_count));
        calculator.getView().findViewById(R.id.l_months).performClick();
        assertEquals("[24, 36, 48]", ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().toString());
    }
}
