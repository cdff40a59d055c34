/*
 * Collects scanned Bluetooth devices in its own list, shows each by name, and gives
 * DeviceAdapterListener the address of the device a user taps. addDevice only appends devices not
 * already present and does not notify, so the caller must refresh the list; clearDevices empties
 * it and redraws. The adapter also builds a non-cancelable ProgressDialog with the pairing message
 * and exposes it to callers; nothing in this class shows it.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.utils.FontUtils;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final ArrayList<BluetoothDevice> devices;
    public final ProgressDialog progressDialog;
    private final DeviceAdapterListener listener;

    public DeviceListAdapter(Activity activity, DeviceAdapterListener listener) {
        this.activity = activity;
        // The list starts empty and is filled only through addDevice.
        this.devices = new ArrayList<>();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getResources().getString(R.string.device_pairing));
        this.listener = listener;
    }

    public int getDeviceCount() {
        return devices.size();
    }

    public DeviceListViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        return new DeviceListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_band, parent, false));
    }

    // Adds a scanned device once; the list is not refreshed here
    public void addDevice(BluetoothDevice newDevice, byte[] scanRecord) {
        // BluetoothDevice equality compares hardware addresses, so the same device reported again
        // by a later scan is not added twice.
        if (!devices.contains(newDevice)) {
            devices.add(newDevice);
            LogHelper.logInfo("DeviceListAdapter", "Device Found ==== " + newDevice.getAddress());
        }
    }

    public void bindDevice(DeviceListViewHolder holder, int position) {
        // The log reads the holder's adapter position, while the text below uses the position
        // passed in.
        LogHelper.logInfo("DeviceListAdapter", "Device Address onBindView ==== " + devices.get(holder.getAdapterPosition()).getAddress());
        holder.addressView.setText(devices.get(position).getName());
        holder.addressView.setTypeface(FontUtils.loadMediumTypeface(activity));
        // Restores the look captured when the holder was created, because a tap tints the row grey
        // and the holder may be reused.
        holder.itemView.setBackground(holder.defaultBackground);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row turns grey at once and stays grey until it is bound again.
                holder.itemView.setBackground(new ColorDrawable(activity.getResources().getColor(R.color.light_grey)));
                try {
                    if (listener != null) {


                        // The position is read at tap time, so it follows the row if the list
                        // changed after binding; an out-of-range index, for example after
                        // clearDevices, is caught and printed.
                        listener.onDeviceSelected(devices.get(holder.getAdapterPosition()).getAddress());
                    }

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindDevice((DeviceListViewHolder) holder, i);
    }

    class DeviceListViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressView;
        /**
         * Captured at creation so that bindDevice can undo the grey tap highlight.
         */
        private final Drawable defaultBackground;

        public DeviceListViewHolder(View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.addressTextView);
            defaultBackground = itemView.getBackground();

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createDeviceViewHolder(parent, viewType);
    }

    public interface DeviceAdapterListener {
        void onDeviceSelected(String selectedDevice);
    }
}
