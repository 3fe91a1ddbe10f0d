/*
 * Lists the users a device is shared with and keeps that list current over the app's socket
 * connection. onStart sends a type 14 request, and a type 15 reply with status 1 replaces the
 * adapter's user list and shows or hides the empty-state text. Each row's remove button sends a
 * type 16 request with the email taken from its content description, and the add button is handled
 * by ShareDeviceClickListener. A DownloadEvent of the user image type redraws only the row whose
 * email matches.
 */
package app.obralix.webcam;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BaseActivity;
import app.core.DownloadEvent;
import app.core.ShareDeviceClickListener;
import app.core.SharedUserAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Objects;
import androidx.collection.ArrayMap;

public class ActivityShareDevice extends BaseActivity {

	public SharedUserAdapter sharedUsersAdapter;
	public TextView noSharedDevicesText;
	public View.OnClickListener removeClickListener;

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void handleMessage(DownloadEvent event) {
		// A null event stops here with a NullPointerException.
		Objects.requireNonNull(event);
		// Only user image downloads matter here: the loop stops at the first row whose email
		// matches and redraws just that row, and if nothing matches no row changes.
		if (event.type.equals("image_type_user")) {
			SharedUserAdapter adapter = sharedUsersAdapter;
			String email = event.email;
			for (int i = 0; i < adapter.users.size(); ++i) {
				if (adapter.users.get(i).email.equals(email)) {
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}

	/**
	 * Handler for onClick (remove) event
	 */
	public static class RemoveClickListener implements View.OnClickListener {

		@Override public void onClick(View v) {

			// The email is read before the id check, so any view given this listener needs a
			// content description or toString fails.
			String email = v.getContentDescription().toString();
			if (v.getId() == R.id.remove) {
				ArrayMap<String, Object> request = new ArrayMap<>();
				// Request type 16 carries the email, and the list on screen does not change here;
				// it changes only when a new type 15 list arrives in handleMessage.
				request.put("mt", 16);
				request.put("email_id", email);
				App.sendSocketMessage(request);
			}
		}
	}

	/**
	 * Initialize activity
	 *
	 * @param savedInstanceState Bundle possibly containing saved state
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showUpButton = true;
		showTitle = true;
		setContentView(R.layout.activity_share_device);

		removeClickListener = new RemoveClickListener();

		RecyclerView emailList = findViewById(R.id.email_list);
		findViewById(R.id.add_device).setOnClickListener(new ShareDeviceClickListener(this));
		noSharedDevicesText = findViewById(R.id.no_shared_devices);
		sharedUsersAdapter = new SharedUserAdapter(this, removeClickListener);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		emailList.setLayoutManager(layoutManager);
		emailList.setAdapter(sharedUsersAdapter);

		// Disable item animations
		emailList.setItemAnimator(null);
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override public void handleMessage(PojoResponseMessage event) {
        // The base class handles the message first, and this override adds only the share-list
        // case.
        super.handleMessage(event);
        // Type 15 with status 1 carries the current share list. The "no shared devices" text shows
        // only while it is empty.
        if (event.mt == 15 && event.s == 1) {
            noSharedDevicesText.setVisibility(event.accesses.size() > 0 ? View.GONE : View.VISIBLE);
            // The adapter's whole list is replaced, so notifyDataSetChanged redraws every row.
            sharedUsersAdapter.users = event.accesses;
            sharedUsersAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Handle onStart
	 *
	 */
	@Override public void onStart() {
		super.onStart();
		ArrayMap<String, Object> request = new ArrayMap<>();
		// A type 14 request goes out on every start, so the share list is fetched again each time
		// the screen becomes visible.
		request.put("mt", 14);
		App.sendSocketMessage(request);
	}

	/**
	 * Handle onDestroy
	 *
	 */
	@Override public void onDestroy() {
		removeClickListener = null;
		sharedUsersAdapter = null;
		super.onDestroy();
	}
}
