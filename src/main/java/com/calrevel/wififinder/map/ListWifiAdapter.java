/*
 * Adapts a list of Wi-Fi scan results to list rows and filters them by SSID. add sets both the
 * full list and the shown list. getFilter's Filter builds a new shown list from the full one, so
 * each filter starts from every row last added. Each row shows a four-step signal icon, the level
 * plus 100 as a percent, an open or locked icon and the SSID. The network the device is on also
 * shows a connect state that follows WifiConnectActivity's static fields.
 */
package com.calrevel.wififinder.map;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevel.wififinder.map.wificonnector.ConfigurationSecurities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListWifiAdapter extends BaseAdapter implements  Filterable {

    ImageView iconWifiConnect;
    private Context context;
    /**
     * listData is what the list shows, and listAll keeps the last list given to add. Both are the
     * same list until a filter publishes results.
     */
    private List<ScanResult> listData, listAll;
    private WifiManager wifiManager;
    private final ArrayList<Integer> channelsFrequency = new ArrayList<>(
            Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447,
                    2452, 2457, 2462, 2467, 2472, 2484));
    RelativeLayout rlTop,rlBottom;
    ListWifiAdapter(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Replaces the scan results shown by this adapter.
     * @param listWifi
     */
    public void add(List<ScanResult> listWifi){
        // Both fields hold the given list itself. add does not call notifyDataSetChanged, so
        // callers must do that.
        listData = listAll = listWifi;
    }
    @Override
    public int getCount() {
        // Zero rows until add is called.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v;
        v = inflater.inflate(R.layout.list_wifi_row, parent, false);
        rlTop = (RelativeLayout)v.findViewById(R.id.rl_top);
        rlBottom = (RelativeLayout)v.findViewById(R.id.rl_bottom);
        iconWifiConnect = (ImageView)v.findViewById(R.id.icon_wifi_connect);
        iconWifiConnect.setVisibility(View.GONE);
        ImageView signalLevel = (ImageView) v
                .findViewById(R.id.image_signal);


        int networkStrength = listData.get(position).level;
        // calculateSignalLevel with 4 steps returns 0 to 3, so adding 1 selects icons 1 to 4.
        int networkLevel = WifiManager.calculateSignalLevel(
                networkStrength, 4);
        switch (networkLevel + 1) {
            case 1:
                signalLevel.setImageResource(R.drawable.signal_wifi1);
                break;
            case 2:
                signalLevel.setImageResource(R.drawable.signal_wifi2);
                break;
            case 3:
                signalLevel.setImageResource(R.drawable.signal_wifi3);
                break;
            case 4:
                signalLevel.setImageResource(R.drawable.signal_wifi4);
                break;
        }

        TextView address = (TextView) v.findViewById(R.id.text_secure);
        // The + operators group left to right, so the int sum comes before the string join: a
        // level of -55 shows as "45 %".
        address.setText(listData.get(position).level + 100+" %");
        ConfigurationSecurities conf =new ConfigurationSecurities();
        String lockType =conf.getDisplaySecurityString(listData.get(position));
        ImageView lock = (ImageView) v.findViewById(R.id.image_lock);
        // Only the OPEN security string gets the unlocked icon; every other type shows the lock.
        if (lockType.equals(ConfigurationSecurities.OPEN)) {
            lock.setImageResource(R.drawable.lock_unlock);
        } else {
            lock.setImageResource(R.drawable.lock);
        }


        TextView name = (TextView) v.findViewById(R.id.text_name);
        name.setText(listData.get(position).SSID);

        int frequency = listData.get(position).frequency;
        channelsFrequency.indexOf(frequency);

        // Only the row whose BSSID equals the current connection's BSSID gets connect state, and
        // the null check covers a connection with no BSSID. Other rows keep the layout's default
        // visibility for these views.
        WifiInfo ws = wifiManager.getConnectionInfo();
        if (ws.getBSSID() != null &&
                ws.getBSSID().equals(listData.get(position).BSSID)) {
            TextView connected = (TextView)v.findViewById(R.id.text_connect);
            // When WIFI_STATE_CONNECT equals 2, the row shows connected text plus its top, bottom
            // and connect icon. Any other value shows connecting text and hides them. A
            // WIFI_CHECK_CONNECT of 1 is reset to 0 when the connected row is drawn.
            connected.setText( WifiConnectActivity.WIFI_STATE_CONNECT == 2? context.getString(R.string.text_connected) : context.getString(R.string.text_connecting));
            if (WifiConnectActivity.WIFI_STATE_CONNECT==2) {
                rlTop.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.VISIBLE);
                iconWifiConnect.setVisibility(View.VISIBLE);
                if (WifiConnectActivity.WIFI_CHECK_CONNECT==1){
                    WifiConnectActivity.WIFI_CHECK_CONNECT = 0;
                }
            }else {
                rlTop.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                iconWifiConnect.setVisibility(View.GONE);
            }
        }
        return v;

    }
    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the main thread. Only
        // publishResults replaces listData.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,FilterResults results) {

                listData = (List<ScanResult>) results.values; // has
                // the
                // filtered
                // values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<ScanResult> FilteredArrayNames = new ArrayList<>();
                // Matching is on the lowercased SSID prefix, over all the rows last added. An
                // empty constraint matches every SSID.
                constraint = constraint.toString().toLowerCase();
                // Matching rows keep their order from listAll.
                for (int i = 0; i < listAll.size(); i++) {
                    String dataNames = listAll.get(i).SSID;
                    if (dataNames.toLowerCase().startsWith(constraint.toString())) {
                        FilteredArrayNames.add(listAll.get(i));
                    }
                }
                results.count = FilteredArrayNames.size();
                results.values = FilteredArrayNames;
                return results;
            }
        };

        return filter;
    }
}
