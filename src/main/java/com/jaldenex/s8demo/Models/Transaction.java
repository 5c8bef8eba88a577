/*
 * Holds one transaction record entirely as strings. The Transaction method stores storeName as
 * given, and stores transactionTotal and accruedPoints with everything from the first dot onward
 * dropped. Every other field is set only through its setter and stays null until then.
 */
package com.jaldenex.s8demo.Models;

import java.util.regex.Pattern;

public class Transaction {
    private String transactionID;
    private String transactionDate;
    private String cardNumber;
    private String storeName;
    private String transactionTotal;

    private String accruedPoints;
    private String productPoints;
    private String redeemedPoints;

    private String currentBalance;

    /**
     * Declared void, so this is an instance method, not a constructor. It runs only when called on
     * an object made with the default no-argument constructor, e.g. new
     * Transaction().Transaction(...).
     */
    public void Transaction(String storeName, String transactionTotal,String accruedPoints)
    {
        String[] amounts;
        // Null becomes "", so the split below cannot throw, and the stored value is the empty
        // string.
        if(accruedPoints == null)
        {
            accruedPoints = "";
        }
        // keep only the whole-number part of the value
        amounts = accruedPoints.split(Pattern.quote("."));
        // Worked cases: "12.75" splits to ["12","75"] and stores "12", and "40" gives one piece
        // and stays "40". ".5" gives ["","5"] and stores "". "12." gives ["12"] because split
        // drops trailing empty strings, so it stays "12.". "-3.9" becomes "-3", truncated, not
        // rounded.
        accruedPoints = (amounts.length > 1) ? amounts[0]: accruedPoints;

        this.accruedPoints = accruedPoints;
        this.storeName = storeName;

        if(transactionTotal == null)
        {
            transactionTotal = "";
        }
        // Pattern.quote makes the dot literal; an unquoted "." regex matches every character and
        // leaves no pieces.
        amounts = transactionTotal.split(Pattern.quote("."));
        transactionTotal = (amounts.length > 1) ? amounts[0]: transactionTotal;
        this.transactionTotal = transactionTotal;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTransactionTotal() {
        return transactionTotal;
    }

    public void setTransactionTotal(String transactionTotal) {
        this.transactionTotal = transactionTotal;
    }

    public String getAccruedPoints() {
        return accruedPoints;
    }

    public void setAccruedPoints(String accruedPoints) {
        this.accruedPoints = accruedPoints;
    }

    public String getRedeemedPoints() {
        return redeemedPoints;
    }

    public void setRedeemedPoints(String redeemedPoints) {
        this.redeemedPoints = redeemedPoints;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getProductPoints() {
        return productPoints;
    }

    public void setProductPoints(String productPoints) {
        this.productPoints = productPoints;
    }
}
