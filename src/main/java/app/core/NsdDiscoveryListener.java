/*
 * Receives network service discovery callbacks, keeps the shared App.wifiDevices map in step with
 * services whose names start with "EP_", and mirrors the discovery state into flags on the
 * NsdHelper. Names are parsed by the helper, and services carrying this device's stored id or its
 * local address are skipped. Each change to the map is announced by posting a
 * "wifi_devices_updated" NameHolder on the default EventBus.
 */
package app.core;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import app.obralix.webcam.App;

import java.net.InetAddress;
import org.greenrobot.eventbus.EventBus;

public class NsdDiscoveryListener implements NsdManager.DiscoveryListener {

	public final NsdHelper controller;

	@Override
	public void onDiscoveryStarted(String serviceType) {
		controller.discovering = true;
		controller.discoveryStopped = false;

	}

	@Override
	public void onServiceFound(NsdServiceInfo service)
	{
		String serviceName = service.getServiceName();
		if (!serviceName.startsWith("EP_"))
		{
			return;
		}
		DeviceInfo deviceInfo;
		try {
			deviceInfo = controller.parseServiceInfo(serviceName);
		} catch (RuntimeException e) {
			// A name that does not follow the format is skipped, as other services are.
			return;
		}
		String deviceId = AppStorage.getString("device_id","");
		if(deviceId.equals(deviceInfo.id)){
			//this is mine service
			return;
		}
		boolean updated = false;
		// A known device is replaced only by a higher version, so a repeated or older announcement
		// changes nothing and posts no event.
		if(App.wifiDevices.containsKey(deviceInfo.id)){
			DeviceInfo existsInfo = App.wifiDevices.get(deviceInfo.id);
			if(deviceInfo.version > existsInfo.version){
				App.wifiDevices.put(deviceInfo.id,deviceInfo);
				updated = true;
			}
		}else{
			InetAddress address = deviceInfo.address;
			// A new device is added only with a resolved address that differs from App.localIp; a
			// null address leaves it out of the map.
			if(address != null && !address.getHostAddress().equals(App.localIp)){
				App.wifiDevices.put(deviceInfo.id,deviceInfo);
				updated = true;
			}
		}
		if(updated){
			EventBus.getDefault().post(new NameHolder("wifi_devices_updated"));
		}

	}

	@Override
	public void onServiceLost(NsdServiceInfo service)
	{
		Log.e("NSD", "Service lost" + service);

		if (!service.getServiceName().startsWith("EP_"))
		{
			return;
		}
		DeviceInfo deviceInfo;
		try {
			deviceInfo = controller.parseServiceInfo(service.getServiceName());
		} catch (RuntimeException e) {
			return;
		}
		if(App.wifiDevices.containsKey(deviceInfo.id)){
			DeviceInfo existsInfo = App.wifiDevices.get(deviceInfo.id);
			// The entry is removed only when the lost service has the same version as the stored
			// one, so losing an older announcement keeps a newer entry in place.
			if(existsInfo.version == deviceInfo.version){
				App.wifiDevices.remove(deviceInfo.id);
				EventBus.getDefault().post(new NameHolder("wifi_devices_updated"));
			}
		}

	}

	@Override
	public void onDiscoveryStopped(String serviceType)
	{
		controller.discovering = false;
		controller.discoveryStopping = false;

	}

	@Override
	public void onStartDiscoveryFailed(String serviceType, int errorCode)
	{
		controller.discoveryStopped = false;
		Log.e("NSD", "Start Discovery failed: Error code:" + errorCode);



	}

	@Override
	public void onStopDiscoveryFailed(String serviceType, int errorCode)
	{
		controller.discoveryStopping = false;
		Log.e("NSD", "StopDiscovery failed: Error code:" + errorCode);


	}

	public NsdDiscoveryListener(NsdHelper controller) {
		this.controller = controller;
	}
}
