/*
 * Drives the home screen. It fills a carousel and a promotions list from loyalty layout data,
 * refreshes the member's points and voucher badge, and routes to the walkthrough, the registration
 * screen, or a logged-in or logged-out home screen. onCreateView wires the list to an adapter over
 * the shared AppConstants.promotionItemList. onActivityCreated then either fetches the layout from
 * the server or parses a stored JSON response, and onResume refreshes the member. The static flags
 * showPopUP and isAlertShowing outlive any one instance, and the field isDateChangedToLogin
 * carries the day-change decision from onActivityCreated to RefreshPoints, which runs from
 * onResume.
 */
package com.jaldenex.s8demo.Fragments.Home;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.APIServices.User.LoginAPIService;
import com.jaldenex.s8demo.APIServices.User.LoyaltyLayoutAPIService;
import com.jaldenex.s8demo.APIServices.User.MemberRefreshAPIService;
import com.jaldenex.s8demo.APIServices.User.ResendEmail;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Adapters.ImagePromotionsRecyclerAdapter;
import com.jaldenex.s8demo.Fragments.UserManage.Register1Fragment;
import com.jaldenex.s8demo.Interfaces.VoucherCountChangedListener;
import com.jaldenex.s8demo.Models.PromotionItem;
import com.jaldenex.s8demo.Models.carouselPlayList;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.synnapps.carouselview.ViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the register row only; the scan button gets its own anonymous listener in
 * onActivityCreated.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

        private View view;
        private ImageView img_scan_home;
        private TextView tv_rewardCount;
        /**
         * Static, so it survives this fragment being replaced and recreated. When false, the next
         * logged-out onActivityCreated skips the sign-in toast once and sets the flag back to
         * true.
         */
        static boolean showPopUP = true;
        /**
         * Static guard shared by every MainFragment instance, so a refresh callback opens no
         * second email dialog while one is up. It is set to true when a dialog is shown and back
         * to false when either of its buttons is pressed.
         */
        static boolean isAlertShowing = false;
        RecyclerView list_ads;
        /**
         * Image URLs the carousel pages are drawn from. The literal "url" marks a placeholder page
         * that shows the bundled default image instead of loading anything.
         */
        List<String> carouselImageUrls = new ArrayList<>();
        /**
         * Shake animation, started on the scan button together with the sign-in toast.
         */
        Animation rotation;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                view = inflater.inflate(R.layout.fragment_main, container, false);
                list_ads = view.findViewById(R.id.list_ads);
                tv_rewardCount = view.findViewById(R.id.tv_rewardCount);
                view.findViewById(R.id.rel_register).setOnClickListener(this);
                // The shared lists are emptied on every view creation, so the adapter starts empty
                // until onActivityCreated refills them from the server, from the stored JSON, or
                // with the offline notice.
                AppConstants.promotionItemList.clear();
                AppConstants.carouselItemList.clear();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setRecycleChildrenOnDetach(false);
                list_ads.setLayoutManager(layoutManager);
                // The adapter is built over AppConstants.promotionItemList and is redrawn with
                // notifyDataSetChanged each time that list is refilled below.
                imagePromotionsRecyclerAdapter = new ImagePromotionsRecyclerAdapter(AppConstants.promotionItemList,getActivity());
                list_ads.setAdapter(imagePromotionsRecyclerAdapter);
                rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                return view;
        }

        /**
         * Passed to the logged-in and logged-out home fragments so they can have the badge
         * redrawn. It is assigned at the end of onActivityCreated, and both places that pass it
         * (the scan click and onResume) run after that.
         */
        VoucherCountChangedListener voucherCountChangedListener;
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                // The scan button and the carousel are looked up in the activity's view tree, not
                // in this fragment's view, so both ids must exist in the activity layout.
                img_scan_home = getActivity().findViewById(R.id.img_scan_home);
                // Local copy of the day-change decision. Unlike the field isDateChangedToLogin, it
                // is also set to true when the stored date cannot be parsed.
                boolean dateChangedToLogin = false;
                // The badge shows the active voucher count and is hidden at zero or below; the
                // same rule repeats in the listener and in both refresh callbacks.
                if(AppConstants.noOfActiveVouchers > 0) {
                        tv_rewardCount.setText(String.valueOf(AppConstants.noOfActiveVouchers));
                        tv_rewardCount.setVisibility(View.VISIBLE);
                }else {
                        tv_rewardCount.setVisibility(View.GONE);
                }

                img_scan_home.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                        // Cleared so that coming back to this screen from the scan
                                        // target skips the sign-in toast once.
                                        MainFragment.showPopUP = false;
                                        // A dummy card or an empty memberID counts as logged out.
                                        if (!AppConstants.useDummyCard && !(AppConstants.memberID.equals(""))) {
                                                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new LoggedInHomeFragment(voucherCountChangedListener), true, null);
                                        } else {

                                                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new LoggedOutHomeFragment(voucherCountChangedListener), true, null);
                                        }
                                }
                        }
                );
                final CarouselView carouselView = getActivity().findViewById(R.id.carouselView);
                carouselView.setIndicatorVisibility(View.GONE);
                carouselView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.brand_sub_theme_color));
                carouselView.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.defaultimage));

                if (AppConstants.isNetworkConnection(getActivity())) {
                        // The carousel is reloaded from the server once a day, otherwise the cached response is used
                        try {
                                String LastCarouselCheckedDate = Preferences.getValue_String(getActivity(), "Last_CarouselCheck_Date");
                                // A missing or malformed stored date throws ParseException, which
                                // the catch treats as a changed day so that the carousel is
                                // fetched.
                                Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(LastCarouselCheckedDate);
                                Date Current = Calendar.getInstance().getTime();
                                // Today's date is formatted and parsed back to drop the time of
                                // day, so compareTo returns 0 only when both dates fall on the
                                // same calendar day; comparing the raw Calendar time would almost
                                // never give 0.
                                String CurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(Current);
                                Date date2 = new SimpleDateFormat("yyyy-MM-dd").parse(CurrentDate);

                                int LastCheckVsToday = date2.compareTo(date1);

                                // Any difference, earlier or later, counts as a new day. The field
                                // copy tells RefreshPoints in onResume to run a full login instead
                                // of a member refresh.
                                if (LastCheckVsToday != 0) {
                                        //Date has Changed
                                        isDateChangedToLogin = true;
                                        dateChangedToLogin = true;
                                } else {
                                        isDateChangedToLogin = false;
                                        dateChangedToLogin = false;
                                }
                        } catch (ParseException pe) {
                                // Only the local flag is set here, so the field keeps its previous
                                // value and RefreshPoints does not switch to a login in this case.
                                dateChangedToLogin = true;
                        }
                        String value_carouselResponse = "";
                        boolean isLocalCarouselResponseEmpty = false;
                        try {
                                // Any exception while reading the stored response, including a
                                // null value failing equals, is treated as an empty cache.
                                value_carouselResponse = Preferences.getValue_String(getActivity(), "Carousel_JSON_Response");
                                isLocalCarouselResponseEmpty = value_carouselResponse.equals("");
                        } catch (Exception e) {
                                isLocalCarouselResponseEmpty = true;
                        }
                        // The server is asked when the day has changed or no response is stored;
                        // otherwise the stored JSON is parsed locally.
                        if (dateChangedToLogin || isLocalCarouselResponseEmpty) {
                                String Brand = "?BrandCode=" + AppConstants.BrandCode;
                                LoyaltyLayoutAPIService loyaltyLayoutAPIService = new LoyaltyLayoutAPIService(getActivity(), Brand, new LoyaltyLayoutAPIService.OnResultReceived() {
                                        @Override
                                        public void onResult(String strResult) {
                                                // Rebuilds the URL list from
                                                // AppConstants.carouselItemList as it stands when
                                                // the callback runs. For example, three carousel
                                                // entries give three URLs and a page count of three.
                                                carouselImageUrls.clear();
                                                for (carouselPlayList carousel : AppConstants.carouselItemList) {
                                                        String Image = carousel.getMediaImageURL();
                                                        carouselImageUrls.add(Image);
                                                }
                                                // The page count is set only after the URL list is
                                                // rebuilt, because the image listener indexes into
                                                // that list by position.
                                                carouselView.setPageCount(carouselImageUrls.size());
                                                // The promotions list is redrawn here too, since the
                                                // adapter is built over the shared list that this
                                                // load refills.
                                                imagePromotionsRecyclerAdapter.notifyDataSetChanged();
                                        }
                                }, true);
                                loyaltyLayoutAPIService.execute();
                        } else {
                                // Parsing refills both shared lists before the URLs are rebuilt
                                // from them. If parsing fails part way, the carousel shows only
                                // the items added before the failure.
                                ReadCarouselAPIResponseJSON(value_carouselResponse);
                                carouselImageUrls.clear();
                                for (carouselPlayList carousel : AppConstants.carouselItemList) {
                                        String Image = carousel.getMediaImageURL();
                                        carouselImageUrls.add(Image);
                                }
                                // Same rebuild and redraw as in the network callback.
                                carouselView.setPageCount(carouselImageUrls.size());
                                imagePromotionsRecyclerAdapter.notifyDataSetChanged();
                        }
                }else{
                        // Offline, the screen gets one placeholder page and one notice row, both
                        // using the "url" marker in place of real images.
                        carouselImageUrls.add("url");
                        carouselView.setPageCount(1);
                        PromotionItem item = new PromotionItem();
                        item.setDescription("It appears that your device is not connected to the internet.");
                        item.setHeading("No Internet Connection");
                        item.setLinkOutURL("");
                        item.setThumbnailImageURL("url");
                        item.setMediaImageURL("url");
                        AppConstants.promotionItemList.add(item);
                        imagePromotionsRecyclerAdapter.notifyDataSetChanged();

                }

                // Builds each carousel page as a full-width, centre-cropped ImageView with the
                // theme colour behind it.
                carouselView.setViewListener(new ViewListener() {
                        @Override
                        public View setViewForPosition(int position) {
                                ImageView mImage = new ImageView(getActivity());
                                mImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                mImage.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.brand_sub_theme_color));
                                return mImage;
                        }

                });

                carouselView.setImageListener(new ImageListener() {
                        @Override
                        public void setImageForPosition(int position, ImageView imageView) {
                                // The bound check stops a page from reading past the list if the
                                // page count and the URL list disagree; such a page is left unset.
                                if (position < carouselImageUrls.size()) {
                                        String image = carouselImageUrls.get(position);
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        // The placeholder marker maps to the bundled default
                                        // image; any other value is loaded by Picasso.
                                        if(image.equals("url")){
                                                imageView.setImageResource(R.drawable.defaultimage);
                                        }else {
                                                Picasso.get().load(image).into(imageView);
                                        }
                                }
                        }
                });

                // The walkthrough opens only while the preference is unset. The preference is
                // written straight after the replace, so the walkthrough counts as done even if
                // the user leaves it part way.
                if (!Preferences.getValue_Boolean(getActivity(), "is_walkthrough_done", false)) {

                        ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new Walkthrough1Fragment(), true, null);
                        Preferences.setValue_Boolean(getActivity(), "is_walkthrough_done", true);

                } else {
                        // Logged-out users get a custom toast and a shaking scan button, unless
                        // showPopUP was cleared by a scan tap or a new registration. In that case
                        // the toast is skipped this once and the flag is set back to true.
                        if (AppConstants.memberID.equals("")) {
                                if (showPopUP) {
                                        LayoutInflater inflater = getLayoutInflater();
                                        // Inflated against the container found in this fragment's
                                        // own view; requireNonNull throws if getView() returns
                                        // null.
                                        View layout = inflater.inflate(R.layout.custom_toast_view,
                                                Objects.requireNonNull(getView()).findViewById(R.id.custom_toast_container));
                                        Typeface mtf = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.fontheader));
                                        TextView text = layout.findViewById(R.id.toast_text);
                                        String textShow = getResources().getString(R.string.toast);
                                        text.setTypeface(mtf);
                                        text.setText(textShow);
                                        Toast toast = new Toast(getActivity());
                                        // Placed at the bottom of the screen, raised by 150
                                        // pixels.
                                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.setView(layout);
                                        toast.show();
                                        // The shake runs only alongside the toast.
                                        img_scan_home.setAnimation(rotation);
                                        img_scan_home.getAnimation().start();
                                } else {
                                        MainFragment.showPopUP = true;
                                }
                        }
                        // Checked only when the walkthrough is not being opened. The flag is
                        // cleared before the dialog is built, so the failure is reported once; an
                        // IllegalStateException from showing the dialog is only logged.
                        if(AppConstants.isAuthenticationFailed) {
                                AppConstants.isAuthenticationFailed = false;
                                try {
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                                        dialogBuilder.setTitle(R.string.loginFailTitle1);
                                        dialogBuilder.setMessage(R.string.loginFailMessage1);
                                        dialogBuilder.setCancelable(false);
                                        dialogBuilder.setPositiveButton(R.string.loginFailButton1, (dialog, which) -> dialog.dismiss());
                                        dialogBuilder.show();
                                } catch (IllegalStateException ex) {
                                        Log.e("IllegalStateException", ex.getMessage());
                                }
                        }
                }
                // Redraws the badge from AppConstants.noOfActiveVouchers with the same rule as
                // above, for the home fragments that receive this listener.
                voucherCountChangedListener = new VoucherCountChangedListener() {
                        @Override
                        public void onVoucherCountChangedListener() {
                               if(AppConstants.noOfActiveVouchers > 0) {
                                        tv_rewardCount.setText(String.valueOf(AppConstants.noOfActiveVouchers));
                                        tv_rewardCount.setVisibility(View.VISIBLE);
                                }else {
                                        tv_rewardCount.setVisibility(View.GONE);
                                }
                        }
                };
        }
        /**
         * Fills AppConstants.promotionItemList from "informationTableList" and
         * AppConstants.carouselItemList from "carouselPlayList". If the text is not JSON or either
         * array is missing, it throws before the lists are cleared. A missing field inside an item
         * throws part way, leaving the items read so far. Every JSONException is swallowed, so
         * callers see a failure only as shorter or unchanged lists.
         */
        private void ReadCarouselAPIResponseJSON(String response) {
                try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray carouselArray = new JSONArray();
                        JSONArray promotionsArray = new JSONArray();
                        carouselArray = jsonObject.getJSONArray("carouselPlayList");
                        promotionsArray = jsonObject.getJSONArray("informationTableList");
                        AppConstants.promotionItemList.clear();
                        AppConstants.carouselItemList.clear();
                        // Promotions are read only when the promotions array has entries; an empty
                        // array leaves the promotions list empty.
                        if (carouselArray != null && promotionsArray.length() > 0) {
                                for (int i = 0; i < promotionsArray.length(); i++) {
                                        JSONObject jsonObject1 = promotionsArray.getJSONObject(i);
                                        PromotionItem item = new PromotionItem();
                                        item.setDescription(jsonObject1.getString("description"));
                                        item.setHeading(jsonObject1.getString("heading"));
                                        item.setLinkOutURL(jsonObject1.getString("linkOutURL"));
                                        item.setThumbnailImageURL(jsonObject1.getString("thumbnailImageURL"));
                                        item.setMediaImageURL(jsonObject1.getString("mediaImageURL"));
                                        AppConstants.promotionItemList.add(item);
                                }
                        }
                        // Carousel entries keep only their media and thumbnail image URLs.
                        if(promotionsArray != null && carouselArray.length() > 0){
                                for(int i = 0; i < carouselArray.length(); i++){
                                        JSONObject jsonObject1 = carouselArray.getJSONObject(i);
                                        carouselPlayList carousel = new carouselPlayList();
                                        carousel.setMediaImageURL(jsonObject1.getString("mediaImageURL"));
                                        carousel.setThumbnailImageURL(jsonObject1.getString("thumbnailImageURL"));
                                        AppConstants.carouselItemList.add(carousel);
                                }
                        }
                } catch (JSONException jsonException) {

                }
        }

        /**
         * Created in onCreateView and notified from onActivityCreated and from the layout
         * callback.
         */
        ImagePromotionsRecyclerAdapter imagePromotionsRecyclerAdapter;
        @Override
        public void onResume() {
                super.onResume();

                // Points are refreshed only for a real logged-in member while a connection is
                // available.
                if (!(AppConstants.memberID.equals("")) && !AppConstants.useDummyCard
                        && AppConstants.isNetworkConnection(getActivity())) {
                        RefreshPoints();
                }
                // After a registration, the screen forwards to the logged-in home and suppresses
                // the sign-in toast for the next return here.
                if(AppConstants.isNewRegistration) {
                        showPopUP = false;
                        ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new LoggedInHomeFragment(voucherCountChangedListener), true, null);
                }
        }

        /**
         * Set by the day check in onActivityCreated and read by RefreshPoints. When true, the next
         * refresh is a full login, after which the flag is reset so later resumes use the member
         * refresh.
         */
        boolean isDateChangedToLogin = false;
        private void RefreshPoints() {
                // Builds "?UID=<uid>&Username=<u>&Password=<p>". Username and password are
                // URI-encoded, so "a b" becomes "a%20b", while the UID is used as it is.
                String UID = "?UID=" + AppConstants.BrandUID;
                String Username = UID + "&Username=" + Uri.encode(AppConstants.memberUsername);
                String loginParam = Username + "&Password=" + Uri.encode(AppConstants.memberPassword);
                if (!isDateChangedToLogin) {
                        MemberRefreshAPIService memberRefreshAPIService = new MemberRefreshAPIService(getActivity(), loginParam, new MemberRefreshAPIService.OnResultReceived() {
                                @Override
                                public void onResult(String strResult) {
                                        // Both callbacks redraw the badge from
                                        // AppConstants.noOfActiveVouchers. Then, unless a dialog
                                        // is already up and only when ShowResendAlert is set, they
                                        // run the email check.
                                        if(AppConstants.noOfActiveVouchers > 0) {
                                                tv_rewardCount.setText(String.valueOf(AppConstants.noOfActiveVouchers));
                                                tv_rewardCount.setVisibility(View.VISIBLE);
                                        }else {
                                                tv_rewardCount.setVisibility(View.GONE);
                                        }
                                        if (!isAlertShowing) {
                                                if(AppConstants.ShowResendAlert) {
                                                        EmailAuthenticationCheck();
                                                }
                                        }
                                }
                        }, false, false);
                        memberRefreshAPIService.execute();
                } else {
                        // Reset before the login starts, so the next resume runs a member refresh
                        // rather than another login.
                        isDateChangedToLogin = false;
                        LoginAPIService loginAPIService = new LoginAPIService(getActivity(), loginParam, true, new LoginAPIService.OnResultReceived() {
                                @Override
                                public void onResult(String strResult) {
                                        if(AppConstants.noOfActiveVouchers > 0) {
                                                tv_rewardCount.setText(String.valueOf(AppConstants.noOfActiveVouchers));
                                                tv_rewardCount.setVisibility(View.VISIBLE);
                                        }else {
                                                tv_rewardCount.setVisibility(View.GONE);
                                        }
                                        if (!isAlertShowing) {
                                                if(AppConstants.ShowResendAlert) {
                                                        EmailAuthenticationCheck();
                                                }
                                        }
                                }
                        }, true, true, null);
                        loginAPIService.execute();
                }
        }

        /**
         * Shows a non-cancellable email verification dialog when isEmailAuthenticated is "false",
         * or otherwise when isEmailChanged is "true"; the unverified case is checked first. Each
         * dialog offers Resend, which requests its own ResendType, and OK, and both buttons clear
         * isAlertShowing.
         */
        private void EmailAuthenticationCheck() {
                // Home was left before the refresh replied; the next visit's refresh asks again
                if (getActivity() == null) return;

                try {
                        if (AppConstants.isEmailAuthenticated.equals("false")) {

                                isAlertShowing = true;
                                String emailAuthenticationText = "To complete your registration, click the link in the email sent to " + AppConstants.email;
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                                builder1.setTitle("Email Authentication");
                                builder1.setMessage(emailAuthenticationText);
                                builder1.setCancelable(false);

                                builder1.setNeutralButton(
                                        "Resend",
                                        new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                        try {
                                                                JSONObject jsonData = new JSONObject();
                                                                String UID = "?UID=" + AppConstants.BrandUID;
                                                                // The resend query is
                                                                // "?UID=…&MemberID=…&MemberUID=…&ResendType=activationOffer".
                                                                // No part is encoded, and the service's result is
                                                                // ignored.
                                                                String MemberID = UID + "&MemberID=" + AppConstants.memberID;
                                                                String MemberUID = MemberID + "&MemberUID=" + AppConstants.memberUID;
                                                                String resendParam = MemberUID + "&ResendType=activationOffer";
                                                                ResendEmail resendemailAPIService = new ResendEmail(resendParam, jsonData, getActivity(), new ResendEmail.OnResultReceived() {
                                                                        @Override
                                                                        public void onResult(String strResult) {

                                                                        }
                                                                });
                                                                resendemailAPIService.execute();
                                                        } catch (Exception ex) {

                                                        }
                                                        // Cleared even when the request could not be
                                                        // started, so a later refresh can prompt again.
                                                        isAlertShowing = false;
                                                        dialog.dismiss();
                                                }
                                        });
                                builder1.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                        isAlertShowing = false;
                                                        dialog.dismiss();
                                                }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                        } else if (AppConstants.isEmailChanged.equals("true")) {
                                isAlertShowing = true;
                                String emailAuthenticationText = "To complete your registration, click the link in the email sent to " + AppConstants.email;
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                                builder1.setTitle("Email Authentication");
                                builder1.setMessage(emailAuthenticationText);
                                builder1.setCancelable(false);

                                builder1.setNeutralButton(
                                        "Resend",
                                        new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                        try {
                                                                JSONObject jsonData = new JSONObject();
                                                                String UID = "?UID=" + AppConstants.BrandUID;
                                                                String MemberID = UID + "&MemberID=" + AppConstants.memberID;
                                                                String MemberUID = MemberID + "&MemberUID=" + AppConstants.memberUID;
                                                                // Same request as above, but with
                                                                // ResendType=emailChange.
                                                                String resendParam = MemberUID + "&ResendType=emailChange";
                                                                ResendEmail resendemailAPIService = new ResendEmail(resendParam, jsonData, getActivity(), new ResendEmail.OnResultReceived() {
                                                                        @Override
                                                                        public void onResult(String strResult) {

                                                                        }
                                                                });
                                                                resendemailAPIService.execute();
                                                        } catch (Exception ex) {

                                                        }
                                                        isAlertShowing = false;
                                                        dialog.dismiss();
                                                }
                                        });
                                builder1.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                        isAlertShowing = false;
                                                        dialog.dismiss();
                                                }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                        }
                } catch (IllegalStateException ex) {
                        Log.e("IllegalStateException", ex.getMessage());
                }
        }

        /**
         * Only the register row is handled; any other id falls through the switch and does
         * nothing.
         */
        @Override
        public void onClick(View view) {
                FragmentContainerActivity activity = ((FragmentContainerActivity) getActivity());
                switch (view.getId()) {
                        case R.id.rel_register:
                                activity.replaceFragment(getActivity(), new Register1Fragment(), true, null);
                                break;
                }
        }
}
