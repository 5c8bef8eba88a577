/*
 * Shows a spinning image in a separate, untitled Dialog as soon as the object is constructed. The
 * code here never shows the LoadingDialog itself; it only owns the inner dialog, and hide
 * dismisses that inner dialog.
 */
package com.jaldenex.s8demo.DialogManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jaldenex.s8demo.R;

public class LoadingDialog extends Dialog {

    /**
     * Null until showDialog runs, and stays null if creating the dialog threw NotFoundException.
     */
    private Dialog progressDialog = null;

    public LoadingDialog(Context context, boolean isCancelable) {
        super(context);

        showDialog(context, isCancelable);
    }

    private void showDialog(Context context, boolean isCancelable) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.loading_dialog, null);

        ImageView imageView = v.findViewById(R.id.img);
        // The image is tinted white.
        imageView.setColorFilter(Color.WHITE);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.progress_animation);
        // Repeats without end, so the image keeps spinning until the dialog is dismissed.
        anim.setRepeatCount(Animation.INFINITE);

        imageView.startAnimation(anim);

        try {
            progressDialog = new Dialog(context, R.style.Theme_Dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(v);
            progressDialog.setCancelable(isCancelable);
            progressDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        // The checks make repeat calls, or calls after creation failed, do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
