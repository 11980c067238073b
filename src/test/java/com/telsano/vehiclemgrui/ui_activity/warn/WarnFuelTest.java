/*
 * Checks the refuelling entry screen's arithmetic and its account gate without signing in. The
 * calculation runs when a field loses focus, so the test calls the focus listener directly with
 * hasFocus false instead of moving focus.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.telsano.vehiclemgrui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A refuelling entry: two of money, price and litres give the third; saving needs an account. */
@RunWith(RobolectricTestRunner.class)
public class WarnFuelTest extends WarnApp {

    @Test
    public void moneyAndPriceGiveTheLitresAndLitresAndPriceTheMoney() {
        VMActivityAddFuel screen = Robolectric.buildActivity(VMActivityAddFuel.class).setup().get();
        EditText money = screen.findViewById(R.id.et_spendMoney);
        EditText price = screen.findViewById(R.id.et_price);
        EditText litres = screen.findViewById(R.id.et_fuel);

        price.setText("7.5");
        money.setText("300");
        // 300 money at a price of 7.5 gives 300 / 7.5 = 40 litres, shown with two decimals as
        // "40.00".
        money.getOnFocusChangeListener().onFocusChange(money, false);
        assertEquals("40.00", litres.getText().toString());

        // Money is cleared first so litres and price are the two known values; then 20 × 7.5 =
        // 150, shown as "150.00".
        money.setText("");
        litres.setText("20");
        litres.getOnFocusChangeListener().onFocusChange(litres, false);
        assertEquals("150.00", money.getText().toString());
    }

    @Test
    public void savingWithoutAccountOpensTheLogin() {
        VMActivityAddFuel screen = Robolectric.buildActivity(VMActivityAddFuel.class).setup().get();

        screen.findViewById(R.id.cib_rightBtn).performClick();

        assertEquals("com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
