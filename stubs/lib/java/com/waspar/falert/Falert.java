// Stands in for the waspar Falert library: a DialogFragment showing a rounded card with an optional
// header icon over its top edge, the caller's custom view and, when enabled, an OK button (which
// dismisses the alert when auto-dismiss is on).
package com.waspar.falert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

public class Falert extends DialogFragment {
    private final Context context;
    private View customView;
    private Drawable headerIcon;
    private boolean autoDismiss = true, cancelableTouchOutside = true, headerIconEnable, buttonEnable = true;
    private int alertRadius;

    public Falert(Context context) {
        this.context = context;
    }

    public Falert customView(View view) {
        customView = view;
        return this;
    }

    public Falert setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public Falert setCancelableTouchOutside(boolean cancelable) {
        cancelableTouchOutside = cancelable;
        return this;
    }

    public Falert setHeaderIcon(Drawable icon) {
        headerIcon = icon;
        return this;
    }

    public Falert setAlertRadius(int radius) {
        alertRadius = radius;
        return this;
    }

    public Falert setHeaderIconEnable(boolean enable) {
        headerIconEnable = enable;
        return this;
    }

    public Falert setButtonEnable(boolean enable) {
        buttonEnable = enable;
        return this;
    }

    public void dismissAlert() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float dp = context.getResources().getDisplayMetrics().density;
        int icon = (int) (72 * dp);
        boolean header = headerIconEnable && headerIcon != null;
        getDialog().setCanceledOnTouchOutside(cancelableTouchOutside);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding((int) (16 * dp), header ? icon / 2 + (int) (8 * dp) : (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(alertRadius);
        card.setBackground(background);
        if (customView != null) {
            if (customView.getParent() != null) ((ViewGroup) customView.getParent()).removeView(customView);
            card.addView(customView);
        }
        if (buttonEnable) {
            Button ok = new Button(context);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(v -> {
                if (autoDismiss) dismiss();
            });
            card.addView(ok);
        }

        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.topMargin = header ? icon / 2 : 0;
        root.addView(card, cardParams);
        if (header) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(headerIcon);
            root.addView(image, new FrameLayout.LayoutParams(icon, icon, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        }
        return root;
    }
}
