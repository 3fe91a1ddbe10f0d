/*
 * Binds a list of devices into RecyclerView rows, each with an avatar, a name, a delete button and
 * a wifi icon. onCreateViewHolder inflates each row and attaches ActivityDeviceList's shared
 * itemClickListener to the avatar, name and delete views. onBindViewHolder fills the row from
 * devices. It uses the stored bitmap for the avatar, or draws a colored circle with initials, tags
 * views with the device id and picks which button shows. The devices list is assigned from
 * outside, and while it is null the adapter reports no rows.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import app.obralix.webcam.ActivityDeviceList;
import app.obralix.webcam.App;
import app.obralix.webcam.PojoDevice;
import app.obralix.webcam.PojoUser;
import app.obralix.webcam.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;
import androidx.core.content.res.ResourcesCompat;

public class DeviceListAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order. getItemCount treats null as an empty list.
     */
    public List<PojoDevice> devices;

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public ImageView deleteButton;
        public ImageView wifiButton;

        public DeviceViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.image);
            nameView = v.findViewById(R.id.name);
            deleteButton = v.findViewById(R.id.delete);
            wifiButton = v.findViewById(R.id.wifi);
        }
    }

    /**
     * Seventeen circle colors for avatars with no stored picture, chosen by row position.
     */
    public static List<String> colors = Arrays.asList("#F44336", "#607D8B","#E91E63", "#795548",
            "#9C27B0", "#F4511E", "#673AB7", "#E65100", "#827717", "#3F51B5", "#FF6F00", "#1976D2",
            "#558B2F", "#0288D1", "#43A047", "#009688", "#0097A7");

    public DeviceListAdapter(Context context) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        PojoDevice device = devices.get(position);
        // The device id did is the key for the stored avatar. A null result falls through to the
        // drawn placeholder.
        Bitmap avatar = AppStorage.loadBitmap(device.did);
        if (avatar != null) {
            holder.avatar.setImageBitmap(avatar);
        } else {
            // No stored picture: draw a colored circle with the name's first letters.
            String name = device.name;
            // Positions 0 to 16 index the list directly. Above 16 the index wraps modulo 16, so
            // position 20 gets index 4, #9C27B0, and position 32 gets index 0.
            int circleColor = Color.parseColor(position > 16 ? colors.get(position % 16) : colors.get(position));
            int textColor = ResourcesCompat.getColor(App.appContext.getResources(), R.color.iron, null);
            // Converts 70 dp to pixels. At 480 dpi, 480 / 160 * 70 = 210, which gives a 210 px
            // square bitmap with a 105 px radius.
            float size = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 70.0F;
            float radius = size / 2.0F;
            int sizePx = (int) size;
            Bitmap icon = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            // Clears the bitmap to transparent so the corners outside the circle stay see-through.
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
                // Subtracting the center of the glyph bounds from the circle center puts the
                // visible ink of the one or two letters in the middle of the circle. The text size
                // equals the radius.
                canvas.drawText(name.substring(0, letters), radius - bounds.exactCenterX(), radius - bounds.exactCenterY(), textPaint);
            }
            holder.avatar.setImageBitmap(icon);
        }
        holder.nameView.setText(device.name);
        holder.avatar.setContentDescription(device.did);
        holder.nameView.setContentDescription(device.did);
        PojoUser user = AppStorage.getUser();
        // The wifi check comes first, so a device in App.wifiDevices shows only the wifi icon even
        // when the current user owns it. Every branch sets the visibility of both buttons, so a
        // recycled row never keeps the previous device's buttons.
        if (App.wifiDevices.containsKey(device.did)) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.wifiButton.setVisibility(View.VISIBLE);
        } else if (device.oid.equals(user.id)) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.wifiButton.setVisibility(View.GONE);
        } else {
            holder.wifiButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setContentDescription(device.did);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.device_list_item, parent, false);
        CircleImageView avatar =
                view.findViewById(R.id.image);
        avatar.setOnClickListener(ActivityDeviceList.itemClickListener);
        TextView nameView =
                view.findViewById(R.id.name);
        nameView.setOnClickListener(ActivityDeviceList.itemClickListener);
        ImageView deleteButton =
                view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(ActivityDeviceList.itemClickListener);
        return new DeviceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }
}
