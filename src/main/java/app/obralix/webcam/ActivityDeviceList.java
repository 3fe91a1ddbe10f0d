package app.obralix.webcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ActivityRef;
import app.core.BaseActivity;
import app.core.CancelDialogListener;
import app.core.DeviceListAdapter;
import app.core.NameHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: this user's devices (own, shared with them, and those seen on Wi-Fi), and a menu
 * to the other screens.
 */
public class ActivityDeviceList extends BaseActivity {
    /**
     * Shared by every device row; rows carry their device id as content description.
     */
    public static View.OnClickListener itemClickListener;
    public DeviceListAdapter adapter;

    /**
     * A tap on a picture or name opens that device's peek; delete removes a shared device from this
     * user's list (type 17), and the server answers with the new list.
     */
    public class DeviceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // One listener serves every row, so the device comes from the tapped view.
            String deviceId = view.getContentDescription().toString();
            // Only the delete button deletes; any other view in a row opens the peek.
            if (view.getId() == R.id.delete) {
                ArrayMap<String, Object> request = new ArrayMap<>();
                request.put("mt", 17);
                request.put("device_id", deviceId);
                // The list is left as it is; it reloads when the server's mt 13 reply arrives.
                App.sendSocketMessage(request);
            } else {
                Intent intent = new Intent(ActivityDeviceList.this, ActivityPeek.class);
                intent.putExtra("device_id", deviceId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        // Static field: each new instance of this screen replaces it.
        itemClickListener = new DeviceClickListener();
        RecyclerView deviceList = findViewById(R.id.device_list);
        adapter = new DeviceListAdapter(this);
        adapter.devices = App.getAllDevices();
        deviceList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        deviceList.setAdapter(adapter);

        // Asked on every creation of this screen, with request code 1.
        ActivityCompat.requestPermissions(this, App.permissions, 1);
    }

    public final void loadDevices() {
        adapter.devices = App.getAllDevices();
        // The whole list is swapped, so a full refresh is needed rather than per-item updates.
        adapter.notifyDataSetChanged();
    }

    /**
     * App.handleMessage has already stored the list (type 13) or the added device (type 19).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void handleMessage(PojoResponseMessage event) {
        // super first, so the base screen's handling runs before the reload.
        super.handleMessage(event);
        // Other message types leave the list as it is.
        if (event.mt == 13 || event.mt == 19) {
            loadDevices();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameEvent(NameHolder event) {
        // Posted when the set of Wi-Fi devices changes; other names are ignored.
        if (event.value.equals("wifi_devices_updated")) {
            loadDevices();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.rename:
                // An empty name sends nothing (ActivityRef checks).
                EditText input = new EditText(this);
                input.setHint("Device Name");
                new AlertDialog.Builder(this)
                        .setTitle("Rename This Device")
                        .setView(input)
                        .setPositiveButton("Rename", new ActivityRef(this, input))
                        .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                        .show();
                return true;
            case R.id.rate:
                App.openPlayStore(this);
                return true;
            case R.id.recordings:
                screen = ActivityRecordings.class;
                break;
            case R.id.share:
                screen = ActivityShareDevice.class;
                break;
            case R.id.cctv:
                screen = ActivityCctv.class;
                break;
            case R.id.subscription:
                screen = ActivitySubscription.class;
                break;
            case R.id.web_access:
                screen = ActivityWebAccess.class;
                break;
            case R.id.settings:
                screen = ActivitySettings.class;
                break;
            default:
                // Items not listed here go to super and start nothing.
                return super.onOptionsItemSelected(item);
        }
        // Only the plain screens reach here; rename and rate have already returned.
        startActivity(new Intent(this, screen));
        return true;
    }
}
