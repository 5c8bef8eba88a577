/*
 * Builds a Burger Combo the way a user does and checks the server cart line, its price, and the
 * favourite saved at checkout. Each combo group is filled by choosing a product through the menu
 * and item screens. choose carries the round trip combo → group → menu → item → combo, which the
 * first test makes twice. The second test recreates the activity partway through a choice and
 * expects the item screen back.
 */
package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;


import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuModItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuProductComboFragment;
import com.jaldenex.s8demo.Fragments.Ordering.ViewCartFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;

import java.time.Duration;

public class ComboTest extends OrderingTest {

    /** Taps the combo's group, picks the product there and adds it to the combo, with an option when given. */
    MenuProductComboFragment choose(MenuProductComboFragment combo, int group, String product, String option) {
        RecyclerView groups = combo.getView().findViewById(R.id.rv_list);
        // The groups list binds after the screen opens; the combo used here has two groups.
        waitUntil(() -> groups.getChildCount() == 2);
        click(groups.getChildAt(group), R.id.rel_main);
        // Tapping a group opens the menu list, and openItem picks the product from it.
        MenuModItemsFragment item = openItem(waitForScreen(activity, MenuMainItemsFragment.class), product);
        if (option != null) {
            click(ItemOptionsTest.option(item.getView(), option), R.id.chk_modselect);
        }
        // The label is checked before the tap so that a plain cart add is not taken for a combo
        // add.
        assertEquals("Add To Combo", text(item.getView(), R.id.btn_AddToCart));
        click(item.getView(), R.id.btn_AddToCart);
        // Returns the combo screen fetched again, and callers use it in place of their older
        // reference.
        return waitForScreen(activity, MenuProductComboFragment.class);
    }

    @Test
    public void comboWithAProductForEachGroupGoesToTheServerCart() throws Exception {
        startAsAlice();
        RecyclerView list = openMenu(null, null).getView().findViewById(R.id.rv_list);
        click(row(list, R.id.item_name, "Burger Combo"), R.id.layout_item);
        MenuProductComboFragment combo = choose(waitForScreen(activity, MenuProductComboFragment.class), 0, "Chicken Burger", "Cheese");
        // Only group 0 has a product so far.
        click(combo.getView(), R.id.btn_AddToCart);
        // a group without its product: nothing goes to the cart
        assertTrue(server.cart("1001", 1) == null || server.cart("1001", 1).get("products").isEmpty());

        combo = choose(combo, 1, "Orange Juice", null);
        // With both groups filled, the button shows the combo total of $16.00.
        assertEquals("Add To Cart $16.00", text(combo.getView(), R.id.btn_AddToCart));
        // Add To Cart drops taps closer than one second apart, so the clock is moved on before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(combo.getView(), R.id.btn_AddToCart);
        waitForScreen(activity, MenuMainItemsFragment.class);
        JsonNode line = server.cart("1001", 1).get("products").get(0);
        assertEquals("Burger Combo", line.get("productName").asText());
        assertEquals(2, line.get("productsInCombo").size());
        // The combo line lists its two products in group order; the first, PLU 2002, carries the
        // Cheese option.
        assertEquals(2002, line.get("productsInCombo").get(0).get("productPLU").asInt());
        assertEquals("Cheese", line.get("productsInCombo").get(0).get("mods").get(0).get("modName").asText());
        assertEquals(16.0, server.cart("1001", 1).get("totalInc").asDouble(), 0.001);

        // saved as the favourite, each combo product keeps its own options
        click(screen, R.id.ic_cart);
        waitForScreen(activity, ViewCartFragment.class);
        click(screen, R.id.chk_savefavourites);
        orderAndPay();
        // The favourite JSON uses capitalised keys (Products, ProductsInCombo, Mods), unlike the
        // server cart's camelCase.
        JsonNode favourite = new ObjectMapper().readTree(Preferences.getValue_String(app, Preferences.favouriteCart)).get("Products").get(0);
        // The Chicken Burger keeps its one option; the Orange Juice has none.
        assertEquals(1, favourite.get("ProductsInCombo").get(0).get("Mods").size());
        assertEquals(0, favourite.get("ProductsInCombo").get(1).get("Mods").size());
    }

    @Test
    public void turningThePhoneOnAComboChoiceRestoresItsScreens() {
        startAsAlice();
        RecyclerView list = openMenu(null, null).getView().findViewById(R.id.rv_list);
        click(row(list, R.id.item_name, "Burger Combo"), R.id.layout_item);
        RecyclerView groups = waitForScreen(activity, MenuProductComboFragment.class).getView().findViewById(R.id.rv_list);
        waitUntil(() -> groups.getChildCount() == 2);
        click(groups.getChildAt(0), R.id.rel_main);
        openItem(waitForScreen(activity, MenuMainItemsFragment.class), "Chicken Burger");
        // Pending replies are settled before the recreate so none arrives during it.
        settle();
        // the activity is made again from its saved state, its fragments (the back stack's too) with it
        FragmentContainerActivity turned = launched.recreate().get();
        idle();
        // The item screen that was open before the turn comes back from the restored back stack.
        waitForScreen(turned, MenuModItemsFragment.class);
    }
}
