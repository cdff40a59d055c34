/*
 * Displays buddy messages as RecyclerView rows of sender name, avatar, message text and a send
 * time. Binding passes each item's UTC timestamp through parseDate and then formatDate, so a
 * malformed or missing timestamp shows an empty date instead of failing the bind. Typefaces are
 * applied once when a holder is created, using the adapter's context, and binding only fills
 * content.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.models.FitnessBuddiesMessagesResponse;
import com.renvaria.android.sfband.utils.FontUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ShowMessagesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FitnessBuddiesMessagesResponse.Data.Item> items;

    public ShowMessagesAdapter(Context context, List<FitnessBuddiesMessagesResponse.Data.Item> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Null, which includes a failed parse, gives an empty date label. The hour is on the 12-hour
     * clock beside the am/pm marker, so 14:30 appears as "05 Mar, 02:30 PM".
     */
    private String formatDate(Date date) {

        if (date == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, hh:mm aa", Locale.ENGLISH);
        return simpleDateFormat.format(date);

    }

    /**
     * Reads the string as UTC in the fixed pattern, renders that instant as wall-clock text in the
     * device's zone and parses that text back with a default-zone format. For example, 09:00:00
     * UTC on a device at UTC+05:30 becomes 14:30 local, which formatDate shows as 02:30 PM. Any
     * exception, including one from a non-matching or null string, returns null.
     */
    private Date parseDate(String dateString) {

        try {

            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date parsed = sourceFormat.parse(dateString);

            // Render the UTC timestamp in the local zone and read that wall-clock time back
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            destFormat.setTimeZone(tz);
            String result = destFormat.format(parsed);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            Date res = format.parse(result);
            return res;

        } catch (Exception e) {
            return null;
        }

    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.nameText.setText(items.get(position).fromUserName);

        // No placeholder is set; the memory cache stays enabled and DiskCacheStrategy.ALL keeps
        // both the downloaded image and the circle-cropped result on disk.
        Glide.with(context)
                .load(items.get(position).fromUserDpUrl)
                .apply(new RequestOptions()
                        .circleCrop()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(holder.avatar);

        holder.contentText.setText(items.get(position).message);
        holder.dateText.setText(formatDate(parseDate(items.get(position).createdDate)));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's context rather than the parent's, and not attached, because
        // RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.messages_list_row, parent, false));
    }

    /**
     * Non-static so its constructor can reach the adapter's context for typefaces; fonts are set
     * here once per holder, not on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameText, dateText, contentText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.name);
            dateText = itemView.findViewById(R.id.date);
            contentText = itemView.findViewById(R.id.content);

            nameText.setTypeface(FontUtils.loadBoldTypeface(context));
            dateText.setTypeface(FontUtils.loadRegularTypeface(context));
            contentText.setTypeface(FontUtils.loadRegularTypeface(context));
        }

    }
}
