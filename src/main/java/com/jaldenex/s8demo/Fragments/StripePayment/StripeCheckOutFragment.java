/*
 * Runs the card checkout screen. It shows the saved cart's location, total and GST, and lets the
 * user pick or add a card through a Stripe PaymentSession backed by a CustomerSession. Payment
 * goes ahead only after the terms checkbox is ticked. A pay tap first posts the terms acceptance
 * through TermsAndConditionAPIService, and its callback confirms the PaymentIntent, whose client
 * secret is held in AppConstants, using the chosen card. Stripe returns results through
 * onActivityResult, which passes each one either to the PaymentSession or to
 * PaymentResultCallback, which opens the success screen or shows a dialog. A five-minute timer and
 * a shared AppConstants flag checked in onResume both pop this screen off the back stack.
 */
package com.jaldenex.s8demo.Fragments.StripePayment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.APIServices.Ordering.TermsAndConditionAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Fragments.Ordering.PaymentSuccessfulFragment;
import com.jaldenex.s8demo.Models.StripePayment.myEphemeralKeyProviderClass;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.CustomerSession;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.PaymentSession;
import com.stripe.android.PaymentSessionConfig;
import com.stripe.android.PaymentSessionData;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.PaymentMethodsActivityStarter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class StripeCheckOutFragment extends Fragment {
    /**
     * Timeout in seconds before the screen pops itself. It is multiplied by 1000 when scheduled,
     * so 300 gives 300000 ms.
     */
    int seconds = 300;
    Button btn_pay, btn_AddCard;
    Timer timer;
    TextView txt_location_name, txt_totalAmount, txt_GST, tv_term, txt_cardnumer;
    CheckBox chk_tAndc;
    RecyclerView rv_list;
    /**
     * Set only by onPaymentSessionDataChanged when a card arrives. Pay stays disabled until then,
     * so through the normal UI this is filled in before confirmPayment reads its id.
     */
    PaymentMethod selectedPaymentMethod;
    CustomerSession _CustomerSession;
    LinearLayout layout_addCard, region_AddNewMethod;
    TextView btn_Edit;
    private PaymentSession paymentSession;
    /**
     * Created lazily in confirmPayment, so it stays null until the first pay attempt.
     * onActivityResult relies on that to decide whether a result can be a payment confirmation.
     */
    private Stripe stripe;
    /**
     * Time of the last accepted pay tap from elapsedRealtime. It starts at 0, so the first tap
     * normally passes the 5000 ms check.
     */
    private long mLastClickTime = 0;
    private long mLastClickTimeAdd = 0;
    /**
     * Mirrors the checkbox state and is read by the pay button handler.
     */
    public boolean isTermsAndConditionAccepted = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_checkout_cart, container, false);
    }

    /**
     * Wiring happens here rather than in onCreateView because initView finds the views through
     * getActivity() and not through the inflated view, so the layout must already be attached.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Pay starts disabled. onPaymentSessionDataChanged enables it once a card is selected.
        MakeButtonDisabled(true);
        tv_term.setOnClickListener(view -> {
            if (!AppConstants.BrandTAndCURL.equals("")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.BrandTAndCURL));
                Objects.requireNonNull(getActivity()).startActivity(browserIntent);
            }
        });

        // Initialise the CustomerSession with a new myEphemeralKeyProviderClass instance,
        // then create the PaymentSession

        CustomerSession.initCustomerSession(getActivity(), new myEphemeralKeyProviderClass(getActivity()));
        _CustomerSession = CustomerSession.getInstance();

        PaymentSessionConfig config = createPaymentSessionConfig();
        // The session is bound to this fragment, so the activities it starts return their results
        // to this fragment's onActivityResult.
        paymentSession = new PaymentSession(this, config);
        setupPaymentSession();

        // Unlike the add-card controls, Edit has no debounce.
        btn_Edit.setOnClickListener(view -> {
            launchPaymentMethodsActivity();
        });
        btn_AddCard.setOnClickListener(view -> {
            // TO Prevent  Quick User click on Add Button
            if (SystemClock.elapsedRealtime() - mLastClickTimeAdd < 2000) {
                return;
            }
            mLastClickTimeAdd = SystemClock.elapsedRealtime();
            launchPaymentMethodsActivity();
        });
        // Shares mLastClickTimeAdd with btn_AddCard, so a tap on either one blocks both for 2000
        // ms.
        layout_addCard.setOnClickListener(view -> {
            // TO Prevent  Quick User click on Card Layout
            if (SystemClock.elapsedRealtime() - mLastClickTimeAdd < 2000) {
                return;
            }
            mLastClickTimeAdd = SystemClock.elapsedRealtime();
            launchPaymentMethodsActivity();
        });

        // Runs after the box toggles, so the flag follows the checkbox's new state.
        chk_tAndc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    isTermsAndConditionAccepted = true;
                } else {
                    isTermsAndConditionAccepted = false;
                }
            }
        });

        // The query and request body are built once, when the view is set up. AcceptedDate
        // therefore records that moment, not the moment pay is tapped.
        String query = "?BrandCode=" + AppConstants.BrandCode;
        JSONObject postData = new JSONObject();
        try {
            postData.put("CartSummaryID", AppConstants.cartSummaryID);
            postData.put("MemberID", AppConstants.memberID);
            Date currentTime = Calendar.getInstance().getTime();
            // Local time with a numeric zone offset such as +1000 and no colon in it.
            postData.put("AcceptedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(currentTime));
            postData.put("GPSLatitude", AppConstants.memberLatitude);
            postData.put("GPSLongitude", AppConstants.memberLongitude);
        } catch (JSONException e) {
        }

        btn_pay.setOnClickListener(view -> {
            // TO Prevent  Quick User click on Button
            if (SystemClock.elapsedRealtime() - mLastClickTime < 5000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // The terms post happens first. The Stripe confirmation runs only inside the API
            // task's callback.
            if (isTermsAndConditionAccepted) {
                // The callback ignores its result. It confirms using the client secret stored in
                // AppConstants and the id of selectedPaymentMethod.
                TermsAndConditionAPIService task = new TermsAndConditionAPIService(query, getActivity(), postData, result -> {
                    confirmPayment(AppConstants.stripeClientSecret, selectedPaymentMethod.id); // Call Confirm Payment
                }, true);
                task.execute();
            } else {
                // Show Messages If T and C not accepted
                DialogManager.showDialog(getActivity(), getResources().getString(R.string.tcsNotAcceptedTitle),
                        getResources().getString(R.string.termdnotaccepted), true,
                        getResources().getString(R.string.ok));
            }
        });

        // Called once after 5 minutes, unless onDestroyView cancels it first
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not on the main thread.
                GoBackToLocationPageToRefresh();
            }
        }, seconds * 1000);
    }

    /**
     * The shared flag is set before the pop. If the pop throws and the exception is swallowed, for
     * example when no fragment manager is available, onResume tries again when this fragment comes
     * back.
     */
    private void GoBackToLocationPageToRefresh() {
        try {
            AppConstants.shouldGoBackToMapPage = true;
            getFragmentManager().popBackStack();
        } catch (Exception ex) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the pop while the shared flag is set, for example after the timeout fired while
        // the fragment was paused.
        if (AppConstants.shouldGoBackToMapPage) {
            GoBackToLocationPageToRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timeout belongs to this view. A new one starts when the view is created again.
        timer.cancel();
    }

    private void launchPaymentMethodsActivity() {
        // PaymentMethodsActivityStarter, This class goes to the given activity to create/select payment methods.
        // Once you are done with selecting or creating a payment method, user will be redirected to the activity
        // that started it.
        new PaymentMethodsActivityStarter(this).startForResult(new PaymentMethodsActivityStarter.Args.Builder().build());
    }

    /**
     * true greys out and disables pay. false enables it with a white label and picks
     * copperbackground only when BrandCode equals that one code, otherwise rounded_fpredbox.
     */
    private void MakeButtonDisabled(boolean isDisabled) {

        if (isDisabled) {

            btn_pay.setEnabled(false);
            btn_pay.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightgrey));
            btn_pay.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.disabled_button));

        } else {

            btn_pay.setEnabled(true);
            btn_pay.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            if (AppConstants.BrandCode.equals("220443")) {
                btn_pay.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.copperbackground));
            } else {
                btn_pay.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_fpredbox));
            }
        }
    }

    /**
     * Card-only config with no shipping steps and no Google Pay, so the session only collects a
     * payment method.
     */
    private static PaymentSessionConfig createPaymentSessionConfig() {

        return new PaymentSessionConfig.Builder()
                .setShippingInfoRequired(false)//We are not getting shipping information.
                .setShippingMethodsRequired(false)//We are not getting shipping methods.
                .setPaymentMethodTypes(Arrays.asList(PaymentMethod.Type.Card))
                .setShouldShowGooglePay(false)
                .build();
    }

    private void setupPaymentSession() {
        // The PaymentSession operations expect the result to be passed back to the payment session to be handled.
        // This is performed using the handlePaymentData method in your activity's onActivityResult override.
        paymentSession.init(new PaymentSession.PaymentSessionListener() {
            @Override
            public void onCommunicatingStateChanged(boolean isCommunicating) {
            }

            // errorMessage may be null, and it is passed straight to the dialog.
            public void onError(int errorCode, @Nullable String errorMessage) {
                // handle error using the errorCode and errorMessage here
                DialogManager.showDialog(getActivity(), "Error Code " + errorCode, errorMessage, true, getResources().getString(R.string.ok));
            }

            // A non-null card swaps the add-card prompt for the card summary and enables pay. A
            // null one only restores the prompt's visibility and leaves pay's enabled state and
            // selectedPaymentMethod as they were.
            public void onPaymentSessionDataChanged(PaymentSessionData data) {

                PaymentMethod paymentMethod = data.getPaymentMethod();
                if (paymentMethod != null) {

                    region_AddNewMethod.setVisibility(View.VISIBLE);
                    layout_addCard.setVisibility(View.GONE);
                    selectedPaymentMethod = paymentMethod;

                    // Shown as the brand code, a space and the last four digits, for example a
                    // brand code followed by 1234.
                    String cardBrand = paymentMethod.card.brand.getCode();
                    String last4 = paymentMethod.card.last4;
                    txt_cardnumer.setText(cardBrand + " " + last4);
                    MakeButtonDisabled(false);
                } else {
                    region_AddNewMethod.setVisibility(View.GONE);
                    layout_addCard.setVisibility(View.VISIBLE);
                }
            }
        });

        // By setting cart total we are just sending cart tota just for  our awareness
        paymentSession.setCartTotal((long) AppConstants.savedUserCartDetails.getCartDetails().getTotalInc());
    }

    /**
     * Reads the cart totals from AppConstants.savedUserCartDetails, which must be filled in before
     * this screen opens. Otherwise the formatting below fails.
     */
    private void initView() {

        btn_pay = Objects.requireNonNull(getActivity()).findViewById(R.id.btn_pay);
        btn_AddCard = Objects.requireNonNull(getActivity()).findViewById(R.id.tn_AddCardb);
        txt_location_name = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_location_name);
        txt_totalAmount = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_totalAmount);
        txt_GST = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_GST);
        chk_tAndc = Objects.requireNonNull(getActivity()).findViewById(R.id.chk_tAndc);
        rv_list = Objects.requireNonNull(getActivity()).findViewById(R.id.rv_list);
        layout_addCard = Objects.requireNonNull(getActivity()).findViewById(R.id.layout_addCard);
        region_AddNewMethod = Objects.requireNonNull(getActivity()).findViewById(R.id.region_AddNewMethod);
        btn_Edit = Objects.requireNonNull(getActivity()).findViewById(R.id.btn_Edit);
        txt_cardnumer = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_cardnumer);
        tv_term = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_term);

        // Rounds to two decimals, so 12.5 becomes 12.50. The default locale is used, so the
        // decimal separator may be a comma.
        String totalAmount = String.format("%.02f", AppConstants.savedUserCartDetails.getCartDetails().getTotalInc()); // triming string format to 02 digits
        String GST = String.format("%.02f", AppConstants.savedUserCartDetails.getCartDetails().getTotalTax());
        txt_location_name.setText(AppConstants.savedUserCartDetails.getCartDetails().getLocationName());
        txt_totalAmount.setText("$" + totalAmount);
        txt_GST.setText("$" + GST);

        // Starts with the add-card prompt. The session listener swaps it once a card is known.
        region_AddNewMethod.setVisibility(View.GONE);
        layout_addCard.setVisibility(View.VISIBLE);
    }

    // confirm pyament using COnfirmPaymentIntentParams then call confirm payment from Strip
    private void confirmPayment(String paymentIntentClientSecret, String paymentMethodID) {

        // Pairs the chosen card's id with the PaymentIntent client secret.
        ConfirmPaymentIntentParams confirmPaymentIntentParams = ConfirmPaymentIntentParams
                .createWithPaymentMethodId(paymentMethodID, paymentIntentClientSecret);

        try {
            if (stripe == null) {
                // The isStripeLive string resource chooses between the live and test publishable
                // keys. It is lowercased first, so TRUE and True also select live.
                String isLive = getResources().getString(R.string.isStripeLive).toLowerCase();
                String stripeKey = isLive.equals("true") ? getResources().getString(R.string.publishable_key_live) : getResources().getString(R.string.publishable_key);
                stripe = new Stripe(getActivity(), stripeKey);
            }
            // Confirmation may open an authentication screen. Either way the outcome comes back
            // through onActivityResult.
            stripe.confirmPayment(this, confirmPaymentIntentParams);
        } catch (Exception ex) {
            DialogManager.showDialog(getActivity(), "Error", "Error: " + ex.getMessage(), true, "OK");
        }
    }

    // When the resulting activity is closed, the resulting data is returned in onActivityResult() as data argument as key of resulting intent.
    // I have send the call back to Stripe class to if i am using the stripe class
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // handlePaymentData returns true when the result belongs to the PaymentSession. A null
        // intent skips the session, and any other result goes to Stripe as a possible payment
        // confirmation.
        boolean isPaymentSessionResult = data != null && paymentSession.handlePaymentData(requestCode, resultCode, data);
        if (isPaymentSessionResult) {
            paymentSession.handlePaymentData(requestCode, resultCode, data);
        } else if (stripe != null) {
            // Stripe parses the result and reports it to a new PaymentResultCallback, which gets
            // the current activity as its context.
            if (stripe.onPaymentResult(requestCode, data,
                    new PaymentResultCallback(getActivity()))) {
            }
        }

    }

    /**
     * Static, so it holds no reference to the fragment and keeps the activity context instead.
     * That context must be a FragmentContainerActivity for the success branches to cast it.
     */
    private static final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {

        Context mcontext;

        PaymentResultCallback(@NonNull Context context) {
            mcontext = context;
        }

        @Override
        public void onSuccess(@NonNull PaymentIntentResult result) {
            // If the result is successful
            final PaymentIntent paymentIntent = result.getIntent();
            final StripeIntent.Status status = paymentIntent.getStatus();
            // Succeeded and RequiresCapture both open the success screen. Canceled, and
            // RequiresPaymentMethod (the card was declined), show a dialog. Any other status
            // leaves the screen unchanged.
            if (status == StripeIntent.Status.Succeeded) {

                ((FragmentContainerActivity) mcontext).replaceFragment(mcontext, new PaymentSuccessfulFragment(), true, null);

            } else if (status == StripeIntent.Status.RequiresCapture) {

                ((FragmentContainerActivity) mcontext).replaceFragment(mcontext, new PaymentSuccessfulFragment(), true, null);

            } else if (status == StripeIntent.Status.Canceled || status == StripeIntent.Status.RequiresPaymentMethod) {

                // The last payment error is appended by string concatenation, so a null error
                // shows as the text null.
                DialogManager.showDialog(mcontext, "Payment Result", "Payment Filed" + paymentIntent.getLastPaymentError(), true, "OK");

            }
        }

        /**
         * Covers failures of the request itself. A declined card arrives in onSuccess with a
         * status instead.
         */
        @Override
        public void onError(@NonNull Exception e) {
            // Payment request failed - show the error
            DialogManager.showDialog(mcontext, "Exception Payment", "ErrornMessage: " + e.toString(), true, "OK");
        }
    }
}
