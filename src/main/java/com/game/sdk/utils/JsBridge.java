/*
 * Serves a WebView page's JavaScript through prompt messages: onJsPrompt matches the text against
 * fixed commands and "name?param=" prefixes, acts on the host fragment, and answers through the
 * JsPromptResult. Most commands confirm at once, while userinfo, redpointinfo and customerphone
 * store the result in a per-command callback object that confirms it when a model reports back.
 * sdkAjax runs an HTTP request, or serves an unexpired disk cache entry, and returns the body by
 * calling window.bridge.java_callback with the request id. A map keeps values the page sets and
 * reads back while this bridge lives.
 */
package com.game.sdk.utils;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.p75757.sdk.IResponse;
import com.p75757.sdk.activities.TradeActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.BaseResponse;
import com.p75757.sdk.entities.CachedRequest;
import com.p75757.sdk.entities.KeyValue;
import com.p75757.sdk.entities.NoticeCountResponse;
import com.p75757.sdk.entities.Result;
import com.p75757.sdk.entities.ServiceInfoResponse;
import com.p75757.sdk.entities.UserProfileResponse;
import com.game.sdk.fragments.WebViewFragment;
import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.RedPointModel;
import com.lanbefen.sdk.models.SdkSettingModel;
import com.lanbefen.sdk.models.SilentCallback;
import com.lanbefen.sdk.models.UserInfoModel;
import com.p75757.sdk.net.ApiClient;
import com.p75757.sdk.net.StringCallback;
import com.p75757.sdk.views.GiftCodeDialog;
import com.p75757.sdk.views.WifiWarningDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class JsBridge {

    /**
     * CachedRequest.type equal to TYPE_SYNC makes sendAjax issue a GET; any other value issues a
     * POST with the request body.
     */
    private static final int TYPE_SYNC = 1;
    private static final int TYPE_ASYNC = 2;

    /**
     * Codes put into the Result JSON sent to the page when sendAjax has no usable server body.
     */
    private static final int ERROR_NETWORK = -1000;
    private static final int ERROR_UNKNOWN = -1001;
    private static final int ERROR_SYSTEM = -1002;

    /**
     * Download target when external storage is mounted; computed once from the external storage
     * root when the class loads.
     */
    public static final String DOWNLOAD_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "/.com.75757/" + File.separator;

    WebViewFragment host;
    private UserInfoCallback userInfoCallback;
    private CustomerPhoneCallback customerPhoneCallback;
    private RedPointCallback redPointCallback;
    /**
     * File-backed cache for sdkAjax responses, keyed by UrlUtils.toCacheKey of the request URL.
     */
    CacheStore cacheStore;

    /**
     * Holds values written by set-cache and read by get-cache; kept only in memory, so they vanish
     * with this bridge.
     */
    Map<String, String> cacheMap;

    /**
     * CacheStore's constructor calls host.getActivity(), so the host fragment must already be
     * attached to an activity when the bridge is built.
     */
    public JsBridge(WebViewFragment host) {
        this.host = host;
        cacheMap = new HashMap<>();
        userInfoCallback = new UserInfoCallback();
        customerPhoneCallback = new CustomerPhoneCallback();
        redPointCallback = new RedPointCallback();
        cacheStore = new CacheStore();
    }

    /**
     * Every path returns true, so each prompt counts as handled; a message matching no command is
     * confirmed empty at the end. Parameters are cut out with replace, which removes every
     * occurrence of the prefix, not only the leading one.
     */
    public boolean onJsPrompt(String message, JsPromptResult result) {
        if (message.equals("hideloadding")) {
            host.dismissLoading();
            result.confirm();
            return true;
        } else if (message.equals("showloadding")) {
            host.showLoading();
            result.confirm();
            return true;
        } else if (message.equals("switchaccount")) {
            host.openLogin();
            result.confirm();
            return true;
        } else if (message.startsWith("errmsg")) {
            String msg = message.replace("errmsg?msg=", "");
            host.showMessage(msg);
            result.confirm();
            return true;
        } else if (message.startsWith("settitle?title=")) {
            String title = message.replace("settitle?title=", "");
            host.setTitle(title);
            result.confirm();
            return true;
        } else if (message.equals("charge")) {
            Intent intent = new Intent(host.getActivity(), TradeActivity.class);
            intent.setFlags(1000);
            host.startActivity(intent);
            host.getActivity().finish();
            result.confirm();
            return true;
        } else if (message.equals("userinfo")) {
            UserInfoModel model = new UserInfoModel(userInfoCallback);
            userInfoCallback.setResult(result);
            model.load();
            return true;
        } else if (message.equals("redpointinfo")) {
            RedPointModel model = new RedPointModel(redPointCallback);
            redPointCallback.setResult(result);
            model.refresh(false);
            return true;
        } else if (message.startsWith("sdkAjax=")) {
            sendAjax(message);
            result.confirm();
            return true;
        } else if (message.equals("app_id")) {
            result.confirm(SdkCommon.getAppId());
            return true;
        } else if (message.equals("imei")) {
            result.confirm(SdkCommon.getDeviceId());
            return true;
        } else if (message.equals("dist")) {
            result.confirm(SdkCommon.getDistChannel());
            return true;
        } else if (message.equals("updateUserInfo")) {
            UserInfoModel model = new UserInfoModel(new SilentCallback());
            model.load(true);
            result.confirm();
            return true;
        } else if (message.startsWith("showGift?code=")) {
            String giftCode = message.replace("showGift?code=", "");
            GiftCodeDialog dialog = new GiftCodeDialog(host.getActivity());
            dialog.show();
            dialog.setGiftCode(giftCode);
            result.confirm();
            return true;
        } else if (message.startsWith("set-cache?cache=")) {
            String cacheItem = message.replace("set-cache?cache=", "");
            Gson gson = new Gson();
            KeyValue item = gson.fromJson(cacheItem, KeyValue.class);
            cacheMap.put(item.key, item.value);
            result.confirm();
            return true;
        } else if (message.startsWith("get-cache?key=")) {
            String key = message.replace("get-cache?key=", "");
            result.confirm(cacheMap.get(key));
            return true;
        } else if (message.equals("customerphone")) {
            SdkSettingModel model = new SdkSettingModel(customerPhoneCallback);
            customerPhoneCallback.setResult(result);
            model.load();
            return true;
        } else if (message.startsWith("check-packagename?name=")) {
            String pkgName = message.replace(
                    "check-packagename?name=", "");
            if (pkgName.length() == 0) {
                result.confirm("0");
                return true;
            }
            if (isPackageInstalled(pkgName)) {
                result.confirm("1");
            } else {
                result.confirm("0");
            }
            return true;
        } else if (message.startsWith("copy-clipboard?content=")) {
            String content = message.replace(
                    "copy-clipboard?content=", "");
            if (content.length() > 0) {
                copyToClipboard(content);
            }
            result.confirm();
            return true;
        } else if (message.startsWith("download?url=")) {
            String url = message.replace("download?url=", "");
            if (url.length() > 0) {
                startDownload(url);
            }
            result.confirm();
            return true;
        } else if (message.startsWith("share?content=")) {
            String content = message.replace("share?content=", "");
            if (content.length() > 0) {
                shareText(content);
            }
            result.confirm();
            return true;
        } else if (message.startsWith("updateMsgCnt?cnt=")) {
            String c = message.replace("updateMsgCnt?cnt=", "");
            if (c.length() > 0) {
                updateMsgCount(c);
            }
            result.confirm();
            return true;
        } else if (message.startsWith("openBrowser?url=")) {
            String url = message.replace("openBrowser?url=", "");
            if (url.length() > 0) {
                openInBrowser(url);
            }
            result.confirm();
            return true;
        }

        result.confirm();
        return true;
    }

    /**
     * After the prefix the message is CachedRequest JSON. The disk cache is consulted only when
     * ttl is above 0; a hit answers the page straight away with no network call.
     */
    protected void sendAjax(String message) {
        message = message.replace("sdkAjax=", "");

        final ApiClient client = ApiClient.getInstance();
        final Gson gson = new Gson();
        final CachedRequest cachedRequest = gson.fromJson(message, CachedRequest.class);
        if (cacheStore != null && cachedRequest.ttl > 0) {
            String cache = cacheStore.get(UrlUtils.toCacheKey(cachedRequest.url));
            if (cache != null) {
                callJs(cachedRequest.request_id, cache, null);
                return;
            }
        }
        // GET and POST answers are handled alike.
        StringCallback answer = new StringCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("JsCallJava", "" + e);
                callJs(cachedRequest.request_id, gson.toJson(new Result(ERROR_NETWORK, "网络错误")), cachedRequest.url);
            }

            @Override
            public void onSuccess(Call call, Response response, String result) {
                // A non-2xx HTTP status sends an ERROR_SYSTEM Result to the page instead of the
                // body, and nothing is cached.
                if (!response.isSuccessful()) {
                    callJs(cachedRequest.request_id, gson.toJson(new Result(ERROR_SYSTEM, "系统错误，请稍后重试")), cachedRequest.url);
                    return;
                }
                // The body reaches the page before it is parsed; it is stored only if it parses as
                // a BaseResponse with status 1, and then for ttl seconds. With ttl 0 the stored
                // expiry equals the write time, so the entry is already expired when next read.
                callJs(cachedRequest.request_id, result, cachedRequest.url);
                BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                if (baseResponse != null && baseResponse.status == 1) {
                    cacheStore.put(UrlUtils.toCacheKey(cachedRequest.url), result, cachedRequest.ttl);
                }
            }
        };
        if (cachedRequest.type == TYPE_SYNC) {
            client.get(cachedRequest.url, answer);
        } else {
            client.post(cachedRequest.url, cachedRequest.body, answer);
        }
    }

    /**
     * Gson turns result into a quoted JSON string literal, which the page feeds to JSON.parse, so
     * result must itself be JSON text; e.g. {"status":1} is sent as JSON.parse("{\"status\":1}").
     * The id is passed to java_callback as a quoted string.
     */
    protected void callJs(long id, String result, String url) {
        WebView webView = host.getWebView();
        if (webView == null) {
            return;
        }
        String literal = new Gson().toJson(result);
        String script = "window.bridge.java_callback('"
                + id + "', JSON.parse(" + literal + "));";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script.replace("%", "\\u0025"));
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a name the system does not know, which is
     * mapped to false.
     */
    protected boolean isPackageInstalled(String pkgName) {
        PackageManager pm = host.getActivity().getPackageManager();
        try {
            pm.getPackageInfo(pkgName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the content ClipboardManager from Honeycomb on and the older text one before it; a
     * toast is shown in both cases.
     */
    protected void copyToClipboard(String content){
        Log.d("debug", "copy clipboard " + content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clm = (android.content.ClipboardManager) host.getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("no", content);
            clm.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clm = (android.text.ClipboardManager) host.getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clm.setText(content);
        }
        Toast.makeText(host.getActivity(), "已复制至剪贴板", Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Off Wi-Fi, a warning dialog is shown whose callback enqueues the download whatever status it
     * is called with; on Wi-Fi the download is enqueued at once.
     */
    protected void startDownload(final String url) {
        if (!isWifiConnected(host.getActivity())) {
            WifiWarningDialog wifiWarningDialog = new WifiWarningDialog(host.getActivity());
            wifiWarningDialog.callback = new IResponse() {
                @Override
                public void onResponse(int status, String msg, Object obj) {
                    enqueueDownload(url);
                }
            };
            wifiWarningDialog.show();
            wifiWarningDialog.setMessage("检测到您不在WIFI环境下，是否要继续下载？");
        } else {
            enqueueDownload(url);
        }
    }

    /**
     * Sends the text through an ACTION_SEND intent with a fixed subject, started from the host
     * fragment.
     */
    protected void shareText(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        host.startActivity(intent);
    }

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW for it.
     */
    protected void openInBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        host.getActivity().startActivity(i);
    }

    /**
     * The file name is everything after the last slash, query included, e.g. a URL ending in
     * /files/game.apk?v=2 gives "game.apk?v=2". The download id is registered with
     * DownloadDoneReceiver so its completion can be matched later.
     */
    protected void enqueueDownload(final String url) {
        Context context = host.getActivity();

        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        String fileName = url
                .substring(url.lastIndexOf("/") + 1);
        String ext = Environment.getExternalStorageState();
        // With external storage mounted on Honeycomb or later the file goes to DOWNLOAD_DIR;
        // otherwise it goes to the public Downloads directory.
        if (ext.equals(Environment.MEDIA_MOUNTED)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setDestinationUri(Uri.fromFile(new File(DOWNLOAD_DIR, fileName)));
        } else {
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS, fileName);
        }

        long downloadId = downloadManager.enqueue(request);
        DownloadDoneReceiver.addDownloadId(downloadId);
        Toast.makeText(context, "开始下载", Toast.LENGTH_LONG).show();
    }

    /**
     * Maps the Wi-Fi supplicant state to a detailed network state; CONNECTED and OBTAINING_IPADDR
     * both count as connected.
     */
    protected boolean isWifiConnected(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        SupplicantState state = wm.getConnectionInfo().getSupplicantState();
        NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(state);
        Log.d("debug", "state " + detailedState);
        if (detailedState == NetworkInfo.DetailedState.CONNECTED ||
                detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            return true;
        }
        return false;
    }

    /**
     * Refreshes the red point data with a SilentCallback and a true flag; the page receives
     * nothing from this refresh.
     */
    private void updateMsgCount(String count) {
        RedPointModel model = new RedPointModel(new SilentCallback());
        model.refresh(true);
    }

    /**
     * Keeps the prompt of the latest userinfo request; each outcome except onData confirms it
     * empty, and onData confirms the profile serialized as JSON.
     */
    class UserInfoCallback implements ChargeCallback {
        private JsPromptResult pendingResult;

        public void setResult(JsPromptResult result) {
            pendingResult = result;
        }

        @Override
        public void onNetworkError() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onAuthExpired() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onServerError() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onFailure(String msg) {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }


        @Override
        public void onSuccess() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onCancel() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onData(Object data) {
            // A null data value serializes to the text "null", which is what the page then
            // receives.
            UserProfileResponse response = (UserProfileResponse) data;
            if (pendingResult != null) {
                Gson gson = new Gson();
                pendingResult.confirm(gson.toJson(response));
            }
        }
    }

    /**
     * Keeps the prompt of the latest customerphone request; each outcome except onData confirms it
     * empty.
     */
    class CustomerPhoneCallback implements ChargeCallback {
        private JsPromptResult pendingResult;

        public void setResult(JsPromptResult result) {
            pendingResult = result;
        }

        @Override
        public void onNetworkError() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onAuthExpired() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onServerError() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onFailure(String msg) {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }


        @Override
        public void onSuccess() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onCancel() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onData(Object data) {
            ServiceInfoResponse response = (ServiceInfoResponse) data;
            // Only a response with status 1 opens the dialer with the customer phone number and
            // answers "1"; anything else confirms empty.
            if (response == null || response.status != 1) {
                if (pendingResult != null) {
                    pendingResult.confirm();
                }
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + response.customer_phone));
            host.startActivity(intent);
            if (pendingResult != null) {
                pendingResult.confirm("1");
            }
        }
    }

    /**
     * Keeps the prompt of the latest redpointinfo request; onData confirms the notice counts as
     * JSON, or empty when data is null.
     */
    class RedPointCallback implements ChargeCallback {
        private JsPromptResult pendingResult;

        public void setResult(JsPromptResult result) {
            pendingResult = result;
        }

        @Override
        public void onNetworkError() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onAuthExpired() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onServerError() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onFailure(String msg) {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }


        @Override
        public void onSuccess() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onCancel() {
            if (pendingResult != null) {
                pendingResult.confirm();
            }
        }

        @Override
        public void onData(Object data) {
            if (pendingResult != null) {
                if (data == null) {
                    pendingResult.confirm();
                } else {
                    NoticeCountResponse response = (NoticeCountResponse) data;
                    Gson gson = new Gson();
                    pendingResult.confirm(gson.toJson(response));
                }
            }
        }
    }

    /**
     * Stores one file per cache key in a "hybrid" folder, each holding an expiry header followed
     * by the response body.
     */
    class CacheStore {
        private File cacheDir;

        public CacheStore() {
            ensureCacheDir();
        }

        private void ensureCacheDir() {
            cacheDir = cacheDirFor(host.getActivity(), "hybrid");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }

        private File cacheDirFor(Context sContext, String cacheName) {
            String cachePath;
            // External cache is chosen when external storage is mounted or not removable;
            // otherwise the app's internal cache is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cachePath = sContext.getExternalCacheDir().getPath();
            } else {
                cachePath = sContext.getCacheDir().getPath();
            }
            Log.d("JsCallJava", cachePath);
            return new File(cachePath + File.separator + cacheName);
        }

        // Entry layout: "{*****" + expiry time in millis + "*****}" + content
        public void put(String key, String content, long ttl) {
            // Expiry is now plus ttl seconds, e.g. ttl 60 written at 1000 ms stores 61000. An
            // existing file for the key is overwritten; an IOException is only printed.
            Log.d("JsCallJava", "put cache " + key);
            File f = new File(cacheDir, key);
            long expire = System.currentTimeMillis() + ttl * 1000;
            content = "{*****" + expire + "*****}" + content;
            try {
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(content.getBytes());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Lines are joined without line breaks, so newlines in a stored body are dropped. For
         * "{*****61000*****}{...}" the end marker is found at index 11, the first 17 characters
         * yield 61000, and the body starts at index 17; an expired entry is deleted and null is
         * returned.
         */
        public String get(String key) {
            Log.d("JsCallJava", "get cache " + key);
            File f = new File(cacheDir, key);
            if (!f.exists()) {
                return null;
            }
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                String content = sb.toString();
                int end = content.indexOf("*****}");
                String ttlStr = content.substring(0, end + 6);
                ttlStr = ttlStr.replace("{*****", "");
                ttlStr = ttlStr.replace("*****}", "");
                long ttl = Long.valueOf(ttlStr, 10);
                Log.d("JsCallJava", "ttl " + ttl);
                if (ttl < System.currentTimeMillis()) {
                    f.delete();
                    return null;
                }
                return content.substring(end + 6);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
