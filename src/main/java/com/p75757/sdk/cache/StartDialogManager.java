/*
 * Loads the settings for a dialog shown at start-up, downloads its image into the external cache
 * and displays it. getInstance creates the single instance and starts the settings request. The
 * callback either stores the link, id and image address or takes the failure path, and in both
 * cases sets ready and notifies the listener. The image comes from disk if already saved;
 * otherwise it is fetched through ImageLoader, written to a file and shown on the main thread.
 * reportShown needs getInstance to have run first, while show and isReady return false without an
 * instance.
 */
package com.p75757.sdk.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.p75757.sdk.IResponse;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.BannerResponse;
import com.p75757.sdk.entities.BaseResponse;
import com.p75757.sdk.entities.DialogRequest;
import com.p75757.sdk.entities.UpdateRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.p75757.sdk.views.FragmentHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StartDialogManager {
    static StartDialogManager instance;
    Context context;
    IResponse listener;
    boolean ready = false;
    File imageFile;
    String link;
    int dialogId;

    private StartDialogManager(Context context, IResponse listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Context and listener are taken only from the first call; later calls return the existing
     * instance and start no new request.
     */
    public static StartDialogManager getInstance(Context context, IResponse listener) {
        if (instance == null) {
            instance = new StartDialogManager(context, listener);
            instance.fetchSettings();
        }

        return instance;
    }

    private void fetchSettings() {
        Log.d("init", "start init start dlg setting");
        ApiRequester requester = ApiRequester.getInstance();
        UpdateRequest request = new UpdateRequest();
        request.ver = 3;
        request.dist = SdkCommon.getDistChannel();
        request.app_id = SdkCommon.getAppId();
        requester.startDialog(request, new ApiCallback<BannerResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                StartDialogManager.this.onSettingsFailed();
            }

            @Override
            public void onSuccess(Call call, Response response, BannerResponse result) {
                // A non-2xx HTTP status goes down the same path as a network failure.
                if (!response.isSuccessful()) {
                    StartDialogManager.this.onSettingsFailed();
                } else {
                    StartDialogManager.this.handleSettings(result);
                }
            }
        });
    }

    private void handleSettings(BannerResponse result) {
        Log.d("StartDlgService", "end init start dlg setting " + result);
        this.ready = true;
        // Only status 1 carries a dialog; any other status still sets ready and notifies the
        // listener, with imageFile left null so show returns false.
        if (result.status == 1) {
            this.link = result.link;
            this.dialogId = result.id;
            this.downloadImage(result.img);
        }

        // The listener gets the same (0, null, null) on success and failure, so it learns that
        // loading finished, not the outcome; when the image has to be downloaded, this runs before
        // the download ends.
        if (this.listener != null) {
            this.listener.onResponse(0, null, null);
        }

    }

    private void onSettingsFailed() {
        this.ready = true;
        if (this.listener != null) {
            this.listener.onResponse(0, null, null);
        }

    }

    private void downloadImage(String url) {
        Log.d("StartDlgService", "downloadImage");
        // A null or empty address ends here and no dialog is shown.
        if (url != null && !url.equals("")) {
            url.replace("http://img.pay.example", "");
            // The file name is the last path segment, e.g. ".../x/banner.png" gives "banner.png".
            final String fileName = url.substring(url.lastIndexOf("/") + 1);
            // Needs mounted external storage because the file goes under the app's external cache
            // directory in a "pop" subfolder.
            if (Environment.getExternalStorageState() != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File path = new File(this.context.getExternalCacheDir().getPath() + File.separator + "pop");
                if (!path.exists()) {
                    path.mkdirs();
                }

                final File file = new File(path.getPath() + File.separator + fileName);
                // A non-empty file from an earlier run is reused and shown at once, without a
                // download.
                if (file.exists() && file.length() > 0L) {
                    Log.d("StartDlgService", "file exists " + file.length());
                    this.imageFile = file;
                    show();
                } else {
                    ImageLoader.getInstance().load(url, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("StartDlgService", "download fail");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                Log.d("StartDlgService", "http error " + response.code());
                                response.close();
                                return;
                            }

                            try {
                                // The whole body is read into memory and written in one go;
                                // imageFile is set only after the write succeeds.
                                file.createNewFile();
                                FileOutputStream fos = new FileOutputStream(file);
                                fos.write(response.body().bytes());
                                fos.close();
                                Log.d("StartDlgService", "download done");
                                StartDialogManager.this.imageFile = file;
                            } catch (IOException ex) {
                                // Deleting the partial file keeps the length check above from
                                // treating it as cached on a later run.
                                file.delete();
                                ex.printStackTrace();
                                return;
                            }

                            // OkHttp delivers this callback on a background thread, so show is
                            // posted to the main looper, where the dialog can be created.
                            new Handler(StartDialogManager.this.context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    StartDialogManager.show();
                                }
                            });
                        }
                    });
                }
            } else {
                Log.d("StartDlgService", "sdcard not mounted");
            }
        } else {
            Log.d("StartDlgService", "start img link is empty");
        }

    }

    public static boolean isReady() {
        return instance != null && instance.ready;
    }

    /**
     * Returns false while no image is ready, e.g. before the download finishes; the dialog uses
     * SdkCommon's context rather than the stored one, and gets its image after show.
     */
    public static boolean show() {
        if (instance != null && instance.imageFile != null) {
            FragmentHost dialog = new FragmentHost(SdkCommon.getContext(), instance.link);
            dialog.show();
            dialog.setImageFile(instance.imageFile);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the stored dialogId with ver 3; the reply is only logged and failures are ignored.
     */
    public static void reportShown() {
        ApiRequester requester = ApiRequester.getInstance();
        DialogRequest request = new DialogRequest();
        request.ver = 3;
        request.dlg_id = instance.dialogId;
        requester.showStartDialog(request, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSuccess(Call call, Response response, BaseResponse result) {
                Log.d("debug", result + "");
            }
        });
    }
}
