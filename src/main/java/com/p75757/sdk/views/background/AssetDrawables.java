package com.p75757.sdk.views.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class AssetDrawables {

    /**
     * Returns null when the asset cannot be opened, so callers must handle a missing drawable.
     */
    public static Drawable loadAssetDrawable(Context context, String assetPath) {
        try {
            AssetManager assets = context.getAssets();
            InputStream ims = assets.open(assetPath);
            // Passing null as the source name is allowed; decoding failure also yields null.
            Drawable drawable = Drawable.createFromStream(ims, null);
            ims.close();
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
