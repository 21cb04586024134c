/*
 * Shows nearby Wi-Fi networks as a bar chart of signal strength that keeps refreshing. onCreate
 * loads an interstitial ad, wires the back button and turns Wi-Fi on if it is off. onResume
 * registers a receiver for scan results and starts a scan, and onPause unregisters it. Each result
 * rebuilds the chart from getDataset, which sorts the scan by level and also replaces the shared
 * renderer field with a fresh one from getRenderer. The receiver then schedules the next scan
 * three seconds later, so results keep arriving in a loop.
 */
package com.calrevel.wififinder.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartActivity extends Activity {


    private FrameLayout chartLayout;
    private GraphicalView chartView;
    /**
     * Replaced by getDataset on every scan result. ChartFactory reads it only after that call, so
     * the chart always gets the renderer holding the current scan's labels.
     */
    private XYMultipleSeriesRenderer renderer;
    private WifiManager wifiManager;
    private String TAG="debugging";
    String date;
    private ImageButton ib_back;
    AdRequest adRequest;
    InterstitialAd intAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        //interstitial ad
        date = new SimpleDateFormat("yyyy").format(
                new Date());
        // GregorianCalendar months count from zero, so month 1 is February. The birthday is the
        // first of February fourteen years before the current year, and it goes with a
        // child-directed tag on the request.
        Calendar calendar = new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1);
        Date birthDay = calendar.getTime();
        adRequest = new AdRequest.Builder()
                .setBirthday(birthDay)
                .tagForChildDirectedTreatment(true)
                .build();
        intAd = new InterstitialAd(this);
        // set the ad unit ID
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        // Load ads into Interstitial Ads
        intAd.loadAd(adRequest);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                intAd.show();
                // Plays the slide-out-to-the-right transition as this screen closes.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
        chartLayout = (FrameLayout)findViewById(R.id.chart);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scanning needs Wi-Fi on, so it is switched on here, before onResume starts the first
        // scan.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }



    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Registered here and removed in onPause, so the chart is redrawn only while the activity
        // is resumed.
        registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        unregisterReceiver(receiver);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "scanReceiver received!");
            // Arguments are evaluated left to right, so getDataset runs first and assigns the
            // renderer field before renderer is read. Swapping them would pass the previous scan's
            // renderer, or null on the first result. Each result builds a new view that replaces
            // whatever chartLayout held.
            chartView = ChartFactory.getBarChartView(
                    ChartActivity.this, getDataset(), renderer, BarChart.Type.STACKED);
            if (chartView != null) {
                chartView.repaint();
                chartLayout.removeAllViews();
                chartLayout.addView(chartView);
            }

            // rescan a few seconds after each result
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    wifiManager.startScan();
                }
            }, 3000);
        }
    };

    private XYMultipleSeriesDataset getDataset() {
        // Sorted by level, highest first: for example -40 comes before -70, so bar 1 is the
        // strongest network.
        List<ScanResult> results = wifiManager.getScanResults();
        Collections.sort(results, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return (lhs.level > rhs.level ? -1 : (lhs.level == rhs.level ? 0 : 1));
            }
        });
        // A new renderer for each call keeps SSID labels from earlier scans out of the chart,
        // since the labels are added to it below.
        renderer=getRenderer();

        //create XYSeries object for x and y value
        XYSeries series = new XYSeries("Wifi Signal");

        //create a dataset object
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0;i<results.size();i++) {
            // Bars start at x 1, and each height is the level plus 100. A level of -65 draws a bar
            // of 35 on the 0 to 100 axis, and the SSID becomes that bar's x label.
            series.add(i+1, results.get(i).level+100);
            renderer.addXTextLabel(i + 1, results.get(i).SSID);
        }
        dataset.addSeries(series);
        return dataset;
    }

    /**
     * Builds the fixed styling: a white background, grey axes, a y axis from 0 to 100 with 10
     * labels, and one blue series renderer that prints each bar's value.
     */
    private XYMultipleSeriesRenderer getRenderer(){
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

        mRenderer.setChartTitle("WiFi Signal");
        mRenderer.setYTitle("Signal Strength(%)");
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setApplyBackgroundColor(true);

        mRenderer.setAxesColor(Color.GRAY);
        mRenderer.setLabelsColor(Color.GRAY);
        mRenderer.setXLabelsColor(Color.GRAY);
        mRenderer.setYLabelsColor(0,Color.GRAY);

        mRenderer.setMarginsColor(Color.WHITE);

        mRenderer.setAxisTitleTextSize(20);
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(22);
        mRenderer.setXLabelsAngle(90);

        mRenderer.setXLabelsAlign(Paint.Align.LEFT);

        // Margins are top, left, bottom, right. The 150 at the bottom leaves room for the SSID
        // labels turned 90 degrees.
        mRenderer.setMargins(new int[]{50, 50, 150, 20});

        mRenderer.setXAxisMin(0);
        mRenderer.setYAxisMax(100);
        mRenderer.setYAxisMin(0);

        // Zero numeric x labels leaves only the SSID text labels added by getDataset.
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(10);

        mRenderer.setShowAxes(true);
        mRenderer.setShowLegend(false);
        mRenderer.setShowGridX(true);
        mRenderer.setShowGridY(false);
        mRenderer.setClickEnabled(false);
        mRenderer.setExternalZoomEnabled(false);
        // Panning is held to 0 to 100 on both axes and zoom works on x only, so the y scale stays
        // at 0 to 100.
        mRenderer.setPanLimits(new double[] { 0, 100, 0, 100 });
        mRenderer.setZoomEnabled(true, false);

        mRenderer.setBarSpacing(0.200000001);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setDisplayChartValues(true);
        r.setChartValuesTextSize(20);
        r.setColor(getResources().getColor(R.color.blue));
        mRenderer.addSeriesRenderer(r);

        return mRenderer;
    }

}
