package app.obralix.webcam;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.collection.ArrayMap;

import app.core.DeviceInfo;
import app.core.BillingManager;
import app.core.CandidateInfo;
import app.core.SdpUtils;
import app.core.ConnectionManager;
import app.core.ConnectThread;
import app.core.ServerThread;
import app.core.NameHolder;
import app.core.ConfigEntry;
import app.core.WifiStateReceiver;
import app.core.BooleanHolder;
import app.core.AppStorage;
import app.core.SubscriptionQueryTask;
import app.core.NsdUnregisterTask;
import app.core.NsdHelper;
import app.core.SubscriptionPurchaseChecker;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.webrtc.IceCandidate;

public class App extends Application implements DefaultLifecycleObserver {

	public static final ObjectMapper msgpackMapper = new ObjectMapper(new MessagePackFactory());
	public static final ObjectMapper jsonMapper = new ObjectMapper();
	public static final String[] permissions = { "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" };
	public static volatile Handler mainHandler;
	public static int serverPort = 0;
	public static WebSocket webSocket;
	public static Map <String, DeviceInfo> wifiDevices = new ArrayMap <> ();
	public static List <PojoDevice> devices = new ArrayList <> ();
	public static ArrayList <PojoDevice> selectedDevices = new ArrayList <> ();
	public static List <SkuDetails> skuDetails = new ArrayList <> ();
	public static List <Purchase> purchases = new ArrayList <> ();
	public static Context appContext;
	public static BillingManager taskRunner;
	public static NsdHelper nsdHelper;
	public static ConnectionManager connectionManager;
	public static boolean autoStart = true;
	public static boolean inForeground = false;
	public static boolean reconnectEnabled = false;
	public static boolean socketOpen = false;
	public static String localIp = null;
	public static boolean hotspotEnabled = false;
	public static boolean wifiEnabled = false;
	public static boolean userSynced = false;

	public static OkHttpClient httpClient;
	public static String wsUrl;

