/*
 * Binds a list of Bluetooth devices to rows of the item_dev_list layout, one row per list element.
 * Each row shows the device name in the title view and its hardware address in the subtitle view.
 */
package com.telsano.vehiclemgrui.ui_activity.bleMater;

import android.bluetooth.BluetoothDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telsano.vehiclemgrui.R;

import java.util.List;

public class ScanListAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {
    public ScanListAdapter(List<BluetoothDevice> devices) {
        super(R.layout.item_dev_list, devices);
    }

    @Override
    public void convert(BaseViewHolder helper, BluetoothDevice item) {
        helper
                .setText(R.id.title, item.getName())
                .setText(R.id.sub_title,item.getAddress());
    }
}
