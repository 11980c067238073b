/*
 * Devices reach one shared list from two sources: the bonded set read once in onCreate, and each
 * ACTION_FOUND broadcast while discovery runs. addDevice filters both into mDevices and redraws
 * the list. The receiver is registered before discovery starts, and onDestroy unregisters it and
 * cancels discovery.
 */
package com.telsano.vehiclemgrui.ui_activity.bleMater;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.telsano.vehiclemgrui.R;
import com.torvetec.cbt.CbtManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the meter link: hands the meter library its context, lists the paired and the
 * discovered Bluetooth devices, and opens SendDataActivity for the one picked.
 */
public class ScanListActivity extends AppCompatActivity {
    /**
     * Backs the adapter directly, so a row appears only after a device is added here and the
     * adapter is notified.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private ScanListAdapter mAdapter;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Registered without a handler, so it runs on the main thread and may change the list and
     * adapter directly.
     */
    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            addDevice(device);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_activity_scan_list);
        // The meter library gets the application context, which outlives this screen.
        CbtManager.getInstance().init(getApplicationContext());

        // The anonymous subclass keeps ScanListAdapter's own binding by calling super first, then
        // adds the row click.
        mAdapter = new ScanListAdapter(mDevices) {
            @Override
            public void convert(BaseViewHolder helper, final BluetoothDevice item) {
                super.convert(helper, item);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ScanListActivity.this, SendDataActivity.class));
                    }
                });
            }
        };
        RecyclerView list = findViewById(R.id.other_rv_devices);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);

        registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter (null) or Bluetooth switched off, the list stays empty and no
        // discovery starts.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices())
                addDevice(device);
            mBluetoothAdapter.startDiscovery();
        }
    }

    private void addDevice(BluetoothDevice device) {
        // BluetoothDevice equality goes by hardware address, so a bonded device found again by
        // discovery is not added twice; a null extra is dropped.
        if (device != null && !mDevices.contains(device)) {
            mDevices.add(device);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFoundReceiver);
        // The null check matches onCreate, where a device without Bluetooth leaves the adapter
        // null; cancelDiscovery stops a scan still in progress.
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.cancelDiscovery();
    }
}