	public static SharedPreferences prefs;
	public static long lastPongTime = System.currentTimeMillis();
	public static long lastTurnRefresh = 0;
	public static Handler socketHandler;
	public static final Runnable reconnectRunnable = App::connectSocket;
	public static SdpUtils.ProxyVideoSink peekVideoSink = new SdpUtils.ProxyVideoSink();
	public static Runnable heartbeatRunnable = new Runnable () {

		@Override
		public void run () {

			if (socketOpen) {

				// When no pong has arrived for more than 10 seconds the socket is closed with
				// normal closure code 1000, and the close path schedules the reconnect.
				if ((System.currentTimeMillis () - lastPongTime) > (10 * 1000)) {

					webSocket.close (1000, null);

				} else {

					ArrayMap <String, Object> message = new ArrayMap <> ();
					message.put ("mt", 0);
					sendSocketMessage (message);

				}

			}

			// The heartbeat reschedules itself every 2 seconds whether or not the socket is open,
			// so it keeps running until stopHeartbeat removes it.
			socketHandler.postDelayed (heartbeatRunnable, 2 * 1000);

			// Asks for fresh TURN credentials once more than 5 minutes have passed since the last
			// type 9 reply. lastTurnRefresh starts at 0, so the first tick always asks.
			if ((System.currentTimeMillis () - lastTurnRefresh) > (5 * 60 * 1000)) {

				ArrayMap <String, Object> message = new ArrayMap <> ();
				message.put ("mt", 9);
				sendSocketMessage (message);

			}

		}

	};
	public final WifiStateReceiver wifiReceiver = new WifiStateReceiver ();
	public static final Runnable connectRunnable = new Runnable () {

		@Override
		public void run () {

			// A connect attempt is skipped while a socket is already open, so repeated posts from
			// onStart and the reconnect timer do not open a second socket.
			if (socketOpen) {

				return;

			}

			String url = wsUrl;
			Request.Builder builder = new Request.Builder ();

			Objects.requireNonNull (url, "url == null");

			if (url.regionMatches (true, 0, "ws:", 0, 3)) {

				url = "http:" + url.substring (3);

			} else if (url.regionMatches (true, 0, "wss:", 0, 4)) {

				url = "https:" + url.substring (4);

			}

			builder.url (HttpUrl.get (url));

			Request request = builder.build ();
			SocketListener listener = new SocketListener ();

			webSocket = httpClient.newWebSocket (request, listener);

		}

	};
	public static final Runnable ipDetectRunnable = new Runnable () {

		@Override
		public void run () {

			String localIp = null;

			try {

				for (Enumeration <NetworkInterface> en = NetworkInterface.getNetworkInterfaces (); en.hasMoreElements ();) {

					NetworkInterface intf = en.nextElement ();

					// Only interfaces whose name contains "wlan" are checked. If several IPv4
					// addresses are present, the last non-loopback one wins.
					if (intf.toString ().toLowerCase ().contains ("wlan")) {

						for (Enumeration <InetAddress> enumIpAddr = intf.getInetAddresses (); enumIpAddr.hasMoreElements ();) {

							InetAddress inetAddress = enumIpAddr.nextElement ();

							if (!inetAddress.isLoopbackAddress () && (inetAddress instanceof Inet4Address)) {

								localIp = inetAddress.getHostAddress ();

							}

						}

					}

				}

			} catch (Exception e) {

				Log.e ("Application", "Exception While Detecting Local Ip:" + e.getMessage ());

			}

			PojoDevice thisDevice = AppStorage.getThisDevice ();

			// Tries again in 5 seconds when no address was found, while on hotspot, or while this
			// device is not yet set up. On hotspot it keeps polling for as long as the hotspot
			// stays on.
			if ((null == localIp) || hotspotEnabled || (null == thisDevice)) {

				scheduleIpDetect ();

			}

			// Keep the wifi server only while on hotspot or while wifi is enabled.
			if (!(wifiEnabled || hotspotEnabled)) {

				stopWifiServer (true);

				return;

			}

			// Do nothing when no device is set up in the app.
			if (null == thisDevice) {

				return;

			}

			// The first address found starts the server thread. A later change of address stops
			// the server without cancelling detection, and the next run restarts it on the new
			// address.
			if ((null != localIp) && ((null == App.localIp) || !App.localIp.equals (localIp))) {

				if (null == App.localIp) {

					ConnectionManager manager = connectionManager;
					Objects.requireNonNull (manager);
					// Set first: the server thread listens on this address.
					App.localIp = localIp;
					(manager.serverThread = new ServerThread (manager)).start ();

				} else {

					App.stopWifiServer (false);
					scheduleIpDetect ();

				}

			}

		}

	};

