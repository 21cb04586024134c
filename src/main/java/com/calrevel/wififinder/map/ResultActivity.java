/*
 * Reads every saved speed test through SpeedTestSQLite once, when the screen is created, and shows
 * each as a two-line entry in a plain list, in the order getAllGroups returns them. Results saved
 * while the screen is open appear only after it is created again.
 */
package com.calrevel.wififinder.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrevel.wififinder.map.db.SpeedTestSQLite;
import com.calrevel.wififinder.map.db.SpeedTestSQLiteData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved speed tests, newest first.
 */
public class ResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        SpeedTestSQLite db = new SpeedTestSQLite(this);
        List<String> rows = new ArrayList<String>();
        for (SpeedTestSQLiteData data : db.getAllGroups()) {
            // The first line is date and time. The second holds ping with the ms unit, then
            // download and upload as stored, with no unit added.
            rows.add(data.getDate() + "  " + data.getTime()
                    + "\n" + getString(R.string.ping) + " " + data.getPing() + " " + getString(R.string.ms)
                    + "   " + getString(R.string.download) + " " + data.getDownload()
                    + "   " + getString(R.string.upload) + " " + data.getUpload());
        }
        // The helper is closed once the strings are built; the adapter holds only those strings.
        db.close();
        ListView listResult = (ListView) findViewById(R.id.list_result);
        listResult.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
