/*
 * Records the outcome of registering and unregistering this device's network service on the shared
 * NsdHelper flags. Every callback clears the matching in-progress flag so a later attempt can
 * start; success also sets or clears registered, and a successful registration is announced as an
 * "nsd_service_registered" NameHolder on the default EventBus.
 */
package app.core;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import org.greenrobot.eventbus.EventBus;

public class NsdRegistrationListener implements NsdManager.RegistrationListener {

	public final NsdHelper controller;

	@Override
	public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode)
	{
		controller.registering = false;
	}

	@Override
	public void onServiceRegistered(NsdServiceInfo serviceInfo)
	{
		controller.registered = true;
		controller.registering = false;
		EventBus.getDefault().post(new NameHolder("nsd_service_registered"));

	}

	public NsdRegistrationListener(NsdHelper controller) {
		this.controller = controller;
	}


	@Override
	public void onServiceUnregistered(NsdServiceInfo serviceInfo) {

		// Clearing unregistering here lets a later NsdUnregisterTask call unregisterService again.
		controller.registered = false;
		controller.unregistering = false;

	}
	@Override
	public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
		controller.unregistering = false;
	}

}
