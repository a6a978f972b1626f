package com.dravedor.app.autotrade.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.view.fragments.AutotradeLoginFragment;
import com.dravedor.app.autotrade.view.fragments.BanksFragment;
import com.dravedor.app.autotrade.view.fragments.InstallmentFragment;
import com.dravedor.app.autotrade.view.fragments.NewCarsFragment;
import com.dravedor.app.autotrade.view.fragments.UsedCarsFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The guest's home: four tabs, each a container that its fragments replace as the user goes
 * deeper. The checkup tab asks the guest to sign in first.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int[] TABS = {R.id.rb_tab_new, R.id.rb_tab_used, R.id.rb_tab_installment, R.id.rb_tab_checkup};
    private static final int[] CONTAINERS = {R.id.root_layout_new, R.id.root_layout_used, R.id.root_layout_installment, R.id.l_trade_login};
    private TextView tabNameTV;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.logo_custom);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        tabNameTV = findViewById(R.id.tabName);

        SegmentedGroup tabs = findViewById(R.id.segmented_home_tabs);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.rb_tab_new);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_layout_new, new NewCarsFragment())
                    .add(R.id.root_layout_used, new UsedCarsFragment())
                    .add(R.id.root_layout_installment, new BanksFragment())
                    .add(R.id.l_trade_login, createCheckupTabFragment())
                    .commit();
        }
    }

    /**
     * The checkup tab's first fragment: a guest signs in there.
     */
    protected Fragment createCheckupTabFragment() {
        return new AutotradeLoginFragment();
    }

    /**
     * The calculator opens in the installment tab's container, also from a car's details, so
     * that tab is shown.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        RadioGroup tabs = findViewById(R.id.segmented_home_tabs);
        if (fragment instanceof InstallmentFragment && tabs != null) {
            tabs.check(R.id.rb_tab_installment);
        }
    }

    /**
     * Shows the checked tab's container and hides the others.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int tab = 0; tab < TABS.length; tab++) {
            findViewById(CONTAINERS[tab]).setVisibility(TABS[tab] == checkedId ? View.VISIBLE : View.GONE);
        }
        tabNameTV.setText(((RadioButton) findViewById(checkedId)).getText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_login) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
