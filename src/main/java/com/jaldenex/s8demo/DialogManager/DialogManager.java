/*
 * Static helpers that show non-cancelable alert dialogs. Confirming either one pops the back stack
 * of the activity's support fragment manager when isOnHomeScreen is false. The logout variant
 * first clears the stored member id, the logged-in flag in Preferences and the static
 * AppConstants.memberID. An IllegalStateException while showing is logged, not thrown.
 */
package com.jaldenex.s8demo.DialogManager;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

public class DialogManager {

    /**
     * context has to be an AppCompatActivity when isOnHomeScreen is false, because the button
     * handler casts it. The dialog uses the AlertDialogDanger style.
     */
    public static void showDialog(Context context, String title, String message, boolean isOnHomeScreen, String btnPositiveTitle) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogDanger);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(btnPositiveTitle, (dialog, id) -> {
                        dialog.dismiss();
                        if (!isOnHomeScreen) {
                            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
                        }
                    });
            alertDialogBuilder.show();
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", e.getMessage());
        }
    }

    public static void showLogoutDialog(Context context, String title, String message, boolean isOnHomeScreen, String btnPositiveTitle, String btnNegativeTitle) {
        try {
            // Built without a style argument, so it takes the context's default alert dialog
            // theme.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(btnPositiveTitle, (dialog, id) -> {
                        dialog.dismiss();
                        // Login state is reset before the pop, so it is already cleared when the
                        // back stack changes.
                        Preferences.setValue_String(context, "member_id", "");
                        Preferences.setValue_Boolean(context, "isLoged", false);
                        AppConstants.memberID = "";
                        if (!isOnHomeScreen) {
                            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
                        }
                    })
                    .setNegativeButton(btnNegativeTitle, (dialog, id) -> dialog.dismiss());
            alertDialogBuilder.show();
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", e.getMessage());
        }
    }

}
