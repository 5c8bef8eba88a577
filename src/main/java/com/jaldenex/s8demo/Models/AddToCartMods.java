/*
 * A modifier on a cart product, used both as client-side selection state and as part of the
 * add-to-cart request that Jackson serializes. The ID, category, quantity, PLU, usage type and
 * nested ModsInCombo fields carry request annotations. The name, price increment, default, combo
 * and selection flags and the ModComboGroups list are annotated as ignored and back the selection
 * screens. ModsInCombo holds further AddToCartMods, so combo modifiers nest recursively.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class AddToCartMods {

    @JsonProperty("ModCategoryId")
    private int modCategoryID;

    @JsonProperty("ModID")
    private int modId;

    @JsonProperty("Quantity")
    private int quantity;

    @JsonProperty("ModPLU")
    private long modPLUNumber;

    /**
     * Display-only value; the request identifies the mod by ModID and ModPLU instead, and both
     * this field and its getter are marked ignored.
     */
    @JsonIgnore
    private String modName;

    @JsonIgnore
    private double priceInc;

    /**
     * Package-private with no annotation of its own; reads go through isChecked, which is marked
     * ignored.
     */
    boolean isChecked;

    @JsonIgnore
    private boolean isDefaultMod;

    @JsonIgnore
    private boolean isComboMod;

    @JsonIgnore
    private boolean isSelectionDone;

    /**
     * Starts empty, but the full constructor replaces it with whatever list is passed, including
     * null.
     */
    @JsonIgnore
    private List<ModComboGroups> modComboGroups = new ArrayList<>();

    /**
     * Starts as an empty list, so callers can add nested mods to it without first calling the
     * setter.
     */
    @JsonProperty("ModsInCombo")
    private List<AddToCartMods> modsInCombo = new ArrayList<>();

    /**
     * Stored as a long while the constructor takes an int, which is widened on assignment.
     */
    @JsonProperty("ItemUsageTypeID")
    private long itemUsageTypeID;

    public AddToCartMods() {
    }

    /**
     * Sets every field except isChecked, isSelectionDone and modsInCombo, which keep false, false
     * and the empty list. The PLU comes before quantity, and quantity and itemUsageTypeID are
     * adjacent ints, so swapping those two arguments still compiles.
     */
    public AddToCartMods(int modCategoryID, int modId, long modPLUNumber, int quantity, int itemUsageTypeID, String modName, double priceInc, boolean isDefaultMod, boolean isComboMod, List<ModComboGroups> modComboGroups) {
        this.modCategoryID = modCategoryID;
        this.modId = modId;
        this.modPLUNumber = modPLUNumber;
        this.quantity = quantity;
        this.itemUsageTypeID = itemUsageTypeID;
        this.modName = modName;
        this.priceInc = priceInc;
        this.isDefaultMod = isDefaultMod;
        this.isComboMod = isComboMod;
        this.modComboGroups = modComboGroups;
    }

    @JsonProperty("ModCategoryId")
    public int getModCategoryID() {
        return modCategoryID;
    }

    public void setModCategoryID(int modCategoryID) {
        this.modCategoryID = modCategoryID;
    }

    @JsonProperty("Quantity")
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @JsonProperty("ModPLU")
    public long getModPLUNumber() {
        return modPLUNumber;
    }

    public void setModPLUNumber(long modPLUNumber) {
        this.modPLUNumber = modPLUNumber;
    }

    @JsonIgnore
    public String getModName() {
        return modName;
    }

    public void setModName(String modName) {
        this.modName = modName;
    }

    @JsonIgnore
    public double getPriceInc() {
        return priceInc;
    }

    public void setPriceInc(double priceInc) {
        this.priceInc = priceInc;
    }

    @JsonIgnore
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isDefaultMod() {
        return isDefaultMod;
    }

    public void setDefaultMod(boolean defaultMod) {
        isDefaultMod = defaultMod;
    }

    public boolean isComboMod() {
        return isComboMod;
    }

    public void setComboMod(boolean comboMod) {
        isComboMod = comboMod;
    }

    public List<ModComboGroups> getModComboGroups() {
        return modComboGroups;
    }

    public void setModComboGroups(List<ModComboGroups> modComboGroups) {
        this.modComboGroups = modComboGroups;
    }

    @JsonProperty("ModID")
    public int getModId() {
        return modId;
    }

    public void setModId(int modId) {
        this.modId = modId;
    }

    @JsonProperty("ItemUsageTypeID")
    public long getItemUsageTypeID() {
        return itemUsageTypeID;
    }

    @JsonProperty("ModsInCombo")
    public List<AddToCartMods> getModsInCombo() {
        return modsInCombo;
    }

    public void setModsInCombo(List<AddToCartMods> modsInCombo) {
        this.modsInCombo = modsInCombo;
    }

    public boolean isSelectionDone() {
        return isSelectionDone;
    }

    public void setSelectionDone(boolean selectionDone) {
        isSelectionDone = selectionDone;
    }

    public void setItemUsageTypeID(long itemUsageTypeID) {
        this.itemUsageTypeID = itemUsageTypeID;
    }
}
