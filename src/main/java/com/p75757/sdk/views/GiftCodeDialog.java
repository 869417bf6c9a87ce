/*
 * Shows a gift code on a small card with a copy button and a hint line; pressing copy puts the
 * code on the clipboard, shows a toast and closes the dialog. The view tree is only built in
 * onCreate, so setGiftCode, which writes into codeText, works only once the dialog has been
 * created, for example after show(). giftCode holds the value copyGiftCode later copies.
 */
package com.p75757.sdk.views;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.utils.ColorSpanHelper;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.WhiteRoundedBackground;
import com.p75757.sdk.views.ui.SecondaryButton;

public class GiftCodeDialog extends Dialog {

    LinearLayout layout;
    TextView codeText;
    Button copyButton;

    /**
     * Public, so it can be set directly; doing that changes what gets copied but not the text on
     * screen.
     */
    public String giftCode;

    public GiftCodeDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // Requested before onCreate calls setContentView, as Android requires; the transparent
        // background below lets the rounded card show on its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        buildLayout();
        setContentView(layout);
    }

    protected void buildLayout() {
        layout = new LinearLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // Despite its name this is a vertical LinearLayout, 289 by 117, with its children centred
        // horizontally.
        LinearLayout relativeLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
                DensityUtils.toPx(289, getContext()),
                DensityUtils.toPx(117, getContext())
        );
        relativeLayout.setBackgroundDrawable(
                WhiteRoundedBackground.createWhiteBackground(getContext(), 5));
        relativeLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(relativeLayout);

        LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // The header row keeps LinearLayout's default horizontal orientation, with 18 padding at
        // the sides and 23 above and below.
        headerLayout.setPadding(
                DensityUtils.toPx(18, getContext()),
                DensityUtils.toPx(23, getContext()),
                DensityUtils.toPx(18, getContext()),
                DensityUtils.toPx(23, getContext())
        );

        TextView h1 = new TextView(getContext());
        h1.setText("礼包码：");
        h1.setTextSize(14f);
        h1.setTextColor(Color.parseColor("#893fe6"));

        headerLayout.addView(h1);

        codeText = new TextView(getContext());
        LinearLayout.LayoutParams codeTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the code text take the width between the label and the button, pushing the
        // copy button to the right edge.
        codeTextParams.weight = 1;
        codeText.setLayoutParams(codeTextParams);
        codeText.setTextSize(14f);
        codeText.setTextColor(Color.parseColor("#818181"));

        headerLayout.addView(codeText);

        SecondaryButton button = new SecondaryButton(getContext());
        button.setSize(65, 30);
        button.setGravity(14);
        copyButton = button.createButton("拷贝", 2);

        headerLayout.addView(copyButton);

        relativeLayout.addView(headerLayout);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyGiftCode();
            }
        });

        LinearLayout hDiv = new LinearLayout(getContext());
        hDiv.setBackgroundColor(Color.parseColor("#d0cfcf"));
        hDiv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.toPx(1, getContext())
        ));
        relativeLayout.addView(hDiv);

        TextView h2 = new TextView(getContext());
        // The hint line is built by ColorSpanHelper from a colour and two positions; the
        // setTextColor below gives the grey for the rest of the text.
        h2.setText(ColorSpanHelper.colorText(
                "领取过的礼包码可以在我的存号箱中查看",
                "#00d2ff",
                10,
                15
        ));
        h2.setTextColor(Color.parseColor("#818181"));
        h2.setTextSize(12f);
        h2.setPadding(0, DensityUtils.toPx(12, getContext()), 0, 0);
        h2.setGravity(Gravity.CENTER_HORIZONTAL);
        relativeLayout.addView(h2);
    }

    public void setGiftCode(String code) {
        this.giftCode = code;
        // codeText is null until onCreate has run, so calling this earlier throws a
        // NullPointerException.
        this.codeText.setText(code);
    }

    protected void copyGiftCode() {
        // ClipData and the content ClipboardManager exist from Honeycomb (API 11) on; older
        // devices use the text ClipboardManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager manager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("gift", this.giftCode);
            manager.setPrimaryClip(data);
        } else {
            android.text.ClipboardManager manager = (android.text.ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(this.giftCode);
        }
        // The toast is tied to the context, not the dialog, so it stays up after the dismiss
        // below.
        Toast.makeText(getContext(), "礼包码已拷贝至剪贴板", Toast.LENGTH_LONG).show();

        dismiss();
    }
}
