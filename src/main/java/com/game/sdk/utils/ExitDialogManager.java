/*
 * Loads exit-dialog settings from the SDK API and caches the dialog image on external storage.
 * loadSettings sends a request with the app id. When the reply has status 1, it keeps the image
 * and link URLs and passes the image URL to downloadImage. downloadImage either reuses a non-empty
 * cached file under the "pop" folder of the external cache directory, or fetches the image
 * asynchronously and writes it there. initDone becomes true on every outcome of the request,
 * before the caller's callback runs, so it marks completion rather than success; since the
 * download runs separately, getImageFile can still return null after isInitDone is true.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.p75757.sdk.IResponse;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.ImageLinkResponse;
import com.p75757.sdk.entities.TimeRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.p75757.sdk.cache.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ExitDialogManager {
    private Context context;
    /**
     * Null until a non-empty cached file is found or a download finishes writing, so callers must
     * check getImageFile for null.
     */
    private File imageFile;
    private boolean initDone;

    /**
     * Set only when the server answers with status 1; otherwise both URLs keep their previous
     * values, which are null on a fresh instance.
     */
    private String imgUrl;
    private String linkUrl;

    public ExitDialogManager(Context context) {
        this.context = context;
    }

    public void loadSettings(final IResponse callback) {
        Log.d("InitExitDlg", "start init exit dlg setting");

        ApiRequester apiRequester = ApiRequester.getInstance();
        TimeRequest request = new TimeRequest();
        request.app_id = SdkCommon.getAppId();
        request.ver = 3;
        apiRequester.exitDialog(request, new ApiCallback<ImageLinkResponse>() {
            @Override
            public void onSuccess(Call call, Response response, ImageLinkResponse imageLinkResponse) {
                // A non-2xx reply reports status 0 with the HTTP code, e.g. "http error 500", and
                // leaves the URLs untouched.
                if (!response.isSuccessful()) {
                    initDone = true;
                    if (callback != null) {
                        callback.onResponse(0, "http error " + response.code(), null);
                    }
                    return;
                }

                // Statuses other than 1 carry no image, but they are still passed to the callback
                // with the server message.
                if (imageLinkResponse.status == 1) {
                    imgUrl = imageLinkResponse.img;
                    linkUrl = imageLinkResponse.link;
                    // Returns before the image exists whenever a download is needed, so initDone
                    // below does not mean the file is ready.
                    downloadImage(imgUrl);
                }

                // Set before the callback so that any code the callback triggers sees isInitDone()
                // as true.
                initDone = true;

                if (callback != null) {
                    callback.onResponse(imageLinkResponse.status, imageLinkResponse.msg, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("InitExitDlg", "init exit dlg failed " + e.getMessage());

                initDone = true;

                if (callback != null) {
                    callback.onResponse(0, e.getMessage(), null);
                }
            }
        });
    }

    private void downloadImage(String url) {
        Log.d("InitExitDlg", "downloadImage");
        // equals is called on url, so the image URL must be non-null; an empty one skips caching
        // and leaves imageFile null.
        if (url.equals("")) {
            Log.d("InitExitDlg", "start img link is empty");
            return;
        }

        url.replace("http://img.gamesdk.example", "");
        // The cache name is the last path segment, so "a/b/pic.png" gives "pic.png"; a URL without
        // '/' is used whole because lastIndexOf returns -1.
        String filename = url.substring(url.lastIndexOf("/") + 1);

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.d("InitExitDlg", "sdcard not mounted");
            return;
        }

        File startDir = new File(context.getExternalCacheDir().getPath() + File.separator + "pop");
        if (!startDir.exists()) {
            startDir.mkdirs();
        }

        final File cachedFile = new File(startDir.getPath() + File.separator + filename);
        // Any non-empty file counts as complete, and the cache is keyed only by that name, so two
        // URLs ending in the same segment share one file.
        if (cachedFile.exists() && cachedFile.length() > 0) {
            Log.d("InitExitDlg", "file exists " + cachedFile.length());
            imageFile = cachedFile;
            return;
        }

        ImageLoader.getInstance().load(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("InitExitDlg", "download fail");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.d("InitExitDlg", "http error " + response.code());
                    // Closed here because the body is not read on this path, which releases the
                    // connection.
                    response.close();
                    return;
                }

                try {
                    cachedFile.createNewFile();
                    FileOutputStream os = new FileOutputStream(cachedFile);
                    // The whole body is read into memory and written in one call.
                    os.write(response.body().bytes());
                    os.close();
                    Log.d("InitExitDlg", "download done");
                    imageFile = cachedFile;
                } catch (IOException ex) {
                    // Deleting the partial file stops the length check above from later accepting
                    // it as a finished image.
                    cachedFile.delete();
                    ex.printStackTrace();
                }
            }
        });
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public File getImageFile() {
        return imageFile;
    }

    public boolean isInitDone() {
        return initDone;
    }
}
