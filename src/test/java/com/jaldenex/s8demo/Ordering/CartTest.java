/*
 * Exercises the cart screen against the server's cart record: the totals it shows, editing a
 * line's quantity through its dialog, removing a line, and saving the cart as a favourite at
 * checkout. Each change is checked both on screen and in server.cart("1001", 1).
 */
package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;

public class CartTest extends OrderingTest {

    @Test
    public void cartShowsServerTotalsChangesQuantityRemovesALineAndSavesTheFavourite() {
        View cart = cartWith("Classic Burger", "Cola").getView();
        RecyclerView lines = cart.findViewById(R.id.rv_list);
        waitUntil(() -> lines.getChildCount() == 2);
        assertEquals("City Central", text(cart, R.id.txt_locationName));
        // The expected GST is one eleventh of the total: 15.50 / 11 = 1.409, shown as $1.41, and
        // later 24.00 / 11 = 2.18.
        assertEquals("$15.50", text(screen, R.id.item_price_total));
        assertEquals("$1.41", text(screen, R.id.txt_totalGST));

        click(row(lines, R.id.item_name, "Classic Burger"), R.id.layout_item);
        AlertDialog edit = alert();
        edit.findViewById(R.id.incrementquantity).performClick();
        edit.findViewById(R.id.btn_updateCart).performClick();
        // One more burger raises the total from 15.50 to 27.50, so a burger is 12.00. Dropping the
        // Cola then gives 27.50 − 24.00 = 3.50 for the Cola.
        waitUntil(() -> text(screen, R.id.item_price_total).equals("$27.50"));
        assertEquals(2, server.cart("1001", 1).get("products").get(0).get("quantity").asInt());
        assertEquals("2X", text(row(lines, R.id.item_name, "Classic Burger"), R.id.item_quantity));

        click(row(lines, R.id.item_name, "Cola"), R.id.layout_item);
        alert().findViewById(R.id.btn_remove).performClick();
        waitUntil(() -> lines.getChildCount() == 1);
        assertEquals("$24.00", text(screen, R.id.item_price_total));
        assertEquals(1, server.cart("1001", 1).get("products").size());
        // The GST figure updates after the line total, so it is waited on rather than read at
        // once.
        waitUntil(() -> text(screen, R.id.txt_totalGST).equals("$2.18"));

        click(screen, R.id.chk_savefavourites);
        orderAndPay();
        assertEquals("$24.00", text(screen, R.id.txt_totalAmount));
        assertEquals("$2.18", text(screen, R.id.txt_GST));
        String favourite = Preferences.getValue_String(app, Preferences.favouriteCart);
        // The favourite is kept as a JSON string in the preferences, so it is checked by substring
        // for the burger's PLU and its quantity of 2.
        assertShows("\"ProductPLU\":2001", favourite);
        assertShows("\"Quantity\":2", favourite);
    }
}
