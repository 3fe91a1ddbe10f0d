/*
 * Binds shared users into RecyclerView rows, each with an avatar, a name and a remove button.
 * onBindViewHolder looks for an avatar file named after the user's email in the app files
 * directory. If none decodes, it queues an ImageDownloadTask on the shared BackgroundExecutor and
 * shows a colored initials circle meanwhile. Every row's remove button calls the one
 * removeListener given to the constructor and is tagged with the user's email. The users list is
 * assigned from outside, and while it is null the adapter reports no rows.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.obralix.webcam.App;
import app.obralix.webcam.PojoSharedUser;
import app.obralix.webcam.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import androidx.core.content.res.ResourcesCompat;

public class SharedUserAdapter extends RecyclerView.Adapter {
    public List<PojoSharedUser> users;
    /**
     * One listener shared by the remove button of every row. It is attached when each row is
     * inflated.
     */
    public View.OnClickListener removeListener;

    public static List<String> colors = Arrays.asList("#F44336", "#607D8B", "#E91E63", "#795548",
            "#9C27B0", "#F4511E", "#673AB7", "#E65100", "#827717", "#3F51B5", "#FF6F00", "#1976D2",
            "#558B2F", "#0288D1", "#43A047", "#009688", "#0097A7");

    public static class SharedUserViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public ImageView removeButton;

        public SharedUserViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.image);
            nameView = v.findViewById(R.id.name);
            removeButton = v.findViewById(R.id.remove);
        }
    }

    public SharedUserAdapter(Context context, View.OnClickListener listener) {
        this.removeListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SharedUserViewHolder holder = (SharedUserViewHolder) viewHolder;
        PojoSharedUser user = users.get(position);
        File iconFolder = App.appContext.getFilesDir();
        iconFolder.mkdirs();
        // The avatar file is named by the user's email. A file that exists but fails to decode
        // also gives null and takes the download path.
        File iconFile = new File(iconFolder, user.email);
        Bitmap avatar = null;
        try (FileInputStream stream = new FileInputStream(iconFile)) {
            // A missing file only prints a stack trace and leaves avatar null.
            avatar = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (avatar != null) {
            holder.avatar.setImageBitmap(avatar);
        } else {
            // Creates the shared BackgroundExecutor on first use before queuing work on it.
            if (BackgroundExecutor.instance == null) {
                synchronized (BackgroundExecutor.class) {
                    BackgroundExecutor.instance = new BackgroundExecutor();
                }
            }
            // A download is queued on every bind that finds no decodable file, so rebinding before
            // the file arrives queues another one.
            BackgroundExecutor.instance.executor.execute(new ImageDownloadTask(user.email, user.picture, "image_type_user"));
            // Meanwhile draw a colored circle with the name's first letters.
            String name = user.name;
            // Positions 0 to 16 index the 17 colors directly. Above 16 the index wraps modulo 16,
            // so position 20 gets index 4, #9C27B0.
            int circleColor = Color.parseColor(position > 16 ? colors.get(position % 16) : colors.get(position));
            int textColor = ResourcesCompat.getColor(App.appContext.getResources(), R.color.iron, null);
            // 70 dp in pixels. At 480 dpi, 480 / 160 * 70 = 210 px square with a 105 px radius,
            // and the text size equals the radius.
            float size = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 70.0F;
            float radius = size / 2.0F;
            int sizePx = (int) size;
            Bitmap icon = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            canvas.drawARGB(0, 0, 0, 0);
            Paint paint = new Paint();
            int letters = 1;
            paint.setAntiAlias(true);
            paint.setColor(circleColor);
            canvas.drawCircle(radius, radius, radius, paint);
            if (name != null && name.length() > 0) {
                Paint textPaint = new Paint();
                textPaint.setColor(textColor);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(radius);
                textPaint.setTypeface(ResourcesCompat.getFont(App.appContext, R.font.roboto_thin));
                Rect bounds = new Rect();
                if (name.length() > 1) {
                    letters = 2;
                }
                textPaint.getTextBounds(name, 0, letters, bounds);
                // Subtracting the glyph bounds' center from the circle center puts the one or two
                // letters in the middle of the circle.
                canvas.drawText(name.substring(0, letters), radius - bounds.exactCenterX(), radius - bounds.exactCenterY(), textPaint);
            }
            holder.avatar.setImageBitmap(icon);
        }
        holder.nameView.setText(user.name);
        holder.removeButton.setContentDescription(user.email);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.shared_email_list_item, parent, false);
        ImageView deleteButton =
                view.findViewById(R.id.remove);
        deleteButton.setOnClickListener(removeListener);
        return new SharedUserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }
}
