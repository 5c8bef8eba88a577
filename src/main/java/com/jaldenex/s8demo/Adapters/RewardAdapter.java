/*
 * Shows loyalty rewards as voucher cards in a RecyclerView. For each reward, onBindViewHolder
 * parses either the redeemed date or the expiry date. It compares that date with the current time
 * to decide whether an unredeemed reward has expired. It then picks a voucher image by reward id
 * from one of three sets (redeemed, expired or active), using a default image for ids not listed.
 * The date line reads "Redeemed on", "Expired on" or "Expires on" with a dd/MM/yy date, and only
 * active cards get a tap handler that explains how to redeem.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Models.Reward;
import com.jaldenex.s8demo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.CustomViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<Reward> arrayList;
    private Context mContext;

    public RewardAdapter(Context context, List<Reward> arrayList) {
        this.arrayList = arrayList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_reward, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int position) {
        final Reward reward = arrayList.get(position);
        customViewHolder.tv_exname.setText(reward.getRewardNameExternal());
        customViewHolder.tv_rename.setText(reward.getRewardName());
        String rewardID = reward.getRewardID();
        // Only a starting value, since every branch below sets its own image.
        int resourceId = R.drawable.lp_default;
        Date expday = null;
        boolean isExpired = false;
        try {

            // Only the exact text "true" counts as redeemed; the comparison is case-sensitive, so
            // "True" or any other value does not.
            if (reward.getIsRedeemed().equals("true")) {
                SimpleDateFormat input1
                        = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // For a redeemed reward, expday holds the redeemed date. It is used only for the
                // date text, because the redeemed branch below never reads isExpired.
                expday = input1.parse(reward.getRedeemedDate());
            } else {
                SimpleDateFormat input1
                        = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                expday = input1.parse(reward.getExpiryDate());
            }
            Date curddate = Calendar.getInstance().getTime();
            SimpleDateFormat input2
                    = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Formatting the current time and parsing it back drops the milliseconds, so a reward
            // that expires in the current second still counts as active. For example, 10:00:00.750
            // becomes 10:00:00 and compares equal to an expiry of 10:00:00.
            String curdformatted = input2.format(curddate);
            SimpleDateFormat input3
                    = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date finalcurrdate = input3.parse(curdformatted);
            int dateComparisonResult = finalcurrdate.compareTo(expday);

            // Any other result means the current time is after the date, so the reward has
            // expired.
            if ((dateComparisonResult==0)||(dateComparisonResult==-1)) {  //0- means same time -1 means current date comes before enddate
                isExpired = false;
            }
            else {
                isExpired = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that cannot be parsed counts as expired, and is shown as sent.
            isExpired = true;
        }
        // Turns the parsed date into day/month/two-digit-year text.
        SimpleDateFormat output
                = new SimpleDateFormat("dd/MM/yy");
        final String finaldate;
        // Redeemed takes priority over expiry: a redeemed reward always gets a redeemed image,
        // whatever its date.
        if (reward.getIsRedeemed().equals("true")) {
            switch (rewardID) {
                case "LP4":
                    resourceId = R.drawable.lp4_redeemed;
                    break;
                case "LP3":
                    resourceId = R.drawable.lp3_redeemed;
                    break;
                case "LP1":
                    resourceId = R.drawable.lp1_redeemed;
                    break;
                case "LP21":
                    resourceId = R.drawable.lp21_redeemed;
                    break;
                case "LP22":
                    resourceId = R.drawable.lp22_redeemed;
                    break;
                case "LP23":
                    resourceId = R.drawable.lp23_redeemed;
                    break;
                case "LP24":
                    resourceId = R.drawable.lp24_redeemed;
                    break;
                case "LP25":
                    resourceId = R.drawable.lp25_redeemed;
                    break;
                case "LP18":
                    resourceId = R.drawable.lp18_redeemed;
                    break;
                default:
                    resourceId = R.drawable.lp_redeemed_default;
                    break;
            }
            // If the date did not parse, the raw redeemed-date string is shown instead.
            finaldate = expday != null ? output.format(expday) : reward.getRedeemedDate();
            customViewHolder.tv_redeemdate.setText("Redeemed on " + finaldate);
        } else if (isExpired) {
            switch (rewardID) {
                case "LP4":
                    resourceId = R.drawable.lp4_expired;
                    break;
                case "LP3":
                    resourceId = R.drawable.lp3_expired;
                    break;
                case "LP1":
                    resourceId = R.drawable.lp1_expired;
                    break;
                case "LP21":
                    resourceId = R.drawable.lp21_expired;
                    break;
                case "LP22":
                    resourceId = R.drawable.lp22_expired;
                    break;
                case "LP23":
                    resourceId = R.drawable.lp23_expired;
                    break;
                case "LP24":
                    resourceId = R.drawable.lp24_expired;
                    break;
                case "LP25":
                    resourceId = R.drawable.lp25_expired;
                    break;
                case "LP18":
                    resourceId = R.drawable.lp18_expired;
                    break;
                default:
                    resourceId = R.drawable.lp_expired_default;
                    break;
            }
            finaldate = expday != null ? output.format(expday) : reward.getExpiryDate();
            customViewHolder.tv_redeemdate.setText("Expired on " + finaldate);
        } else {
            switch (rewardID) {
                case "LP4":
                    resourceId = R.drawable.lp4;
                    break;
                case "LP3":
                    resourceId = R.drawable.lp3;
                    break;
                case "LP1":
                    resourceId = R.drawable.lp1;
                    break;
                case "LP21":
                    resourceId = R.drawable.lp21;
                    break;
                case "LP22":
                    resourceId = R.drawable.lp22;
                    break;
                case "LP23":
                    resourceId = R.drawable.lp23;
                    break;
                case "LP24":
                    resourceId = R.drawable.lp24;
                    break;
                case "LP25":
                    resourceId = R.drawable.lp25;
                    break;
                case "LP18":
                    resourceId = R.drawable.lp18;
                    break;
                default:
                    resourceId = R.drawable.lp_default;
                    break;
            }
            // Active cards are the only ones that set this listener.
            customViewHolder.iv_voucher.setOnClickListener(v -> {
                DialogManager.showDialog(mContext, "Redeeming Your Rewards", "To redeem reward please scan your barcode in the store.", true, "Ok");
            });
            // expday is non-null here, because this branch needs isExpired to be false, and that
            // happens only after both parses succeed.
            finaldate = output.format(expday);
            customViewHolder.tv_redeemdate.setText("Expires on " + finaldate);
        }
        customViewHolder.iv_voucher.setImageResource(resourceId);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list on screen instead of an exception.
        return (arrayList != null ? arrayList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tv_exname;
        TextView tv_rename;
        TextView tv_redeemdate;
        TextView tv_baketheworld;
        ImageView iv_voucher;

        CustomViewHolder(View convertView) {
            super(convertView);
            tv_exname = convertView.findViewById(R.id.tv_exname);
            tv_rename = convertView.findViewById(R.id.tv_rename);
            tv_redeemdate = convertView.findViewById(R.id.tv_redeemdate);
            tv_baketheworld = convertView.findViewById(R.id.tv_baketheworld);
            iv_voucher = convertView.findViewById(R.id.iv_voucher);
            // The fonts are loaded from assets, by file names taken from string resources, each
            // time a holder is created.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.menufont));
            Typeface font2 = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.buttonfont));
            tv_rename.setTypeface(font);
            tv_exname.setTypeface(font2);
            tv_baketheworld.setTypeface(font);

            // The reward name shrinks to fit its box, from 100dp down to 8dp in 1dp steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_rename, 8, 100, 1, TypedValue.COMPLEX_UNIT_DIP);
        }
    }
}
