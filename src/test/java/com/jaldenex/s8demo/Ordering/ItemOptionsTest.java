/*
 * Checks the item screen's options and the server cart line they end in: single-choice radio rows,
 * multi-choice check rows, mod-combo dialogs that step through groups, minimum-selection rules,
 * quantity and special instructions. Static helpers find an option row across the nested per-group
 * lists, force rows to bind again as scrolling would, and drive the mod-combo dialog; ComboTest
 * reuses option. Several steps rebind on purpose, so a choice held only in a row view and not in
 * the data would be lost and the test would fail.
 */
package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.R;

import org.junit.Test;

import java.time.Duration;

public class ItemOptionsTest extends OrderingTest {

    /** The option row with this name, searched through the nested lists of each option group. */
    static View option(View root, String name) {
        // The outer list has one row per option group, and each has its own rv_listmods. Only rows
        // currently laid out are searched, and null comes back when no group shows the name.
        RecyclerView groups = root.findViewById(R.id.rv_list);
        for (int g = 0; g < groups.getChildCount(); g++) {
            View found = row(groups.getChildAt(g).findViewById(R.id.rv_listmods), R.id.item_name, name);
            if (found != null) return found;
        }
        return null;
    }

    /** Binds the rows of a list again, as scrolling back to them or a refresh does. */
    static void rebind(RecyclerView list) {
        // notifyDataSetChanged makes every shown row bind again from adapter data; idle then runs
        // the layout on the main looper.
        list.getAdapter().notifyDataSetChanged();
        idle();
    }

    /** Binds the rows of every option group's list again. */
    static void rebindOptions(View root) {
        RecyclerView groups = root.findViewById(R.id.rv_list);
        for (int g = 0; g < groups.getChildCount(); g++) {
            rebind(groups.getChildAt(g).findViewById(R.id.rv_listmods));
        }
    }

    /** Picks a choice in the open mod-combo dialog, whose rows are then bound again, and taps its button (NEXT / ADD TO ITEM). */
    static void pick(String choice, String button) {
        AlertDialog dialog = alert();
        // The label is checked first to confirm which step the dialog is on: NEXT before the last
        // group, ADD TO ITEM on it.
        assertEquals(button, text(dialog.getWindow().getDecorView(), R.id.btn_AddToCart));
        click(row(dialog.findViewById(R.id.rv_list), R.id.item_name, choice), R.id.rdb_modselect);
        // Rebinding before the tap checks that the radio choice is kept in the data and not only
        // in the row.
        rebind(dialog.findViewById(R.id.rv_list));
        dialog.findViewById(R.id.btn_AddToCart).performClick();
        idle();
    }

    static boolean checked(View row, int box) {
        // A row's box is a radio button or a checkbox, and both are CompoundButtons.
        return ((CompoundButton) row.findViewById(box)).isChecked();
    }

    @Test
    public void optionsQuantityAndInstructionsGoToTheServerCartAndTheBadge() {
        startAsAlice();
        View root = openItem(openMenu(null, null), "Flat White").getView();
        assertEquals("Flat White", text(root, R.id.txt_prodname));
        click(option(root, "Soy"), R.id.rdb_modselect);
        rebindOptions(root);
        // After Soy is picked and the rows bind again, Full Cream is unchecked, so only one choice
        // holds in that group.
        assertFalse(checked(option(root, "Full Cream"), R.id.rdb_modselect));
        click(option(root, "Extra Shot"), R.id.chk_modselect);
        click(root, R.id.incrementquantity);
        ((EditText) root.findViewById(R.id.txt_specialinstruction)).setText("extra hot please");
        // Two Flat Whites at $4.50 with Soy and Extra Shot: 11.00 / 2 = 5.50 each, so the two
        // options add 1.00 per cup.
        assertEquals("Add To Cart $11.00", text(root, R.id.btn_AddToCart));

        click(root, R.id.btn_AddToCart);
        waitForScreen(activity, MenuMainItemsFragment.class);
        JsonNode line = server.cart("1001", 1).get("products").get(0);
        assertEquals("Flat White", line.get("productName").asText());
        assertEquals(2, line.get("quantity").asInt());
        assertEquals("extra hot please", line.get("specialInstructions").asText());
        assertEquals(2, line.get("mods").size());
        assertEquals(11.0, server.cart("1001", 1).get("totalInc").asDouble(), 0.001);
        // The badge counts quantity (2), not cart lines (1).
        waitUntil(() -> text(screen, R.id.tv_itemCount).equals("2"));
    }

