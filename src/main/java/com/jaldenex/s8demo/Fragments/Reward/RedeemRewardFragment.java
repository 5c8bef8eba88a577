/*
 * Reads a promotion code typed by the user, checks it locally, and, if the device is online, sends
 * it to the loyalty service; when the service calls back, the hosting FragmentContainerActivity
 * swaps in RewardAddedSuccessfullyFragment. onActivityCreated looks up the views, applies fonts
 * and then wires the redeem button, in that order, because the later steps use the fields initView
 * assigns. A shared tap timestamp throttles the button to one accepted tap per second. Before any
 * request is built, the local check rejects codes that are empty, longer than 16 characters, or
 * contain anything other than ASCII letters and digits.
 */
package com.jaldenex.s8demo.Fragments.Reward;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.APIServices.Reward.IssueLoyaltyProductByPromotionAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemRewardFragment extends Fragment {
    private EditText edt_code;
    private TextView tv_title,tv_title_2;
    private Button tv_redeem;
    /**
     * Uptime in milliseconds of the last accepted redeem tap, compared against the 1000 ms window
     * in the click handler.
     */
    private long mLastClickTime = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_redeem_code,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setTypeface();

        tv_redeem.setOnClickListener(v -> {
            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            // The stamp is taken before validation, so a rejected tap also starts a new one-second
            // window.
            mLastClickTime = SystemClock.elapsedRealtime();
            if(ValidateVoucherCode()){
                if(!AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity())))
                    DialogManager.showDialog(getActivity(),getResources().getString(R.string.internet_title),getResources().getString(R.string.internet_msg),false,getResources().getString(R.string.dismiss));
                else{
                    try {
                        JSONObject json = new JSONObject();
                        json.put("PromotionCode", edt_code.getText());
                        // The code travels in the JSON body, while the brand id goes in the query
                        // string, e.g. "?UID=" followed by AppConstants.BrandUID.
                        String query = "?UID="+AppConstants.BrandUID;
                        // The lambda is the service callback; it ignores the result value and only
                        // navigates to the success screen.
                        IssueLoyaltyProductByPromotionAPIService rewardAPIService = new IssueLoyaltyProductByPromotionAPIService
                                (query, json,getActivity(), result -> {
                                            ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(),new RewardAddedSuccessfullyFragment(),true,null);
                                        }

                                ,true);
                        rewardAPIService.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    /**
     * Worked cases: "ABC123" passes, "" fails the empty test, "ABC-123" fails on the hyphen, and a
     * 17-character code fails on length; each failure shows the same dialog and returns false.
     */
    private boolean ValidateVoucherCode() {
        boolean valid = true;
        if(edt_code.getText().toString().equals("") || edt_code.getText().toString().length() > 16 ||!isAlphaNumeric(edt_code.getText().toString())){
            DialogManager.showDialog(getActivity(),getActivity().getResources().getString(R.string.voucherRedeemFailedTitle), getActivity().getResources().getString(R.string.voucherRedeemFailedMSG),false,getActivity().getResources().getString(R.string.voucherRedeemFailedBtn));
            valid = false;
        }

        return valid;
    }

    /**
     * The pattern uses *, so it accepts the empty string, which is why ValidateVoucherCode tests
     * for emptiness separately; null returns false without matching.
     */
    public static boolean isAlphaNumeric(String s){
        return s != null && s.matches("^[a-zA-Z0-9]*$");
    }

    private void initView(){
        // The code field is looked up through the activity's view hierarchy, whereas the other
        // three views are looked up in this fragment's own view.
        edt_code = Objects.requireNonNull(getActivity()).findViewById(R.id.edt_code);
        tv_title = getView().findViewById(R.id.tv_title);
        tv_title_2 = getView().findViewById(R.id.tv_title_2);
        tv_redeem = getView().findViewById(R.id.tv_redeem);
    }
    /**
     * The heading font goes on the main title and the button, and the body font on the second
     * title.
     */
    private void setTypeface(){
        Typeface app_font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),
                getResources().getString(R.string.appfont));
        Typeface heading_font = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.fontheader));
        tv_title.setTypeface(heading_font);
        tv_title_2.setTypeface(app_font);
        tv_redeem.setTypeface(heading_font);
    }
}
