/*
 * Holds the SDK's process-wide state in one lazily created instance that the static getters and
 * setters read and write. Building that instance reads the distribution channel and SDK version
 * from marker entries in the APK, reads the telephony ids, registers activity lifecycle callbacks
 * and may show a splash screen. getInstance then requests the server config, loads the stored
 * account and creates the float icon and heartbeat timer. A successful config answer starts a
 * version check, which can open an update dialog, and two settings loads. Most static accessors
 * dereference instance, so getInstance must have run before they are called.
 */
package com.p75757.sdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.p75757.sdk.IResponse;
import com.p75757.sdk.PayOrderInfo;
import com.p75757.sdk.entities.UpdateResponse;
import com.p75757.sdk.cache.CacheStore;
import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.SdkSettingModel;
import com.lanbefen.sdk.models.SilentCallback;
import com.lanbefen.sdk.models.GameUpdateModel;
import com.p75757.sdk.net.SecurityClient;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.AccountDao;
import com.game.sdk.utils.FloatIcon;
import com.game.sdk.utils.UpdateDialog;
import com.game.sdk.utils.ExitDialogManager;
import com.game.sdk.utils.HeartbeatTimer;
import com.p75757.sdk.views.BaseDialog;
import com.p75757.sdk.views.SplashController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SdkCommon {
	/**
	 * Created by the first getInstance call; later calls return this same object whatever
	 * arguments they pass.
	 */
	private static SdkCommon instance = null;
	/**
	 * Built on first use by getHttpClient and then reused, so the session cookie it keeps carries
	 * across requests.
	 */
	private static OkHttpClient httpClient = null;
	
	private Activity activity;
	private String appId;
	private String appKey;
	private String configJson;
	private String deviceId;
	private String subscriberId;
	private String distChannel;
	private String sdkVersion;
	String channelName;
	private Account account;
	private PayOrderInfo payOrderInfo;
	private long balance;
	private int orientation;
	private FloatIcon floatIcon;
	/**
	 * Set from outside through setFloatIconShown; showFloatIcon shows the icon only while this is
	 * true.
	 */
	private boolean floatIconShown;
	private float platRate;
	
	private CacheStore sdkStore;
	ExitDialogManager dataLoader;
	HeartbeatTimer heartbeatTimer;
	SplashController splashScreen;
	/**
	 * Turned true when the server reports a newer download version than the local SDK version;
	 * this class never resets it.
	 */
	boolean updateRequired;
	/**
	 * Turns true once the config request ends, whether it succeeded or failed.
	 */
	boolean configLoaded;
	/**
	 * Starts false in the constructor; isReady needs it true together with configLoaded.
	 */
	boolean ready;
	/**
	 * Recorded by the resume callback when the SDK's user info screen comes to the front, and
	 * cleared by consumeUserInfoActivity.
	 */
	Activity userInfoActivity;
	String activityClassName;
	
	/**
	 * Only the first call uses its arguments. The constructor runs before instance is assigned,
	 * and the later setup steps depend on instance being set.
	 */
	public static SdkCommon getInstance(Activity activity, String appid) {
		if (instance == null)
		{
			instance = new SdkCommon(activity, appid);
			// Started once instance is set: its answer reads the app id and channel through it.
			instance.requestConfig(activity);
			// Must run after the constructor has assigned instance, because initAccount reads
			// instance.activity and instance.appId.
			initAccount();
			instance.floatIcon = new FloatIcon(activity);
			instance.heartbeatTimer = new HeartbeatTimer();
		}
		return instance;
	}
	
	/**
	 * Reports code 0 with null payloads once the splash controller says it has finished. If it
	 * already has, the callback runs at once on the caller's thread; otherwise a new thread polls
	 * every 500 ms and calls back from that thread.
	 */
	public static void waitUntilReady(final IResponse callback) {
		if (instance.splashScreen.isFinished()) {
			callback.onResponse(0, null, null);
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					if (instance.splashScreen.isFinished()) {
						callback.onResponse(0, null, null);
						break;
					}
					SystemClock.sleep(500);					
				}
			}
			
		}).start();
	}
	
	/**
	 * Hides the float icon; the context argument is not read.
	 */
	public static void destroy(Context context) {
		Log.d("debug", "destroy");
		hideFloatIcon();
	}
	
	/**
	 * Runs inside getInstance while instance is still null, so the steps here work on fields
	 * directly and not through the static accessors.
	 */
	private SdkCommon(Activity activity, String appid) {
		this.activity = activity;
		appId = appid;
		configLoaded = false;
		ready = false;
		
		sdkStore = new CacheStore();
		Log.d("init", "SplashScreen ready to show");
		splashScreen = new SplashController(activity);
		dataLoader = new ExitDialogManager(activity);
		readDistChannel(activity);
		readSdkVersion(activity);
		// The callbacks are registered on the Application, so they fire for every activity of the
		// app, not only the one passed in.
		registerActivityCallbacks();
		
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Activity.TELEPHONY_SERVICE);
		try {
			deviceId = tm.getDeviceId();
			subscriberId = tm.getSubscriberId();
		} catch (SecurityException e) {
			// Newer systems refuse the ids to ordinary apps; the SDK goes on without them.
		}
		// Keeps subscriberId non-null for callers; deviceId stays null when the id is refused.
		if (subscriberId == null)
			subscriberId = "";
		activityClassName = activity.getClass().getName();
		// The splash is shown only when the controller accepts this activity.
		if (splashScreen.tryAttach(activity))
			splashScreen.show(activity);
	}
	
	/**
	 * The lint warning is suppressed because of the API level guard below; on older systems no
	 * callbacks are registered, so the float icon is not toggled by activity changes.
	 */
	@SuppressLint("NewApi")
	private void registerActivityCallbacks() {		
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Log.d("ActCallback", "onActivityCreated " + activity.getClass().getName() + " " + savedInstanceState);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.d("ActCallback", "onActivityDestroyed " + activity.getClass().getName());
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Any pause hides the icon; the next resume decides whether it comes back.
				Log.d("ActCallback", "onActivityPaused " + activity.getClass().getName());
				hideFloatIcon();
			}

			@Override
			public void onActivityResumed(Activity activity) {
				Log.d("ActCallback", "onActivityResumed " + activity.getClass().getName());
				// For example, resuming the SDK's own user info screen records it in
				// userInfoActivity and hides the icon, while resuming a game activity moves the
				// icon onto it and shows it if the shown flag is set.
				ComponentName comp = activity.getComponentName();
				// The float icon is only shown over the game's own activities
				if (!comp.getClassName().startsWith("com.p75757.sdk.")
						&& !comp.getClassName().startsWith("com.alipay.sdk.app.")
						&& !BaseDialog.isDialogShowing()) {
					Log.d("ActCallback", "onActivityResumed to show icon " + comp.getClassName());
					// The icon is rebound to the resumed activity before showing, so it follows
					// whichever activity is now in front.
					floatIcon.updateActivity(activity);
					showFloatIcon();
				} else {
					if (comp.getClassName().equals("com.p75757.sdk.activities.UserInfoActivity")) 
						userInfoActivity = activity;
					Log.d("ActCallback", "onActivityResumed to hide icon " + comp.getClassName()
							+ " isShow " + BaseDialog.isDialogShowing());
					hideFloatIcon();
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				Log.d("ActCallback", "onActivitySaveInstanceState " + activity.getClass().getName());				
			}

			@Override
			public void onActivityStarted(Activity activity) {
				Log.d("ActCallback", "onActivityStarted " + activity.getClass().getName());
			}

			@Override
			public void onActivityStopped(Activity activity) {
				Log.d("ActCallback", "onActivityStopped " + activity.getClass().getName());
			}
			
		});
	}
	
	/**
	 * Clears the stored config, then asks SecurityClient for it asynchronously. Both failure paths
	 * only mark configLoaded, so waiting code sees the request as ended while the config stays
	 * empty.
	 */
	public void requestConfig(Context context) {
		configJson = "";
		SecurityClient.getInstance().getKey(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("debug", "" + e.getMessage());
				e.printStackTrace();
				configLoaded = true;
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (!response.isSuccessful()) {
					Log.d("debug", "http error " + response.code());
					configLoaded = true;
					return;
				}
				// An OkHttp response body can be read only once, so it is read here and passed on
				// as a string.
				onConfigReceived(response.body().string());
			}
			
		});
	}
	
	/**
	 * Stores the config and marks it loaded before starting the version check, the SDK settings
	 * load and the data loader's settings load.
	 */
	private void onConfigReceived(String config) {
		configJson = config;
		configLoaded = true;
		requestVersionCheck();
		loadSdkSetting();
		dataLoader.loadSettings(null);
	}
	
	private void loadSdkSetting() {
		SdkSettingModel model = new SdkSettingModel(new SilentCallback());
		model.load();
	}
	
	// The distribution channel is taken from a marker entry inside the APK's META-INF
	public void readDistChannel(Context context) {
		// Any entry whose name contains this text matches, and the first match in archive order
		// wins; for example, META-INF/dist_42 gives the channel dist_42.
		String prefix = "META-INF/dist_";
		ZipFile zipfile = null;
		// sourceDir is the path of the installed APK, which is a zip archive.
		String path = context.getApplicationInfo().sourceDir;
		try {
			zipfile = new ZipFile(path);
			Enumeration<ZipEntry> e = (Enumeration<ZipEntry>)zipfile.entries();
			while (e.hasMoreElements()) {
				ZipEntry ze = e.nextElement();
				String name = ze.getName();
				if (name.contains(prefix)) {
					distChannel = name.replace("META-INF/", "");
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Falls back to dist_1 when the APK cannot be read or holds no marker entry.
		if (distChannel == null || distChannel.length()<=0)
			distChannel = "dist_1";
	}
	
	// The SDK version is taken from a marker entry inside the APK's META-INF
	public void readSdkVersion(Context context) {
		// For example, META-INF/sdk_ver_7 gives sdk_ver_7, which parseVersion later turns into 7.
		String prefix = "META-INF/sdk_ver_";
		ZipFile zipfile = null;
		String path = context.getApplicationInfo().sourceDir;
		try {
			zipfile = new ZipFile(path);
			Enumeration<ZipEntry> e = (Enumeration<ZipEntry>)zipfile.entries();
			while (e.hasMoreElements()) {
				ZipEntry ze = e.nextElement();
				String name = ze.getName();
				if (name.contains(prefix)) {
					sdkVersion = name.replace("META-INF/", "");
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The fallback sdk_ver_0 parses to 0, so any remote download version above 0 opens the
		// update dialog.
		if (sdkVersion == null || sdkVersion.length()<=0)
			sdkVersion = "sdk_ver_0";
	}
	
	/**
	 * Loads the saved account for this app id from the local store; it reads instance, so it works
	 * only after the constructor has returned inside getInstance.
	 */
	public static void initAccount() {
		AccountDao dao = new AccountDao(instance.activity);
		instance.account = dao.findByAppId(instance.appId);
	}
	
	/**
	 * Adds a fixed User-Agent header to every request, keeps only the SESSID cookie, and sets
	 * connect and read timeouts of 30 seconds each.
	 */
	public static OkHttpClient getHttpClient() {
		if (httpClient == null) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder()
			.addInterceptor(new Interceptor() {

				@Override
				public Response intercept(Chain chain) throws IOException {
					Request request = chain.request()
							.newBuilder()
							.addHeader("User-Agent", "SDKSAMPLE V1.8.3")
							.build();
					return chain.proceed(request);
				}
				
			});
			
			// A one-element array lets the anonymous CookieJar replace the stored cookie.
			final Cookie[] sessionCookie = { null };
			// Only the session cookie is kept and sent back
			builder.cookieJar(new CookieJar() {

				@Override
				public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
					// The first cookie named SESSID replaces the stored one; a response without it
					// leaves the stored cookie unchanged.
					if (cookies.size() > 0) {
						for (int i=0; i<cookies.size(); i++) {
							if (cookies.get(i).name().equals("SESSID")) {
								sessionCookie[0] = cookies.get(i);
								return;
							}
						}
					}
				}

				@Override
				public List<Cookie> loadForRequest(HttpUrl url) {
					// The same stored cookie is sent to every URL, whatever host set it.
					List<Cookie> cookies = new ArrayList<Cookie>();
					if (sessionCookie[0] != null)
						cookies.add(sessionCookie[0]);
					return cookies;
				}
				
			});
			
			httpClient = builder.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30,TimeUnit.SECONDS)
					.build();
		}
		
		return httpClient;
	}
	
	public static String getAppId() {
		return instance.appId;
	}
	
	public static String getAppKey() {
		return instance.appKey;
	}
	
	/**
	 * Empty from the start of requestConfig until a successful answer arrives, and stays empty if
	 * the request fails.
	 */
	public static String getServerConfig() {
		return instance.configJson;
	}
	
	public static String getDeviceId() {
		return instance.deviceId;
	}
	
	public static String getSubscriberId() {
		return instance.subscriberId;
	}
	
	public static String getBrand() {
		return android.os.Build.BRAND;
	}
	
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getApiLevel() {
		return "" + android.os.Build.VERSION.SDK_INT;
	}
	
	public static void setServerConfig(String config) {
		instance.configJson = config;
	}
	
	public static String getDistChannel() {
		return instance.distChannel;
	}
	
	public static String getSdkVersion() {
		return instance.sdkVersion;
	}
	
	public static Context getContext() {
		return instance.activity;
	}
	
	public static Account getAccount() {
		return instance.account;
	}
	
	public static void setAccount(Account acct) {
		instance.account = acct;
	}
	
	public static void setPayOrderInfo(PayOrderInfo payOrderInfo) {
		instance.payOrderInfo = payOrderInfo;
	}
	
	public static PayOrderInfo getPayOrderInfo() {
		return instance.payOrderInfo;
	}
	
	public static long getBalance() {
		return instance.balance;
	}
	
	public static void setBalance(long balance) {
		instance.balance = balance;
	}
	
	public static void setOrientation(int orientation) {
		instance.orientation = orientation;
	}
	
	public static int getOrientation() {
		return instance.orientation;
	}
	
	/**
	 * Shows the icon only when it exists and the shown flag is set, so a resume before
	 * setFloatIconShown(true) leaves it hidden.
	 */
	public static void showFloatIcon() {
		Log.d("debug", "floatIcon is null? " + instance.floatIcon + " logged " + isFloatIconShown());
		if (instance.floatIcon != null && isFloatIconShown())
			instance.floatIcon.show();
	}
	
	public static void hideFloatIcon() {
		if (instance.floatIcon != null)
			instance.floatIcon.hide();
	}
	
	/**
	 * An 11-character input that parses as a long is looked up as a mobile number, and anything
	 * else as a username; for example, 12345678901 goes to findByMobile and user01 goes to
	 * findByUsername.
	 */
	public static Account loadAccountConfig(String accountOrMobile) {
		AccountDao dao = new AccountDao(SdkCommon.getContext());
		if (accountOrMobile.length() == 11 && isNumeric(accountOrMobile)) {
			return dao.findByMobile(accountOrMobile);
		} else {
			return dao.findByUsername(accountOrMobile);
		}
	}
	
	/**
	 * Returns true when the text parses as a long, so a leading plus or minus sign also counts;
	 * any 11-digit value fits in a long.
	 */
	private static boolean isNumeric(String s) {
	    try {
	        Long.parseLong(s);
	    } catch (NumberFormatException e) {
	        return false;
	    } catch(NullPointerException e) {
	        return false;
	    }
	    
	    return true;
	}
	
	public static void setFloatIconShown(boolean b) {
		instance.floatIconShown = b;
	}
	
	public static boolean isFloatIconShown() {
		return instance.floatIconShown;
	}
	
	public static void setPlatRate(float platRate) {
		instance.platRate = platRate;
	}
	
	public static float getPlatRate() {
		return instance.platRate;
	}
	
	/**
	 * True only when the config request has ended and ready has been set.
	 */
	public static boolean isReady() {
		return instance.configLoaded && instance.ready;
	}
	
	public static ExitDialogManager getDataLoader() {
		return instance.dataLoader;
	}
	
	/**
	 * Returns true and forgets the recorded screen only while that screen is still open; an absent
	 * or finishing screen gives false and leaves the field as it is.
	 */
	public static boolean consumeUserInfoActivity() {
		if (instance.userInfoActivity != null && !instance.userInfoActivity.isFinishing()) {
			instance.userInfoActivity = null;
			return true;
		} else {
			return false;
		}
	}
	
	public static CacheStore getSdkStore() {
		return instance.sdkStore;
	}
	
	public void requestVersionCheck() {
		GameUpdateModel model = new GameUpdateModel(versionCallback);
		model.checkUpdate();
	}
	
	/**
	 * Only onData and onFailure act; the other outcomes do nothing.
	 */
	private ChargeCallback versionCallback = new ChargeCallback() {

		@Override
		public void onCancel() {			
		}

		@Override
		public void onSuccess() {			
		}

		@Override
		public void onFailure(String message) {
			Log.d("SdkCommon", "gameVer interface error " + message);
		}

		@Override
		public void onNetworkError() {			
		}

		@Override
		public void onAuthExpired() {			
		}

		@Override
		public void onServerError() {			
		}

		@Override
		public void onData(Object data) {
			Log.d("SdkCommon", "onSuccessResponse");
			UpdateResponse resp = (UpdateResponse) data;
			Log.d("SdkCommon", "" + resp);	
			// For example, sdk_ver_3 gives 3; a remote download_ver of 5 opens the dialog, while 3
			// does not.
			int localVer = parseVersion(instance.sdkVersion);
			Log.d("SdkCommon", "local_ver " + localVer + " remote_ver " + resp.download_ver);
			if (localVer < resp.download_ver) {
				updateRequired = true;
				// The dialog is built on the activity that was passed to getInstance.
				UpdateDialog updateDialog = new UpdateDialog(activity, resp.download_link);
				updateDialog.setMessage(resp.download_msg);
				updateDialog.setTipText(resp.game_size);
				updateDialog.show();
			}
		}
		
		// Strips the sdk_ver_ prefix and parses the rest as an int; null, empty or non-numeric
		// text gives 0, so sdk_ver_x gives 0.
		private int parseVersion(String ver) {
			int intVer = 0;
			Log.d("SdkCommon", "ver "+ver);
			if (ver != null && ver.length() > 0) {
				ver = ver.replace("sdk_ver_", "");
				Log.d("SdkCommon", "intVer"+ver);
				try {
					intVer = Integer.parseInt(ver);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return intVer;
		}

	};
	
	public static boolean isUpdateRequired() {
		return instance.updateRequired;
	}
	
	/**
	 * Set from outside and separate from distChannel, which comes from the APK marker.
	 */
	public static void setChannelName(String channelName) {
		instance.channelName = channelName;
	}

	public static String getChannelName() {
		return instance.channelName;
	}

}
