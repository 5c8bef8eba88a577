/*
 * Confirmation screen after payment. It reads the chosen location from AppConstants.LocationList
 * at index AppConstants.Pos and adds the payment GUID to the shared tracking list. It also runs a
 * countdown shown in txt_countdown. Tapping the phone number copies it to the clipboard, and the
 * directions button hands the address to a maps app through a geo URI. The countdown, the dismiss
 * button and onDestroyView share the one timer field.
 */
package com.jaldenex.s8demo.Fragments.Ordering;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Models.TrackOrderStatus;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Locale;
import java.util.Objects;

/**
 * Shown after payment. It displays the chosen location and returns to OrderStatusFragment after 10
 * seconds or when dismissed.
 */
public class PaymentSuccessfulFragment extends Fragment {
    TextView location_name, location_addressline1, location_addressline2, location_fulladdress, txt_phone;
    Button btn_GetDirections;
    TextView tv_distance, txt_countdown;
    Button btn_dismiss;
    /**
     * Kept in a field so that dismiss and onDestroyView can cancel the same countdown that
     * onActivityCreated starts.
     */
    CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment_successful, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Track this order's status
        TrackOrderStatus track = new TrackOrderStatus(AppConstants.paymentGUID, 6);
        AppConstants.OrderListToTrack.add(track);
        // Copies the shown number as plain text with the label "text" and shows a toast. Any
        // failure, such as the activity being gone, is swallowed.
        txt_phone.setOnClickListener(view -> {
            try {
                String phone = txt_phone.getText().toString();
                if (!phone.equals(null)) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", phone));
                    Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        });
        // Joins street, city, postcode and state with spaces, for example "1 Main St Springfield
        // 2000 NSW", into geo:0,0?q=. With 0,0 coordinates and a query, the maps app searches for
        // the address text.
        btn_GetDirections.setOnClickListener(view -> {
            //Opens the location in a maps app
            String location = AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress()
                    + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationCity()
                    + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode()
                    + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationState();
            String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", location);

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri)
            );
            Objects.requireNonNull(getActivity()).startActivity(intent);

        });

        // for count down
        timer = new CountDownTimer(10000, 1000) {
            @Override
            public void onFinish() {
                // If the activity is gone or the replacement throws, the error is swallowed and
                // the screen stays.
                try {
                    FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                    activity.replaceFragment(activity, new
                                    OrderStatusFragment(),
                            false, null);

                } catch (Exception e) {
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                final int seconds = (int) (millisUntilFinished / 1000);
                // new Handler() binds to the looper of the thread running onTick. The text update
                // is posted to run after the tick returns rather than inside it.
                Handler mainHandler = new Handler();
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        txt_countdown.setText(String.valueOf(seconds));
                    }
                };
                mainHandler.post(myRunnable);

            }
        }.start();

        // Dismiss goes to the order status list
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cancelling first stops onFinish from replacing the fragment a second time
                    // after dismiss has already done it.
                    timer.cancel();
                    FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                    activity.replaceFragment(activity, new
                                    OrderStatusFragment(),
                            false, null);
                } catch (Exception e) {
                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown belongs to this view. A new one starts when the view is created again.
        timer.cancel();
    }

    //initialising the views
    private void initView() {
        // Views are looked up through the activity rather than getView(), so the fragment's layout
        // must already be attached to the activity's hierarchy by onActivityCreated.
        location_name = Objects.requireNonNull(getActivity()).findViewById(R.id.location_name);
        location_addressline1 = Objects.requireNonNull(getActivity()).findViewById(R.id.location_address_line1);
        location_addressline2 = Objects.requireNonNull(getActivity()).findViewById(R.id.location_addressline2);
        location_fulladdress = Objects.requireNonNull(getActivity()).findViewById(R.id.location_fulladdress);
        txt_phone = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_phone);
        tv_distance = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_distance);
        btn_GetDirections = (Button) Objects.requireNonNull
                (getActivity()).findViewById(R.id.btn_GetDirections);
        txt_countdown = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_countdown);
        btn_dismiss = Objects.requireNonNull(getActivity()).findViewById(R.id.btn_dismiss);
        // Every field reads the same LocationList entry at AppConstants.Pos. The suburb, state and
        // postcode line is joined with spaces, and the distance gets a "km" suffix, so a distance
        // of 2.5 shows as 2.5km.
        location_name.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());
        location_addressline1.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress1());
        location_addressline2.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress2());
        String fulladdr = AppConstants.LocationList.get(AppConstants.Pos).getLocationSuburb() + " " +
                AppConstants.LocationList.get(AppConstants.Pos).getLocationState() + " " +
                AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode();
        location_fulladdress.setText(fulladdr);
        String phone = AppConstants.LocationList.get(AppConstants.Pos).getLocationPhoneNumber();
        txt_phone.setText(phone);
        String distance = AppConstants.LocationList.get(AppConstants.Pos).getDistance() + "km";
        tv_distance.setText(distance);
    }
}
