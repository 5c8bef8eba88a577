/*
 * Opens the store menu both as a guest, via openMenu with a name and mobile, and as a signed-in
 * member. It checks category headers, prices, sold-out rows, rows reached by scrolling, a menu
 * reply without the success flag, and the prompt for a cart already on the server. Guest tests set
 * activity and screen themselves after startApp.
 */
package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Fragments.Location.LocationFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.ViewCartFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class MenuTest extends OrderingTest {

    @Test
    public void guestOrderNowShowsTheStoreMenuWithCategoriesPricesAndSoldOutItems() {
        returning();
        activity = startApp();
        // The decor view lets lookups reach views outside the menu fragment, such as
        // txt_locationName.
        screen = activity.getWindow().getDecorView();
        RecyclerView list = openMenu("Gus", "0412345678").getView().findViewById(R.id.rv_list);
        waitUntil(() -> list.getChildCount() == 11);

        View flatWhite = row(list, R.id.item_name, "Flat White");
        // A category header shows only on the first row of its category: Flat White carries
        // "Coffee", and Latte below it has the header hidden.
        assertEquals("Coffee", text(flatWhite, R.id.tvHeader));
        assertEquals("$4.50", text(flatWhite, R.id.item_price));
        assertEquals(View.GONE, row(list, R.id.item_name, "Latte").findViewById(R.id.tvHeader).getVisibility());
        assertEquals("Burgers", text(row(list, R.id.item_name, "Classic Burger"), R.id.tvHeader));
        View mocha = row(list, R.id.item_name, "Mocha");
        assertEquals("Sold Out", text(mocha, R.id.item_price));
        // A sold-out row shows the words instead of a price, and its tap area is disabled.
        assertFalse(mocha.findViewById(R.id.layout_item).isEnabled());
        assertEquals("City Central", text(screen, R.id.txt_locationName));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void rowsScrolledIntoViewCanBeOpenedUnlessSoldOut() {
        returning();
        activity = startApp();
        screen = activity.getWindow().getDecorView();
        RecyclerView list = openMenu("Gus", "0412345678").getView().findViewById(R.id.rv_list);
        // Scrolls 40 px at a time for at most 100 steps. At each step every shown row must be
        // enabled exactly when it is not sold out, and the item name labels any failure.
        for (int step = 0; step < 100 && list.canScrollVertically(1); step++) {
            list.scrollBy(0, 40);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertEquals(text(row, R.id.item_name), !text(row, R.id.item_price).equals("Sold Out"), row.findViewById(R.id.layout_item).isEnabled());
            }
        }
        // Confirms the loop stopped by reaching the bottom and not by running out of steps.
        assertFalse(list.canScrollVertically(1));
    }

    @Test
    public void aMenuReplyWithoutTheSuccessFlagStillOpensTheMenu() {
        startAsAlice();
        LocationFragment picked = pickCityCentral(null, null);
        // the token has expired: the server answers {"Message": "Authorization has been denied..."}
        Preferences.setValue_String(app, "access_token", "expired");
        // On the picked store's screen, tv_getDirections opens the menu.
        click(picked.getView(), R.id.tv_getDirections);
        waitForScreen(activity, MenuMainItemsFragment.class);
    }

    @Test
    public void savedCartPromptNoClearsItOnTheServerAndFavouritesAddItBack() {
        startAsAlice();
        addItem(openMenu(null, null), "Latte");
        assertEquals(1, server.cart("1001", 1).get("products").size());
        // The favourite holds PLU 1003 twice; it is written after the Latte went to the server
        // cart.
        Preferences.setValue_String(app, Preferences.favouriteCart, "{\"Products\":[{\"ProductID\":1003,\"ProductCategoryId\":1,"
                + "\"ProductPLU\":1003,\"Quantity\":2,\"SpecialInstructions\":\"\",\"Mods\":[],\"ItemUsageTypeID\":1}]}");

        // Opening the menu again with lines still on the server cart brings up the keep prompt.
        openMenu(null, null);
        waitUntil(() -> alert() != null);
        assertShows("Would you like to keep them?", alertText());
        // The neutral button empties the server cart, and the View Cart button then offers the
        // favourites.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Button viewCart = activity.findViewById(R.id.btn_ViewCart);
        waitUntil(() -> viewCart.getText().toString().equals("ORDER MY FAVOURITES"));
        assertEquals(0, server.cart("1001", 1).get("products").size());

        viewCart.performClick();
        waitForScreen(activity, ViewCartFragment.class);
        // Ordering the favourites puts PLU 1003 on the server cart as Long Black, with its
        // quantity of 2.
        assertEquals("Long Black", server.cart("1001", 1).get("products").get(0).get("productName").asText());
        assertEquals(2, server.cart("1001", 1).get("products").get(0).get("quantity").asInt());
    }
}
