/*
 * Shows a list of placed orders, one row per OrderStatus, in a RecyclerView. onCreateViewHolder
 * inflates a row, and CustomViewHolder looks up its views once. onBindViewHolder fills those views
 * from the item at that position and attaches three click handlers: one copies the store phone
 * number, one requests an emailed receipt through EmailReceiptAPIService, and one opens a map
 * search for the store address. The list is held by reference, so setData only swaps it, and the
 * caller must notify the adapter for rows to redraw. The receipt handler reads the brand code,
 * member id and email from AppConstants when the button is tapped, not when the row is bound.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.APIServices.Ordering.EmailReceiptAPIService;
import com.jaldenex.s8demo.Models.OrderStatus;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.CustomViewHolder> {
    /**
     * Backing list, held by reference. getItem, getItemCount and binding all read it directly, so
     * a change to it shows only after the RecyclerView is notified.
     */
    private List<OrderStatus> mData;
    /**
     * Used for colors, the clipboard service, toasts, the receipt service and starting the map
     * activity.
     */
    private Context mContext;

    public OrderStatusAdapter(List<OrderStatus> data, Context context) {
        mData = data;
        this.mContext = context;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so a notify call is needed afterwards
     * for rows to refresh.
     */
    public void setData(List<OrderStatus> data) {
        this.mData = data;
    }

    public OrderStatus getItem(int position) {
        return mData.get(position);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_ attributes on the root of the row XML are not
        // applied, and the RecyclerView gives the row its default layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_order_status, null);
        CustomViewHolder cvh = new CustomViewHolder(view);
        cvh.setIsRecyclable(true);
        return cvh;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int position) {
        final OrderStatus orderStatus = mData.get(position);
        // For a cart summary id of 1234 this shows "Order#1234".
        customViewHolder.txt_OrderNumber.setText("Order#" +orderStatus.getCartSummaryRecId());
        // The payment date must contain a 'T'. Otherwise the array has a single element and index 1
        // fails. With limit 2, everything after the first 'T' stays in the second part, and only
        // that part is displayed.
        String datedata[] = orderStatus.getPaymentDate().split("T",2);
        customViewHolder.txt_OrderTime.setText("Placed at "+datedata[1]);
        customViewHolder.txt_pickup_location.setText(orderStatus.getLocationName());
        customViewHolder.location_address_line1.setText(orderStatus.getBusinessAddressLine1());
        customViewHolder.location_address_line2.setText(orderStatus.getBusinessAddressLine2());
        customViewHolder.tv_contact.setText(orderStatus.getBusinessPhone());
        // Copies the text the phone view currently shows, not a stored value, to the clipboard
        // under the label "text", then confirms with a toast. Any exception inside is swallowed.
        customViewHolder.tv_contact.setOnClickListener(v -> {
            try{
                String contact = customViewHolder.tv_contact.getText().toString();
                if(!contact.equals(null)){
                    ClipboardManager clipboard =(ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", contact);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, "Copied", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                //Ignore
            }
        });

        // 0: RejectedByStore 1: AcceptedByStore 2: PreparingFood 3: ReadyForPickup 4: CollectionComplete 5: RefundedByStore
        switch (orderStatus.getOrderStatusID()) {
            case 0:
                customViewHolder.progressbar.setProgress(0);
                customViewHolder.txt_Status.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                customViewHolder.txt_Status.setText("Store rejected the order. Order Refunded");
                break;
            case 1:
                // Each later stage sets the bar a quarter higher: 25, 50, 75, and then 100 once
                // the order is collected.
                customViewHolder.progressbar.setProgress(25);
                customViewHolder.txt_Status.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                customViewHolder.txt_Status.setText("Store accepted the order");
                break;
            case 2:
                customViewHolder.progressbar.setProgress(50);
                customViewHolder.txt_Status.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                customViewHolder.txt_Status.setText("Order is being prepared");
                break;
            case 3:
                customViewHolder.progressbar.setProgress(75);
                customViewHolder.txt_Status.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                customViewHolder.txt_Status.setText("Order is ready for pick up");
                break;
            case 4:
                customViewHolder.progressbar.setProgress(100);
                customViewHolder.txt_Status.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                customViewHolder.txt_Status.setText("Your order has been collected");
                break;
            // A refund shows the same empty bar, orange color and message as a rejection in case
            // 0.
            case 5: customViewHolder.progressbar.setProgress(0);
                customViewHolder.txt_Status.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                customViewHolder.txt_Status.setText("Store rejected the order. Order Refunded");
                break;
            // Any id outside 0 to 5 shows an empty bar and the waiting message.
            default:
                customViewHolder.progressbar.setProgress(0);
                // Every branch sets the color because rows are reused; without this, the orange
                // from a rejected order could stay on a reused row.
                customViewHolder.txt_Status.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                customViewHolder.txt_Status.setText("Waiting for store to accept your order");
                break;
        }

        // Sends BrandCode and MemberId in the query string, and the cart summary id and the saved
        // email in the JSON body. The response callback is empty, so this listener produces no
        // visible result. If building the body throws a JSONException, no request is sent.
        customViewHolder.btn_sendReceipt.setOnClickListener(v -> {
            String endPoint = "?BrandCode=" + AppConstants.BrandCode + "&MemberId=" + AppConstants.memberID;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cartSummaryRecId", orderStatus.getCartSummaryRecId());
                jsonObject.put("EmailAddress", AppConstants.email);
                new EmailReceiptAPIService(endPoint, mContext, jsonObject, response -> {}, true).execute();
            } catch (JSONException e) {
            }

        });

        customViewHolder.btn_GetDirections.setOnClickListener(v -> {
            // "geo:0,0?q=" asks the map app to search for the text instead of using fixed
            // coordinates. The address lines, post code and state are joined with single spaces and
            // encoded, so a '#' or '&' stays part of the query.
            String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", Uri.encode(orderStatus.getBusinessAddressLine1()+" "+orderStatus.getBusinessAddressLine2()+" "+orderStatus.getBusinessPostCode()+" "+orderStatus.getBusinessStateName()));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Throws NullPointerException if the adapter was built with a null context.
            Objects.requireNonNull(mContext).startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // The list must be set before the RecyclerView asks for a count.
        return mData.size();
    }

    /**
     * Holds the view references for one row, found once per inflated row so binding does not
     * search the view tree again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txt_OrderNumber;
        TextView txt_OrderTime;
        TextView txt_Status;
        TextView txt_pickup_location;
        /**
         * Declared as TextView, so the btn_sendReceipt view may be any TextView subclass in the
         * layout.
         */
        TextView btn_sendReceipt;
        TextView tv_contact;
        Button btn_GetDirections;
        ProgressBar progressbar;
        TextView location_address_line2,location_address_line1;

        CustomViewHolder(View itemView) {
            super(itemView);
            btn_sendReceipt=itemView.findViewById(R.id.btn_sendReceipt);
            btn_GetDirections=itemView.findViewById(R.id.btn_GetDirections);
            txt_OrderNumber = itemView.findViewById(R.id.txt_OrderNumber);
            txt_OrderTime = itemView.findViewById(R.id.txt_OrderTime);
            txt_Status = itemView.findViewById(R.id.txt_Status);
            txt_pickup_location = itemView.findViewById(R.id.txt_pickup_location);
            progressbar=itemView.findViewById(R.id.progressbar);
            location_address_line1=itemView.findViewById(R.id.location_address_line1);
            // The id for the second address line is location_addressline2, without the underscore
            // that the first line's id has.
            location_address_line2=itemView.findViewById(R.id.location_addressline2);
            tv_contact = itemView.findViewById(R.id.tv_contact);

        }
    }

}
