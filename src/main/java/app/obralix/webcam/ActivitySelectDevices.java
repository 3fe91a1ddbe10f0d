/*
 * Lets the user pick one or more known devices before moving on to motion detection. onCreate
 * empties App.selectedDevices, wraps each entry of App.devices in an unselected DeviceItem and
 * shows them in a ListView. Each tap flips an item's flag and adds its device to the shared
 * selection or removes it, and Proceed is enabled only while that selection is non-empty. Proceed
 * opens ActivityMotionDetection and finishes this screen. Between onStart and onStop the activity
 * also listens for peek service state and switches to ActivityPeekService once the service reports
 * that it is running.
 */
package app.obralix.webcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.DeviceItem;
import app.core.SelectDeviceListAdapter;
import app.core.FlagPair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class ActivitySelectDevices extends AppCompatActivity {

	//
	// Globals
	//
	public static final int defaultIndex = 0;
	public Button proceedButton;
	public TextView noDevicesText;
	public ArrayList<DeviceItem> deviceItems;

	/**
	 * Initialize activity
	 *
	 * @param savedInstanceState Possibly a bundle containing activity state
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_devices);

		ListView deviceList = findViewById(R.id.devices);
		noDevicesText = findViewById(R.id.no_devices_md);
		proceedButton = findViewById(R.id.proceed);
		proceedButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(new Intent(ActivitySelectDevices.this, ActivityMotionDetection.class));
				finish();
			}
		});

		noDevicesText.setVisibility(View.GONE);
		proceedButton.setEnabled(false);
		// The shared selection is cleared on every create, so choices from an earlier visit are
		// dropped and the disabled Proceed button matches.
		App.selectedDevices.clear();
		deviceItems = new ArrayList<>();
		if (App.devices.size() > 0) {

			for (PojoDevice device : App.devices) {
				deviceItems.add(new DeviceItem(device, false));
			}

			final SelectDeviceListAdapter adapter = new SelectDeviceListAdapter(deviceItems, this);
			deviceList.setAdapter(adapter);
			deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override public void onItemClick(AdapterView parent, View view, int position, long itemId) {
					DeviceItem item = deviceItems.get(position);
					// The assignment inside the condition flips the flag first and the branch
					// tests the new value, so the first tap on an item selects it and a second tap
					// deselects it.
					if (item.selected = !item.selected) {
						// The contains check keeps a device from being added twice.
						if (!App.selectedDevices.contains(item.device)) {
							App.selectedDevices.add(item.device);
						}
					} else {
						App.selectedDevices.remove(item.device);
					}
					// For example, selecting two devices and then deselecting one leaves a count
					// of 1 and Proceed stays enabled, while deselecting the last one gives 0 and
					// disables it.
					proceedButton.setEnabled(App.selectedDevices.size() > 0);
					adapter.notifyDataSetChanged();
				}
			});

		} else {

			// With no devices the list gets no adapter or click listener, so Proceed stays
			// disabled.
			noDevicesText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Open the peek view when the peek service is running
	 *
	 * @param event The peek service state
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPeekServiceStateEvent(FlagPair event) {

		if (event.running) {
			startActivity(new Intent(this, ActivityPeekService.class));
			finish();
		}
	}

	/**
	 * Handle onStart
	 *
	 */
	@Override public void onStart() {
		super.onStart();
		// Because registration lasts only from onStart to onStop, state events are acted on only
		// while the screen is visible.
		EventBus.getDefault().register(this);
	}

	@Override public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
