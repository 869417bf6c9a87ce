/*
 * Shows an image in a titleless dialog with a transparent background. Tapping the image opens its
 * link in a viewer when the link is non-empty, then dismisses the dialog. Each show is also
 * reported to StartDialogManager. The image view only exists once onCreate has run, which happens
 * on the first show, so setImageFile must be called after show.
 */
package com.p75757.sdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.p75757.sdk.cache.StartDialogManager;

import java.io.File;

/**
 * Start-ad popup shown after login: the cached image; a tap opens its link.
 */
public class FragmentHost extends BaseDialog {

    /**
     * Null or empty means a tap only closes the dialog without opening anything.
     */
    final String link;
    ImageView imageView;

    public FragmentHost(Context context, String link) {
        super(context, android.R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.link = link;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link != null && link.length() > 0) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
                dismiss();
            }
        });
        setContentView(imageView);
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show returns, so the report comes only once the dialog has been
        // created and shown.
        StartDialogManager.reportShown();
    }

    /**
     * Call after show(): the image view is built when the dialog is first shown.
     */
    public void setImageFile(File file) {
        // Drawable.createFromPath returns null for a file it cannot decode, which leaves the view
        // showing nothing.
        imageView.setImageDrawable(Drawable.createFromPath(file.getPath()));
    }
}