	/**
	 * Dispatches a server message by its type code "mt". For most types a status "s" of 1 means
	 * success, except type 3, where the clear runs on 0.
	 */
	public static void handleMessage (PojoResponseMessage message) {
		boolean found;
		switch (message.mt) {

			case 0:

				// Type 0 is the pong reply. It only refreshes the liveness time that the heartbeat
				// checks.
				lastPongTime = System.currentTimeMillis ();
				return;

			case 1: // User data

				if (message.s != 1) { break; }

				PojoUser user = message.user;

				try {

					AppStorage.putString ("user", jsonMapper.writeValueAsString (user));

				} catch (Exception e) {

					e.printStackTrace ();

				}

				AppStorage.putInt ("subscription_state", user.state);
				userSynced = true;

				PojoDevice device = message.device;

				// Use the device sent by the server if there is one, else send the
				// locally saved device id.
				if (null != device) {

					AppStorage.saveThisDevice (device);
					AppStorage.putString ("device_id", device.did);
					AppStorage.putString ("setup_stage", "setup_complete");

				} else {

					String deviceOid = AppStorage.getString ("device_id", "");

					// Without a server device and without a saved id, nothing is sent. The
					// purchase check still runs either way.
					if (!TextUtils.isEmpty (deviceOid)) {

						ArrayMap <String, Object> messageData = new ArrayMap <> ();
						messageData.put ("mt", 3);
						messageData.put ("device_id", deviceOid);
						messageData.put ("fcm_id", AppStorage.getString ("fcm_id", ""));
						sendSocketMessage (messageData);

					}

				}

				taskRunner.runWhenConnected (new SubscriptionPurchaseChecker (taskRunner));

				break;

			case 2: // Function Device Insert

				if (message.s != 1) { break; }

				device = message.device;

				AppStorage.saveThisDevice (device);
				AppStorage.putString ("device_id", device.did);
				AppStorage.putString ("setup_stage", "setup_complete");

				break;

			case 3: // Function Device Delete

				if (message.s == 0) {

					AppStorage.putString ("this_device", "");
					AppStorage.putString ("device_id", "");

				}

				break;

			case 4: // Function Start Peek

				int status = message.s;
				boolean onWifi = message.onWifi;

				if (status == 1) {

					String peekedDeviceOid = message.device_id;
					String peekedDeviceName = message.device_name;
					String platform = message.platform;
					int web_paid = message.web_paid;

					// The three staleness checks compare a stored heartbeat time with now. See
					// isMotionDetectionStale for the rule.
					if (isPeekActivityStale ()) {

						found = false;

						if (isMotionDetectionStale ()) {

							if (isPeekServiceStale ()) {

								found = true;

							}

						} else {

							String deviceOid = AppStorage.getString ("device_peeking_through_md", "");

							// While peek-through-motion-detection is not set, the request is
							// posted as an event, and no error or service start follows.
							if (TextUtils.isEmpty (deviceOid)) {

								ConfigEntry event = new ConfigEntry (onWifi, peekedDeviceOid, platform, web_paid);
								EventBus.getDefault ().post (event);
								return;

							}

						}

						if (found) {

							startPeekService (peekedDeviceOid, peekedDeviceName, onWifi, platform, web_paid);

						} else {

							sendPeekError (peekedDeviceOid, 0, onWifi, platform);

						}

					} else {

						sendPeekError (peekedDeviceOid, 1, onWifi, platform);

					}

				}

				break;

			case 8: // Function Stop Peek

				if (message.onWifi) {

					connectionManager.stopConnections ();

				}

				break;

			case 9: // Turn Server

				if (message.s == 1) {

					AppStorage.putString ("turn_username", message.name);
					AppStorage.putString ("turn_password", message.pass);
					AppStorage.putString ("turn_address", message.turn_ip);

					String csv = TextUtils.join (",", message.stuns);
					AppStorage.putString ("stuns_list", csv);

					lastTurnRefresh = System.currentTimeMillis ();

				}

				break;

			case 13: // Function Get All Users' Devices

				devices = message.devices;

				break;

			case 19: // Added new device

				device = message.device;
				found = false;

				for (PojoDevice pojoDevice : devices) {

					// Devices are matched by did only, so a repeated type 19 message does not add
					// a duplicate.
					if (pojoDevice.did.equals (device.did)) {

						found = true;
						break;

					}

				}

				if (!found) {

					devices.add (device);

				}

				break;

			case 20: // Subscription Updated

				status = message.s;

				if (status == 1) {

					int paid = message.paid;
					AppStorage.putInt ("subscription_state", paid);

				}

				break;

		}

	}

