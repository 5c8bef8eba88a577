/*
 * Loads the member's transactions for the last ten years and shows them in a vertical list, or
 * shows a no-transactions image when none come back. onActivityCreated runs initView and then
 * setTypeface, which both need the inflated view, then builds the date range and query string and
 * starts GetTransactionAPIService. The result is read from the shared
 * AppConstants.TransactionList, not from the callback's argument, and the callback decides which
 * of the list container or the empty image is visible.
 */
package com.jaldenex.s8demo.Fragments.Transaction;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.APIServices.Transaction.GetTransactionAPIService;
import com.jaldenex.s8demo.Adapters.TransactionAdapter;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

public class TransactionListFragment extends Fragment {
    private TextView tv_date, tv_store, tv_spend;
    private RecyclerView rv_list;
    private RelativeLayout rel_main;
    private ImageView img_notxn;
    private TransactionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transactionlist, container, false);
    }

    /**
     * Runs after onCreateView has returned, so getView() is non-null here, which initView relies
     * on.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        // Must follow initView, because setTypeface styles the header TextViews that initView
        // assigns.
        setTypeface();


        // Both dates use this yyyy-MM-dd pattern, which is the form sent as Startdate and EndDate.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());
        String formattedDate = simpleDateFormat.format(calendar.getTime());


        Calendar calendarnew = Calendar.getInstance();
        // Start date is the same day and month ten years back, so a date Y-M-D gives a start of
        // (Y-10)-M-D; a leap day rolls forward to the next valid date under the default lenient
        // Calendar.
        calendarnew.set(Calendar.YEAR, (calendarnew.get(Calendar.YEAR) - 10));
        String previousDate = simpleDateFormat.format(calendarnew.getTime());

        Log.e("End Date", formattedDate);
        Log.e("Start Date", previousDate);

        if (AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
            // Builds the query string only, beginning with "?"; the service receives it as the url
            // argument.
            String url = "?UID=" + AppConstants.BrandUID;

            String memberId = "&MemberID=" + AppConstants.memberID;

            String startDateStr = "&Startdate=" + previousDate;
            String endDateStr = "&EndDate=" + formattedDate;

            url = url + memberId + startDateStr + endDateStr;

            // The callback ignores its response argument and checks AppConstants.TransactionList,
            // so the list must be filled before this runs.
            GetTransactionAPIService transactionService = new GetTransactionAPIService(url, getActivity(), response -> {
                if (AppConstants.TransactionList.size() > 0) {
                    img_notxn.setVisibility(View.GONE);
                    rel_main.setVisibility(View.VISIBLE);

                    // A new adapter is built on every response, wrapping the shared list directly.
                    adapter = new TransactionAdapter(AppConstants.TransactionList);
                    rv_list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // The white background is set only when rows exist; in the empty case the
                    // container is hidden instead.
                    rel_main.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                } else {
                    img_notxn.setVisibility(View.VISIBLE);
                    rel_main.setVisibility(View.GONE);
                }
            }, true);
            transactionService.execute();
        } else {
            // Without a connection nothing is requested and the list keeps its layout defaults.
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title), getResources().getString(R.string.internet_msg), true, getResources().getString(R.string.dismiss));
        }

    }

    /**
     * Caches the row and header views, gives the RecyclerView a vertical, non-reversed
     * LinearLayoutManager, and sets the title in the host activity's tv_viewHeader, which must
     * exist in that activity's layout.
     */
    private void initView() {
        tv_date = Objects.requireNonNull(getView()).findViewById(R.id.tv_date);
        tv_store = getView().findViewById(R.id.tv_store);
        tv_spend = getView().findViewById(R.id.tv_spend);
        rv_list = getView().findViewById(R.id.rv_list);
        rel_main = getView().findViewById(R.id.rel_middle);
        img_notxn = getView().findViewById(R.id.img_notxn);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rv_list.setLayoutManager(linearLayoutManager);

        ((TextView) Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader)).setText("My Transactions");
    }

    /**
     * Loads the header font from assets, using the file name held in a string resource, and
     * applies it to the three column headings.
     */
    private void setTypeface() {
        Typeface font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.menufont));
        Typeface headerfont = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));

        tv_date.setTypeface(headerfont);
        tv_store.setTypeface(headerfont);
        tv_spend.setTypeface(headerfont);
    }
}
