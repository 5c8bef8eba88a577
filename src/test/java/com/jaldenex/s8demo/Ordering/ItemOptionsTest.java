package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuModItemsFragment;
import com.jaldenex.s8demo.R;

import org.junit.Test;

public class ItemOptionsTest extends OrderingTest {

    /** The option row with this name, searched through the nested lists of each option group. */
    static View option(View root, String name) {
        RecyclerView groups = root.findViewById(R.id.rv_list);
        for (int g = 0; g < groups.getChildCount(); g++) {
            View found = row(groups.getChildAt(g).findViewById(R.id.rv_listmods), R.id.item_name, name);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void optionsQuantityAndInstructionsGoToTheServerCartAndTheBadge() {
        FragmentContainerActivity activity = startAsAlice();
        MenuMainItemsFragment menu = openMenu(activity, null, null, "City Central");
        MenuModItemsFragment item = openItem(activity, menu, "Flat White");
        View root = item.getView();
        assertEquals("Flat White", text(root, R.id.txt_prodname));
        click(option(root, "Soy"), R.id.rdb_modselect);
        click(option(root, "Extra Shot"), R.id.chk_modselect);
        click(root, R.id.incrementquantity);
        ((EditText) root.findViewById(R.id.txt_specialinstruction)).setText("extra hot please");
        assertEquals("Add To Cart $11.00", text(root, R.id.btn_AddToCart));

        click(root, R.id.btn_AddToCart);
        waitForScreen(activity, MenuMainItemsFragment.class);
        JsonNode line = server.cart("1001", 1).get("products").get(0);
        assertEquals("Flat White", line.get("productName").asText());
        assertEquals(2, line.get("quantity").asInt());
        assertEquals("extra hot please", line.get("specialInstructions").asText());
        assertEquals(2, line.get("mods").size());
        assertEquals(11.0, server.cart("1001", 1).get("totalInc").asDouble(), 0.001);
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_itemCount).equals("2"));
    }

    @Test
    public void modComboDialogsTakeAChoiceFromEachGroupIntoTheItem() {
        FragmentContainerActivity activity = startAsAlice();
        MenuModItemsFragment item = openItem(activity, openMenu(activity, null, null, "City Central"), "Classic Burger");
        View root = item.getView();
        click(option(root, "Make it a Meal"), R.id.addmodcombo);
        AlertDialog side = alert();
        assertEquals("NEXT", text(side.getWindow().getDecorView(), R.id.btn_AddToCart));
        click(row(side.findViewById(R.id.rv_list), R.id.item_name, "Garden Salad"), R.id.rdb_modselect);
        side.findViewById(R.id.btn_AddToCart).performClick();
        idle();
        AlertDialog drink = alert();
        assertEquals("ADD TO ITEM", text(drink.getWindow().getDecorView(), R.id.btn_AddToCart));
        click(row(drink.findViewById(R.id.rv_list), R.id.item_name, "Orange Juice"), R.id.rdb_modselect);
        drink.findViewById(R.id.btn_AddToCart).performClick();
        idle();
        assertEquals("Add To Cart $19.00", text(root, R.id.btn_AddToCart));

        click(root, R.id.btn_AddToCart);
        waitForScreen(activity, MenuMainItemsFragment.class);
        JsonNode line = server.cart("1001", 1).get("products").get(0);
        assertEquals(19.0, line.get("priceTotalInc").asDouble(), 0.001);
        JsonNode mealMod = line.get("mods").get(0);
        assertEquals("Make it a Meal", mealMod.get("modName").asText());
        assertEquals(2, mealMod.get("modsInCombo").size());
    }
}
