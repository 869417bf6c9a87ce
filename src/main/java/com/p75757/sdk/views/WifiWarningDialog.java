/*
 * Reuses MessageDialog's layout and adds a cancel button next to the confirm button. Confirm
 * dismisses the dialog, then calls the callback with code 0. Cancel only cancels the dialog and
 * calls no callback here.
 */
package com.p75757.sdk.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.p75757.sdk.views.ui.SecondaryButton;

/**
 * MessageDialog with a cancel button; it dismisses itself, and only confirm reports code 0.
 */
public class WifiWarningDialog extends MessageDialog {

    public WifiWarningDialog(Context context) {
        super(context);
    }

    @Override
    protected void buildLayout() {
        // The base layout has to be built first, because confirmButton and its parent come from
        // it.
        super.buildLayout();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) {
                    callback.onResponse(0, null, null);
                }
            }
        });
        SecondaryButton button = new SecondaryButton(getContext());
        button.setSize(102, 37);
        button.setMargins(10, 0, 0, 0);
        // 102 by 37 in size with a 10 left margin, so it sits beside confirm in the same parent.
        Button cancelButton = button.createButton("取消", 3);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        ((ViewGroup) confirmButton.getParent()).addView(cancelButton);
    }
}
