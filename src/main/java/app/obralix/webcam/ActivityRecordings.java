/*
 * Lists the files in the recordings directory and lets the user play or delete one. onCreate
 * builds a vertical RecyclerView with a RecordingListAdapter, puts a RecordingClickListener into
 * the static itemClickListener, then calls loadRecordings, which replaces the adapter's list with
 * the directory contents and shows or hides the empty-state text. The listener takes the file name
 * from the clicked view and acts on the view id: the name view opens the file, and the delete view
 * removes it and reloads the list. loadRecordings uses adapter and emptyText, so it can only run
 * after onCreate has set them.
 */
package app.obralix.webcam;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BaseActivity;
import app.core.RecordingListAdapter;

import java.io.File;
import java.util.Arrays;

public class ActivityRecordings extends BaseActivity {

	public RecordingListAdapter adapter;
	public static View.OnClickListener itemClickListener;
	public String tag = ActivityRecordings.class.getSimpleName();
	public TextView emptyText;

	public class RecordingClickListener implements View.OnClickListener {

		@Override public void onClick(View view) {

			// The file name comes from the view's content description, so every clickable row view
			// must carry the bare file name there.
			String name = view.getContentDescription().toString();
			File targetFile = new File(App.getRecordingsDir() + File.separator + name);

			switch (view.getId()) {
				case R.id.name:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// FileProvider turns the file path into a content URI under this authority
					// string, which has to match a provider declared for the app.
					Uri uri = FileProvider.getUriForFile(App.appContext, "app.obralix.webcam.provider", targetFile);
					intent.setDataAndType(uri, "video/mp4");
					// NEW_TASK is needed because the activity is started from the application
					// context rather than from an activity, and the read grant lets the receiving
					// app open the URI.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					try {
						App.appContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(App.appContext, "No handler for this type of file.", Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.delete:
					// exists() is checked first so delete is only tried on a file that is present,
					// and the list is reloaded only when delete reports success, so a failed
					// delete leaves the screen as it was.
					if (targetFile.exists() && targetFile.delete()) {
						// Deletion successful - update recordings list on screen
						loadRecordings();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Iterate recordings - add to adapter
	 */
	public final void loadRecordings() {

		File recordingsDir = App.getRecordingsDir();
		File[] recordingFiles = recordingsDir.listFiles();
		// listFiles returns null when the directory is missing or unreadable, and the adapter and
		// empty text then keep what they showed before.
		if (recordingFiles == null) {
			return;
		}

		// Rows follow the order in which listFiles returns the files, and no sorting is done.
		adapter.recordings = Arrays.asList(recordingFiles);
		adapter.notifyDataSetChanged();

		// For example, three files hide the text, while an existing but empty directory gives
		// length 0 and shows it.
		emptyText.setVisibility(recordingFiles.length > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Initialize activity
	 *
	 * @param savedInstanceState Bundle possibly containing saved state
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showUpButton = false;
		showTitle = true;
		setContentView(R.layout.activity_recordings);

		emptyText = findViewById(R.id.no_recordings);

		itemClickListener = new RecordingClickListener();

		RecyclerView recordingList = findViewById(R.id.recording_list);
		adapter = new RecordingListAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recordingList.setLayoutManager(layoutManager);
		recordingList.setAdapter(adapter);

		// Disable item animations
		recordingList.setItemAnimator(null);

		loadRecordings();
	}
}
