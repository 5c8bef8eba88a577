/*
 * Shows transactions as rows of store name, points rounded to a whole number, and a date
 * reformatted from the text the transaction carries. A row whose transaction date is null is
 * logged and left unbound.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Models.Transaction;
import com.jaldenex.s8demo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CustomViewHolder> {

    private List<Transaction> arrayList;

    public TransactionAdapter(List<Transaction> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout. cell_transaction, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        Transaction data = arrayList.get(position);

        // The early return comes before any setText, so the row's views are left as they are.
        if (null == data.getTransactionDate()){
            Log.e("Morgan", "Trying to add a transaction without a date");
            return;
        }

        holder.tv_storename.setText(data.getStoreName());
        // Points arrive as a string, are parsed as a float and rounded half up: "12.5" becomes 13
        // and "12.4" becomes 12. A non-numeric string throws NumberFormatException, and null
        // throws NullPointerException.
        String  points = String.valueOf(Math.round(Float.parseFloat(data.getProductPoints())));
        holder.tv_coins.setText(points);

        // Uses the default locale and lenient parsing, so an out-of-range field rolls over; month
        // 13, for example, becomes January of the next year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Only the part before 'T' is parsed as yyyy-MM-dd. It is then shown as dd/MM/yy, or as
        // sent when it does not parse.
        String receiptDate[] = data.getTransactionDate().split("T");
        Date date = null;
        try {
            // A string with no 'T' splits into one element, so index 0 is the whole date text.
            date = simpleDateFormat.parse(receiptDate[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yy");

        // Shows the raw text before 'T' when parsing failed and left date null.
        holder.tv_date.setText(date != null ? simpleDateFormat2.format(date) : receiptDate[0]);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return arrayList != null ? arrayList.size() : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder{

        TextView tv_date, tv_storename, tv_coins;

        CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_storename = itemView.findViewById(R.id.tv_storename);
            tv_coins = itemView.findViewById(R.id.tv_coins);
        }
    }
}