	/**
	 * From Android O on, a background start needs startForegroundService, and the service must
	 * then call startForeground quickly.
	 */
	public static void toggleAliveService (boolean start) {

		Intent intent = new Intent (appContext, ServiceAlive.class);
		intent.setAction (start ? "app.obralix.webcam.service.start" : "app.obralix.webcam.service.stop");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			appContext.startForegroundService (intent);

		} else {

			appContext.startService (intent);

		}

	}

	public static void sendIceCandidates (boolean onWifi, IceCandidate[] candidates, String oid, String platform) {

		ArrayMap <String, Object> message = new ArrayMap <> ();
		message.put ("mt", 7);
		message.put ("device_id", oid);
		message.put ("platform", platform);

		List <CandidateInfo> candidateInfoList = new ArrayList <> ();

		for (IceCandidate candidate : candidates) {

			candidateInfoList.add (new CandidateInfo (candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp));

		}

		// Uses a fresh mapper with no options, which matches the shared jsonMapper configuration.
		ObjectMapper jsonMapper = new ObjectMapper ();

		try {

			message.put ("candidates", jsonMapper.writeValueAsString (candidateInfoList));

		} catch (Exception e) {

			Log.e ("Application", "Exception in writeValueAsString Mtype 7 : " + e.getMessage ());

		}

		message.put ("onWifi", onWifi);

		if (onWifi) {

			message.put ("s", 1);
			sendWifiMessage (message);

		} else {

			sendSocketMessage (message);

		}

	}

	/**
	 * Messages are dropped without notice while the socket is closed. There is no queue or retry.
	 */
	public static void sendSocketMessage (Map data) {

		if (!socketOpen) {

			return;

		}

		try {

			byte[] bytes = msgpackMapper.writeValueAsBytes (data);
			webSocket.send (ByteString.of (bytes));

			// Every message must carry an Integer "mt". If it is missing, unboxing the null
			// throws, and the catch logs it after the send has already happened.
			int mt = (Integer) data.getOrDefault ("mt", null);

			if (mt != 0) {

				String dataString = data.toString ();

			}

		} catch (Exception e) {

			// Only the message type is logged, the payload may carry tokens.
			Log.e ("WebSocket", "Couldn't Convert To Bytes : mt=" + data.get ("mt"));
			e.printStackTrace ();

		}

	}

	public static void sendWifiMessage (Map data) {

		try {

			// The bytes are parsed back into a tree so the wifi peer gets a compact single-line
			// string. Lines are newline-delimited on the wire.
			String dataString = msgpackMapper.readTree (msgpackMapper.writeValueAsBytes (data)).toString ();
			new SocketSendTask ().execute (new String[] { dataString });

		} catch (Exception e) {

			Log.e ("WiFiSocket", "Couldn't Convert To Bytes : " + data.toString ());
			e.printStackTrace ();

		}

	}

	public static void startPeekService (String deviceId, String deviceName, boolean onWifi, String platform, int web_paid) {

		Intent intent = new Intent (appContext, ServicePeek.class);
		intent.putExtra ("device_id", deviceId);
		intent.putExtra ("device_name", deviceName);
		intent.putExtra ("platform", platform);
		intent.putExtra ("onWifi", onWifi);
		intent.putExtra ("web_paid", web_paid);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			appContext.startForegroundService (intent);

		} else {

			appContext.startService (intent);

		}

	}

	/**
	 * With cancelIpDetect set, the pending ip detection is also cancelled. Otherwise a later detection
	 * may restart the server.
	 */
	public static void stopWifiServer (boolean cancelIpDetect) {

		// Cancel the pending ip detection as well
		if (cancelIpDetect) {

			mainHandler.removeCallbacks (ipDetectRunnable);

		}

		if (!wifiDevices.isEmpty ()) {

			wifiDevices.clear ();
			EventBus.getDefault ().post (new NameHolder ("wifi_devices_updated"));

		}

		ConnectionManager manager = connectionManager;
		manager.stopConnections ();

		ServerThread server = manager.serverThread;

		if (null != server) {

			// The socket is closed under the server lock so a sender holding the same lock never
			// writes to a half-closed server.
			synchronized (server.lock) {

				ServerSocket serverSocket = server.serverSocket;

				if (null != serverSocket) {

					try {

						serverSocket.close ();
						server.serverSocket = null;

					} catch (IOException e) {

						e.printStackTrace ();

					}

				}

			}

			server.interrupt ();
			manager.serverThread = null;

		}

		NsdHelper helper = nsdHelper;
		Objects.requireNonNull (helper);
		NsdUnregisterTask unregisterTask = new NsdUnregisterTask (helper);
		NsdHelper.executor.execute (unregisterTask);
		helper.stopDiscovery ();

		// Clearing the address lets the next detection treat the network as new and start the
		// server again.
		localIp = null;

	}

	public static void sendIceCandidate (boolean onWifi, IceCandidate candidate, String oid, String platform) {

		ArrayMap <String, Object> message = new ArrayMap <> ();
		message.put ("label", candidate.sdpMLineIndex);
		message.put ("mt", 6);
		message.put ("device_id", oid);
		message.put ("platform", platform);
		message.put ("candidate_id", candidate.sdpMid);
		message.put ("candidate", candidate.sdp);
		message.put ("onWifi", onWifi);

		if (onWifi) {

			message.put ("s", 1);
			sendWifiMessage (message);

		} else {

			sendSocketMessage (message);

		}

	}

	public static void sendSessionDescription (boolean onWifi, String type, String sdp, String device_id, String platform) {

		ArrayMap <String, Object> message = new ArrayMap <> ();
		message.put ("mt", 5);
		message.put ("device_id", device_id);
		message.put ("platform", platform);
		message.put ("sdp", sdp);
		message.put ("type", type);
		message.put ("onWifi", onWifi);

		if (onWifi) {

			message.put ("s", 1);
			sendWifiMessage (message);

		} else {

			sendSocketMessage (message);

		}

	}

	/**
	 * Also turns off reconnect, so a socket closing after this point is not reopened.
	 */
	public static void stopHeartbeat () {

		socketHandler.removeCallbacks (heartbeatRunnable);
		reconnectEnabled = false;

	}

	/**
	 * Returns the server devices plus wifi-only devices whose id is not already listed. Wifi
	 * entries get an empty oid, which tells them apart.
	 */
	public static ArrayList <PojoDevice> getAllDevices () {

		ArrayList <PojoDevice> devices = new ArrayList <> (App.devices);
		ArrayList <String> ids = new ArrayList <> (wifiDevices.keySet ());

		for (String id : ids) {

			DeviceInfo deviceInfo = wifiDevices.get (id);
			PojoDevice device = new PojoDevice ();
			device.setDid (deviceInfo.id);
			device.setName (deviceInfo.name);
			device.setOid ("");

			boolean found = false;

			for (PojoDevice existingDevice : App.devices) {

				if (device.did.equals (existingDevice.did)) {

					found = true;
					break;

				}

			}

			if (!found) {

				devices.add (device);

			}

		}

		return devices;

	}

	public static void sendFcmToken () {

		String fcmToken = AppStorage.getString ("token", "");

		// The token is sent only until the server confirms the user with a type 1 reply. A socket
		// close resets userSynced so it is sent again on reconnect.
		if (!TextUtils.isEmpty (fcmToken) && !userSynced) {

			ArrayMap <String, Object> message = new ArrayMap <> ();
			message.put ("mt", 1);
			message.put ("token", fcmToken);
			message.put ("fcm_id", AppStorage.getString ("fcm_id", ""));
			sendSocketMessage (message);

		}

	}

	public static File getRecordingsDir () {

		File directory = new File (appContext.getExternalFilesDir (Environment.DIRECTORY_MOVIES) + File.separator + "EyesPieRecordings");
		//noinspection ResultOfMethodCallIgnored
		directory.mkdirs ();

		return directory;

	}

	public static void scheduleIpDetect () {

		mainHandler.removeCallbacks (ipDetectRunnable);
		mainHandler.postDelayed (ipDetectRunnable, 5 * 1000);

	}

	/**
	 * Counts as stale, so detection is not running, when the stored time is more than 1.2 s old.
	 * A missing value defaults to 2 s ago, which also counts as stale; for example, a value stored
	 * 0.5 s ago gives false.
	 */
	public static boolean isMotionDetectionStale () {

		long now = System.currentTimeMillis ();
		return (now - AppStorage.getLong ("motion_detection_running_at", now - (2 * 1000))) > (1.2 * 1000);

	}

	public static void openPlayStore (Context context) {

		String packageName = context.getPackageName ();

		Intent rateIntent = new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=" + packageName));

		PackageManager pm = context.getPackageManager ();
		List <ResolveInfo> resolveInfoList = pm.queryIntentActivities (rateIntent, 0);

		boolean packageFound = false;

		for (ResolveInfo info : resolveInfoList) {

			if (info.activityInfo.applicationInfo.packageName.equals ("com.android.vending")) {

				ActivityInfo activityInfo = info.activityInfo;
				ComponentName componentName = new ComponentName (
					activityInfo.applicationInfo.packageName,
					activityInfo.name
				);

				rateIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				rateIntent.addFlags (Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				rateIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				rateIntent.setComponent (componentName);

				context.startActivity (rateIntent);

				packageFound = true;

				break;

			}

		}

		if (!packageFound) {

			Intent webIntent = new Intent (
				Intent.ACTION_VIEW,
				Uri.parse ("https://play.google.com/store/apps/details?id=" + packageName)
			);

			webIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			webIntent.addFlags (Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity (webIntent);

		}

	}

	public static boolean isPeekActivityStale () {

		long now = System.currentTimeMillis ();
		// Same rule as isMotionDetectionStale, applied to the peek activity heartbeat time.
		return now - AppStorage.getLong ("peek_activity_running_at", now - (2 * 1000)) > (1.2 * 1000);

	}

	public static boolean isPeekServiceStale () {

		long now = System.currentTimeMillis ();
		// Same rule as isMotionDetectionStale, applied to the peek service heartbeat time.
		return now - AppStorage.getLong ("peek_service_running_at", now - (2 * 1000)) > (1.2 * 1000);

	}

	@Override
	public void attachBaseContext (Context base) {

		super.attachBaseContext (base);

	}

	@Override
	public void onCreate () {

		super.onCreate ();

		// Create singleton objects
		appContext = getApplicationContext ();
		mainHandler = new Handler (appContext.getMainLooper ());
		// prefs is created here, so anything that reads preferences must run after onCreate.
		prefs = appContext.getSharedPreferences ("android.obralix.webcam", MODE_PRIVATE);

		// Observe the process lifecycle
		ProcessLifecycleOwner.get ().getLifecycle ().addObserver (this);

		// Register wifi events
		IntentFilter filter = new IntentFilter ();
		filter.addAction ("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction ("android.net.wifi.WIFI_AP_STATE_CHANGED");
		registerReceiver (wifiReceiver, filter);

		// Start web socket handler
		HandlerThread handlerThread = new HandlerThread ("wsHandlerThread");
		handlerThread.start ();
		socketHandler = new Handler (handlerThread.getLooper ());

		// Web socket client
		httpClient = new OkHttpClient.Builder ().connectTimeout (0, TimeUnit.MILLISECONDS).build ();

		wsUrl = getString (R.string.ws_url);

		// Billing manager
		taskRunner = new BillingManager ();

		// Network service discovery helper
		nsdHelper = new NsdHelper (appContext);

		// Setup connection manager
		connectionManager = new ConnectionManager ();

		// Start alive service if it is enabled and not running.
		if (AppStorage.getBoolean ("alive_service_enabled", false)) {

			if (isAliveServiceStale ()) {

				toggleAliveService (true);

			}

		}

		// Enable peeking from dummy activity
		AppStorage.putBoolean ("stop_dummy_activity", false);
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK because
		// no task exists yet.
		Intent dummyIntent = new Intent (appContext, ActivityStartPeekService.class);
		dummyIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity (dummyIntent);

	}

	@Override
	public void onCreate (@NonNull LifecycleOwner owner) { }

	@Override
	public void onDestroy (@NonNull LifecycleOwner owner) {

		NsdHelper helper = nsdHelper;

		if (null != helper) {

			NsdUnregisterTask unregisterTask = new NsdUnregisterTask (helper);
			NsdHelper.executor.execute (unregisterTask);
			helper.stopDiscovery ();

		}

		// Unregistering throws if the receiver was not registered. It is registered only in
		// onCreate.
		unregisterReceiver (wifiReceiver);

	}

	@Override
	public void onPause (@NonNull LifecycleOwner owner) { }

	@Override
	public void onResume (@NonNull LifecycleOwner owner) { }

	@Override
	public void onStart (@NonNull LifecycleOwner owner) {

		inForeground = true;

		// Start heartbeat
		connectSocket ();
		// Sets reconnectEnabled after posting the connect. The connect runs on the socket thread,
		// so a close that happens first will not schedule a reconnect.
		socketHandler.postDelayed (heartbeatRunnable, 2 * 1000);
		reconnectEnabled = true;

		// Send a settings message to the firebase service
		JSONObject settings = new JSONObject ();

		try {

			settings.put ("type", "settings");
			settings.put ("dummy", System.currentTimeMillis ());

		} catch (JSONException e) {

			e.printStackTrace ();

		}

		ServiceFirebase.sendMessage (settings.toString ());

	}

	@Override
	public void onStop (@NonNull LifecycleOwner owner) {

		inForeground = false;

		// Stop Heartbeat
		stopHeartbeat ();

		nsdHelper.stopDiscovery ();

	}

	public static boolean isAliveServiceStale () {

		long now = System.currentTimeMillis ();
		long aliveRanAt = AppStorage.getLong ("alive_service_at", now - (2 * 1000));
		// Same rule as isMotionDetectionStale: a missing value defaults to 2 s ago, which is
		// past the 1.2 s limit.
		return ((now - aliveRanAt) > (1.2 * 1000));

	}

	public static void connectSocket () {

		socketHandler.post (connectRunnable);

	}

	public static void sendPeekError (String deviceId, int reasonId, boolean onWifi, String platform) {

		ArrayMap <String, Object> message = new ArrayMap <> ();
		message.put ("mt", 8);
		message.put ("device_id", deviceId);
		message.put ("onWifi", onWifi);
		message.put ("platform", platform);

		if (onWifi) {

			String errorText = "";

			// Reason codes without a listed text send an empty message on wifi. The socket path
			// sends only the code.
			switch (reasonId) {

				case 0:

					errorText = "Another User Is Connected At The Moment.";
					break;

				case 1:

					errorText = "User Is Peeking Someone Else At The Moment.";
					break;

				case 10:

					errorText = "Could Not Connect In Time";
					break;

			}

			message.put ("s", 1);
			message.put ("g", errorText);
			sendWifiMessage (message);

		} else {

			message.put ("reason_id", reasonId);
			sendSocketMessage (message);

		}

	}

	public static class SocketListener extends WebSocketListener {

		@Override
		public void onOpen (WebSocket webSocket, Response response) {

			socketOpen = true;
			lastPongTime = System.currentTimeMillis ();
			sendFcmToken ();

			// Subscription details are queried once per process, on the first open while the list
			// is empty.
			if (skuDetails.size () == 0) {

				taskRunner.runWhenConnected (new SubscriptionQueryTask (taskRunner));

			}

			EventBus.getDefault ().post (new BooleanHolder (true));

		}

		@Override
		public void onMessage (WebSocket webSocket, ByteString bytes) {

			try {

				PojoResponseMessage message = msgpackMapper.readValue (bytes.toByteArray (), PojoResponseMessage.class);
				handleMessage (message);
				EventBus.getDefault ().post (message);

			} catch (IOException e) {

				Log.e ("WebSocket", "Couldn't Read Message : " + e.getMessage ());

			}

		}

		@Override
		public void onClosed (WebSocket webSocket, int code, String reason) {

			onSocketClosed ();

		}

		@Override
		public void onFailure (WebSocket webSocket, Throwable t, Response response) {

			onSocketClosed ();

		}

		public final void onSocketClosed () {

			// Subscribers are notified only on an open-to-closed change, so repeated close
			// callbacks post one event.
			if (socketOpen) {

				EventBus.getDefault ().post (new BooleanHolder (false));

				userSynced = false;
				socketOpen = false;

			}

			if (reconnectEnabled) {

				socketHandler.postDelayed (reconnectRunnable, 3 * 1000);

			}

		}

	}

	public static class SocketSendTask extends AsyncTask <String, Void, Void> {

		@Override
		public Void doInBackground (String[] params) {

			// Deal with wifi and wifi-hotspot separately
			String msg = params[0];
			ConnectionManager manager = connectionManager;
			// The connection state decides the writer: 2 sends through the server thread, 1
			// through the client thread, and any other state drops the message.
			switch (manager.state) {

				case 2: // Server

					ServerThread server = manager.serverThread;

					if (null != server) {

						Log.v (ServerThread.TAG, "Send: " + msg);
						synchronized (server.lock) {

							if (null != server.writer) {

								server.writer.write (msg + "\n");
								server.writer.flush ();

							} else {

								Objects.requireNonNull (server.owner);

							}

						}

					}

					break;

				case 1: // Client

					ConnectThread client = manager.connectThread;

					if (null != client) {

						Log.v (ConnectThread.TAG, "Send: " + msg);
						synchronized (client.lock) {

							if (null != client.writer) {

								client.writer.write (msg + "\n");
								client.writer.flush ();

							} else {

								client.reportError ("Sending data on closed socket.");

							}

						}

					}

					break;

			}

			return null;

		}

	}

}
