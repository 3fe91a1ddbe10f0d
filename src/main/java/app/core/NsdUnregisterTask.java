package app.core;

public final class NsdUnregisterTask implements Runnable {

	public final NsdHelper controller ;
	public final void run() {
		// The unregistering flag keeps a second unregister from starting before the listener reports
		// the result.
		if(controller.nsdManager != null && controller.registered && !controller.unregistering){
			controller.unregistering = true;
			controller.nsdManager.unregisterService(controller.registrationListener);
		}
}

	public NsdUnregisterTask(NsdHelper helper) {
		this.controller = helper;
	}
}
