/*
 * Shows a non-cancellable upgrade dialog, then downloads and installs the new package from the
 * given URL. show warns with a toast when not on Wi-Fi, builds the dialog from createContentView,
 * and attaches the positive button's click handler once the dialog is shown. setMessage and
 * setTipText must be called before show, because their text is read only while the view is built.
 * A click disables the button and runs DownloadTask, which saves the file into the public
 * Downloads directory and publishes percent progress to the bar and label. On success it opens the
 * package installer for the saved file; on error it re-enables the button and shows the error in a
 * toast.
 */
package com.game.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDialog {
    Context context;
    AlertDialog dialog;
    String message;
    String tipText;
    String downloadUrl;
    TextView progressText;
    ProgressBar progressBar;
    Button button;
    /**
     * Stops the click listener from being attached again if the show listener fires more than
     * once.
     */
    boolean listenerAttached;

    public UpdateDialog(Context ctx, String url) {
        context = ctx;
        downloadUrl = url;
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public void setTipText(String text) {
        tipText = text;
    }

    public void show() {
        // Only a warning; the dialog and download still go ahead on mobile data.
        if (!isWifiConnected()) {
            Toast.makeText(context, "请注意，您现在不在WIFI环境下！！！", Toast.LENGTH_LONG).show();
        }
        dialog = new AlertDialog.Builder(context)
            .setCancelable(false)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("游戏升级")
            .setView(createContentView())
            .setPositiveButton("开始升级", null)
            .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (!listenerAttached) {
                    // getButton returns the button only once the dialog is created and shown,
                    // which is why this lookup waits for onShow.
                    button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("UpdateDlg", "click");
                            startUpgrade();
                        }
                    });
                    listenerAttached = true;
                }
            }
        });

        dialog.show();
    }

    private boolean isWifiConnected() {
        // Without a connectivity service, assume Wi-Fi
        boolean ret = true;

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            // No active network also counts as not Wi-Fi, so the toast appears when offline too.
            if (activeNetworkInfo == null || activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                ret = false;
            }
        }

        return ret;
    }

    private void startUpgrade() {
        // Blocks a second concurrent download; showResult makes the button clickable again only on
        // failure, so it stays disabled after success.
        button.setClickable(false);
        button.setText("升级中...");

        // A new task is created for each click, because an AsyncTask instance can execute only
        // once.
        new DownloadTask().execute(downloadUrl);
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtils.dpToPx(10, context),
            DensityUtils.dpToPx(10, context),
            DensityUtils.dpToPx(10, context),
            DensityUtils.dpToPx(5, context));
        textView.setText(message);
        textView.setLayoutParams(params);
        root.addView(textView);

        // The horizontal style gives a determinate bar, so the values set in updateProgress are
        // visible.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtils.dpToPx(10, context),
            DensityUtils.dpToPx(5, context),
            DensityUtils.dpToPx(10, context),
            DensityUtils.dpToPx(10, context));
        progressBar.setLayoutParams(params);
        root.addView(progressBar);

        LinearLayout horzLayout = new LinearLayout(context);
        horzLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        horzLayout.setOrientation(LinearLayout.HORIZONTAL);
        horzLayout.setPadding(DensityUtils.dpToPx(10, context),
            0,
            DensityUtils.dpToPx(10, context),
            DensityUtils.dpToPx(10, context));
        root.addView(horzLayout);

        progressText = new TextView(context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the percent label take the spare width, which pushes the tip text to the
        // right edge.
        params.weight = 1.0f;
        progressText.setLayoutParams(params);
        progressText.setText("0%");
        horzLayout.addView(progressText);

        TextView tipView = new TextView(context);
        tipView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (tipText != null) {
            tipView.setText(tipText);
        }
        horzLayout.addView(tipView);

        return root;
    }

    /**
     * Returns null for success or an error message string for failure; savePath is set in the
     * background and read later by installApk from showResult.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private String savePath;

        @Override
        protected String  doInBackground(String... params) {
            return download(params);
        }

        protected String download(String... params) {
            String ret = null;
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                // Error texts returned here end up in the toast built by showResult.
                return "存储空间不可用，无法下载";
            }

            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            String downUrl = params[0];
            String fileName = getFileName(downUrl);
            // getFileName gives null only when the URL has no '/' after its first character.
            if (fileName == null) {
                return "文件名异常";
            }


            // FileOutputStream truncates any existing file with the same name in Downloads.
            savePath = downloadsDir.getAbsolutePath() + File.separator + fileName;

            OutputStream out = null;
            InputStream in = null;
            HttpURLConnection urlconn = null;

            try {
                URL url = new URL(downUrl);
                urlconn = (HttpURLConnection) url.openConnection();
                urlconn.connect();

                int respCode = urlconn.getResponseCode();
                if (respCode != 200) {
                    return "服务器错误： HTTP " + urlconn.getResponseCode() + " " + urlconn.getResponseMessage();
                }

                // Returns -1 when the server sends no length; progress is then never published and
                // the bar stays at 0%.
                int fileLength = urlconn.getContentLength();

                in = urlconn.getInputStream();
                out = new FileOutputStream(savePath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;

                while ((count = in.read(data)) != -1) {
                    // A cancelled task gets onCancelled instead of onPostExecute, so this null
                    // never reaches showResult as a success.
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }

                    total += count;

                    if (fileLength > 0) {
                        // Computed as a long before the cast so large files do not overflow;
                        // 2,048,000 of 4,096,000 bytes gives 50.
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    out.write(data, 0, count);
                }
            } catch (Exception e) {
                Log.d("GameUpdateProcessor", "" + e.getMessage());
                ret = e.toString();
            } finally {
                // Close failures are ignored and do not change the result already chosen.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }

                if (urlconn != null) {
                    urlconn.disconnect();
                }
            }

            return ret;
        }

        /**
         * Runs on the UI thread through onProgressUpdate, so the views can be changed here.
         */
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(values[0]);
            progressText.setText(values[0] + "%");
        }

        protected void showResult(String result) {
            // A null result means the loop reached the end of the stream without error.
            if (result != null) {
                button.setClickable(true);
                button.setText("开始升级");
                Toast.makeText(context, "下载错误：" + result, Toast.LENGTH_LONG).show();
                Log.d("GameUpdate", "下载错误：" + result);
            } else {
                Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                installApk();
            }
        }

        private void installApk() {
            // Below that API level, a successful download ends without opening the installer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work even when the stored context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }

        private String getFileName(String url) {
            // "a/b/game.apk" yields "game.apk", a trailing slash yields an empty name, and a slash
            // only at index 0 yields null.
            int s = url.lastIndexOf("/");
            String ret = null;

            if (s > 0) {
                ret = url.substring(s + 1);
            }

            return ret;
        }

        /**
         * Both overrides run on the UI thread and only forward to updateProgress and showResult.
         */
        @Override
        protected void  onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected  void  onPostExecute(String  result) {
            showResult(result);
        }
    }
}
