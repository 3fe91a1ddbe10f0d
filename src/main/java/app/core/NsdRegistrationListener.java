package app.core;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import org.greenrobot.eventbus.EventBus;

/**
 * Callbacks from NsdManager for registering this device's service; they only flip state flags on
 * the shared NsdHelper and post an event on success.
 */
public class NsdRegistrationListener implements NsdManager.RegistrationListener {

	public final NsdHelper controller;

	@Override
	public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode)
	{
		controller.discoveryStarted = false;
		String log = "Service registration failed: " + serviceInfo + ",error:" + errorCode;
	}

	@Override
	public void onServiceRegistered(NsdServiceInfo serviceInfo)
	{
		// Registration success marks the service as running and clears the pending flag, so
		// NsdUnregisterTask may now unregister it.
		controller.discoveryRunning = true;
		controller.discoveryStarted = false;
		EventBus.getDefault().post(new NameHolder("nsd_service_registered"));

		serviceInfo.getServiceName();

	}

	public NsdRegistrationListener(NsdHelper controller) {
		this.controller = controller;
	}


	@Override
	public void onServiceUnregistered(NsdServiceInfo serviceInfo) {

		// Clearing resolving here lets a later NsdUnregisterTask call unregisterService again.
		controller.discoveryRunning = false;
		controller.resolving = false;
		serviceInfo.getServiceName();

	}
	@Override
	public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
		controller.resolving = false;
		String log = "Service de-registration failed: " + serviceInfo + ",Error:" + errorCode;
	}

}
