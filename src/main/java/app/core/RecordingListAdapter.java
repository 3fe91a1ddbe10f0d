/*
 * Shows recording files as RecyclerView rows, each with a name and a delete button.
 * onCreateViewHolder inflates each row and attaches ActivityRecordings' shared itemClickListener
 * to both views. onBindViewHolder sets the file's name as the visible text and as the content
 * description of both views, which tells the rows apart. The recordings list is assigned from
 * outside, and while it is null no rows are shown.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.obralix.webcam.ActivityRecordings;
import app.obralix.webcam.R;

import java.io.File;
import java.util.List;

public class RecordingListAdapter extends RecyclerView.Adapter {
    /**
     * Files in display order. Only each file's name is read, never its path or contents.
     */
    public List<File> recordings;

    public static class RecordingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView deleteButton;

        public RecordingViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            deleteButton = v.findViewById(R.id.delete);
        }
    }

    public RecordingListAdapter(Context context) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordingViewHolder holder = (RecordingViewHolder) viewHolder;
        String fileName = recordings.get(position).getName();
        holder.nameView.setText(fileName);
        holder.nameView.setContentDescription(fileName);
        holder.deleteButton.setContentDescription(fileName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recording_item, parent, false);
        TextView nameView =
                view.findViewById(R.id.name);
        ImageView deleteButton =
                view.findViewById(R.id.delete);
        nameView.setOnClickListener(ActivityRecordings.itemClickListener);
        deleteButton.setOnClickListener(ActivityRecordings.itemClickListener);
        return new RecordingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before recordings is
        // set.
        return recordings != null ? recordings.size() : 0;
    }
}