    @Test
    public void modComboDialogsTakeAChoiceFromEachGroupIntoTheItem() {
        startAsAlice();
        View root = openItem(openMenu(null, null), "Classic Burger").getView();
        // addmodcombo on the option row opens the dialog; it has two steps, answered by the two
        // picks.
        click(option(root, "Make it a Meal"), R.id.addmodcombo);
        pick("Garden Salad", "NEXT");
        pick("Orange Juice", "ADD TO ITEM");
        assertEquals("Add To Cart $19.00", text(root, R.id.btn_AddToCart));

        click(root, R.id.btn_AddToCart);
        waitForScreen(activity, MenuMainItemsFragment.class);
        JsonNode line = server.cart("1001", 1).get("products").get(0);
        assertEquals(19.0, line.get("priceTotalInc").asDouble(), 0.001);
        assertEquals("Make it a Meal", line.get("mods").get(0).get("modName").asText());
        // The meal is a single mod on the line, and it holds both dialog choices in modsInCombo.
        assertEquals(2, line.get("mods").get(0).get("modsInCombo").size());
    }

    @Test
    public void eachOptionListKeepsItsOwnModsAndTheUsersChoicesThroughRebindsAndComboGroups() {
        startAsAlice();
        View root = openItem(openMenu(null, null), "Long Black").getView();
        // the combo's first group: its preset spread unchecked for another stays so when the rows are bound again
        click(option(root, "Add a Pastry"), R.id.addmodcombo);
        RecyclerView spreads = alert().findViewById(R.id.rv_list);
        assertTrue(checked(row(spreads, R.id.item_name, "Butter"), R.id.chk_modselect));
        click(row(spreads, R.id.item_name, "Butter"), R.id.chk_modselect);
        click(row(spreads, R.id.item_name, "Jam"), R.id.chk_modselect);
        rebind(spreads);
        // Butter, checked by default, stays unchecked after the rebind because the change was
        // stored in the data.
        assertFalse(checked(row(spreads, R.id.item_name, "Butter"), R.id.chk_modselect));
        // the next group's price counts the earlier pick once
        alert().findViewById(R.id.btn_AddToCart).performClick();
        idle();
        // The second group's heading price reflects the picks made in the first.
        assertEquals("$3.50", text(alert().getWindow().getDecorView(), R.id.txtHeadingPrice));
        // cancelled, then started again: the earlier picks are gone
        alert().findViewById(R.id.btn_dismiss).performClick();
        click(option(root, "Add a Pastry"), R.id.addmodcombo);
        alert().findViewById(R.id.btn_AddToCart).performClick();
        idle();
        // After the restart the heading drops from $3.50 to $3.00, since the abandoned picks no
        // longer count.
        assertEquals("$3.00", text(alert().getWindow().getDecorView(), R.id.txtHeadingPrice));
        pick("Muffin", "ADD TO ITEM");
        // The option row marks the combo as done and shows its added price of +$4.00.
        assertEquals(View.VISIBLE, option(root, "Add a Pastry").findViewById(R.id.modcomboselectiondone).getVisibility());
        assertEquals("+$4.00", text(option(root, "Add a Pastry"), R.id.item_price));

        // a preset cup unchecked stays so; a tap on a row (not its box) picks that option for the cart
        click(option(root, "Keep Cup"), R.id.chk_modselect);
        rebindOptions(root);
        assertFalse(checked(option(root, "Keep Cup"), R.id.chk_modselect));
        // Tapping the row body, not its box, is enough to select Extra Shot.
        click(option(root, "Extra Shot"), R.id.layout_item);
        assertEquals("Add To Cart $8.50", text(root, R.id.btn_AddToCart));

        click(root, R.id.btn_AddToCart);
        waitForScreen(activity, MenuMainItemsFragment.class);
        JsonNode mods = server.cart("1001", 1).get("products").get(0).get("mods");
        assertEquals(2, mods.size());
        assertEquals("Add a Pastry", mods.get(0).get("modName").asText());
        // Butter is back among the combo picks because the restarted dialog began from the
        // defaults; Keep Cup, unchecked, is not on the line.
        assertEquals("[Butter, Muffin]", mods.get(0).get("modsInCombo").findValuesAsText("modName").toString());
        assertEquals("Extra Shot", mods.get(1).get("modName").asText());
        assertEquals(8.5, server.cart("1001", 1).get("totalInc").asDouble(), 0.001);
    }

    @Test
    public void anOptionGroupBelowItsMinimumKeepsTheItemOffTheCartUntilChosen() {
        startAsAlice();
        View root = openItem(openMenu(null, null), "Iced Tea").getView();
        click(root, R.id.btn_AddToCart);
        // Sweetener has nothing chosen, so the item is refused with this message and the server
        // cart stays empty.
        assertEquals("Sweetener requires minimum selection of 1", alertText());
        assertEquals(0, server.cart("1001", 1).get("products").size());
        // The positive button closes the alert before Honey is chosen.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(option(root, "Honey"), R.id.chk_modselect);
        // Add To Cart takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(root, R.id.btn_AddToCart);
        waitForScreen(activity, MenuMainItemsFragment.class);
        assertEquals("Iced Tea", server.cart("1001", 1).get("products").get(0).get("productName").asText());
    }
}
