/*
 * Shows live Wi‑Fi scan results in a searchable list, lets the user switch Wi‑Fi on or off, hands
 * a tapped hotspot to a connect screen, and routes drawer items to other screens. onCreate must
 * call InitUi, runScanWifi, setSwitchWifi and loadAds in that order: runScanWifi uses the list
 * view that InitUi finds, and setSwitchWifi needs the WifiManager that runScanWifi fetches. A
 * BroadcastReceiver stores each scan in listWifiData, moves the connected network to the front,
 * posts the shared updateTask to refill the adapter, and asks for another scan 500 ms later.
 * Typing in the search box reschedules that same task, which then filters listWifiData by SSID.
 */
package com.calrevel.wififinder.map;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calrevel.wififinder.map.fragment.NavigationDrawerFragment;
import com.calrevel.wififinder.map.ratingstar.FiveStarsDialog;
import com.calrevel.wififinder.map.ratingstar.PersistentUser;
import com.calrevel.wififinder.map.utils.DrawerCallbacks;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WifiConnectActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, DrawerCallbacks {

    public static final String TAG = "debugging";
    /**
     * Request code checked in onRequestPermissionsResult, so results for any other request are
     * ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 1001;

    /**
     * Only assigned in InitUi, and only while the user has not rated the app.
     */
    public static SharedPreferences preferences;

    public static ImageView ib_back;

    private Toolbar mToolbar;
    private NavigationDrawerFragment mNavigationNavDrawerFragment;

    /**
     * listWifiData is replaced as a whole on every scan broadcast; listSearch keeps the last
     * filtered subset shown by updateTask.
     */
    private List<ScanResult> listWifiData = new ArrayList<ScanResult>(), listSearch;

    private WifiManager wifiManager;

    private CheckBox checkBox_selected;

    /**
     * Both are rebuilt by initThread each time runScanWifi runs; queueUpdate and the receiver post
     * updateTask through guiThread.
     */
    private Handler guiThread;
    private Runnable updateTask;

    private Context mContext;

    private RelativeLayout layoutShowList;

    private ListWifiAdapter listWifiAdapter;
    private WifiInfo wifiInfo;

    private ListView listWifi;
    private AutoCompleteTextView txt_search;

    private int sort = 1;
    /**
     * Set to 1 when the user enables Wi‑Fi or a CONNECTING broadcast arrives, and cleared by the
     * next CONNECTED broadcast, which then opens the speed test.
     */
    private int checkScan = 0;

    boolean animationFlag = true;

    /**
     * Codes passed to SelectedMenu; only 100 matches a case there, so 101 does nothing.
     */
    int wifiOn = 100;
    int wifiOff = 101;

    /**
     * Static, so it lasts for the whole process and stops launchCount being counted again when the
     * activity is recreated. It goes back to false only when the rating dialog is shown.
     */
    public static boolean valueOfLaunchCountModified = false;
    int launchCount;

    /**
     * Set to 1 on a CONNECTING broadcast and 2 on a CONNECTED broadcast.
     */
    public static int WIFI_STATE_CONNECT = 0;
    public static int WIFI_CHECK_CONNECT = 0;
    public static int WIFI_SUCCESS_CONNECT = 0;

    String date;


    //Ads
    private AdRequest adRequest;
    private AdView adView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());




        setContentView(R.layout.activity_wifi_connectivity);

        mContext = this;

        // runScanWifi must follow InitUi, because it sets an adapter on listWifi, which InitUi
        // looks up.
        InitUi();
        runScanWifi();
        setSwitchWifi();

        loadAds();

    }


    private void InitUi() {


        // The launch counting and rating prompt are skipped entirely once PersistentUser reports a
        // rating.
        if (!PersistentUser.isRating(mContext)) {
            preferences = getPreferences(Context.MODE_PRIVATE);
            launchCount = preferences.getInt("launchCount", 0);
            if (!valueOfLaunchCountModified) {
                // commit writes synchronously and returns whether it succeeded. The flag is set
                // only on success, so a failed write is retried on a later onCreate.
                if (preferences.edit().putInt("launchCount", ++launchCount).commit())
                    valueOfLaunchCountModified = true;
                Log.e("launchCount", launchCount + "-" + valueOfLaunchCountModified);
            }
            // Example: the stored count goes 1, 2, 3 over three process starts. At 3 the dialog
            // shows and the flag resets, so the next onCreate counts again.
            if (launchCount % 3 == 0 && valueOfLaunchCountModified) {
                valueOfLaunchCountModified = false;
                ShowDialog();
                Log.e("launchCountFinish", launchCount + "-" + valueOfLaunchCountModified);
            }

        }




        // Location permission is requested at runtime only on API 23 and above. If it is already
        // granted, GPS is checked now; otherwise CheckGPS runs from onRequestPermissionsResult.
        // Below 23 neither happens.
        if (Build.VERSION.SDK_INT >= 23 &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
        }else if (Build.VERSION.SDK_INT >= 23){

            CheckGPS();


        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mNavigationNavDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_drawer);
        mNavigationNavDrawerFragment.setup(R.id.fragment_drawer,
                (DrawerLayout) findViewById(R.id.drawer), mToolbar);

        layoutShowList = (RelativeLayout) findViewById(R.id.layout);
        listWifi = (ListView) findViewById(R.id.list_wifi);
        txt_search = (AutoCompleteTextView) findViewById(R.id.search_box);

        // Each keystroke pushes the filter 500 ms further out, so fast typing runs it only once,
        // after the user pauses.
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                queueUpdate(500);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkBox_selected = (CheckBox) findViewById(R.id.checkBox_selected);
        checkBox_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box sets checkScan, opens WifiSecurityActivity and finishes this
                // screen before turning Wi‑Fi on. Unchecking only turns Wi‑Fi off, because
                // SelectedMenu ignores 101.
                if (checkBox_selected.isChecked()){
                    checkScan = 1;
                    SelectedMenu(wifiOn);
                    wifiManager.setWifiEnabled(true);

                }else {
                    SelectedMenu(wifiOff);
                    wifiManager.setWifiEnabled(false);

                }
            }
        });




    }

    private void CheckGPS() {
        // LOCATION_PROVIDERS_ALLOWED lists the location providers that are enabled. The prompt
        // appears only when "gps" is not among them.
        if(!Settings.Secure.getString(
                getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
                .contains("gps")){//GPS not found


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location Services Not Active");
            builder.setMessage("Please enable Location Services and GPS");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Show location settings when the user acknowledges the alert dialog
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });


            Dialog alertDialog = builder.create();
            // Tapping outside will not close the prompt, so the user has to answer it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

        }
    }

    /**
     * Called from InitUi on every third counted launch.
     */
    public void ShowDialog(){
        new FiveStarsDialog(this, getText(R.string.feedback_support_email).toString())
                .setTitle("Rate your experience")
                .setRateText("How would you rate our app?")
                .setForceMode(false)
                .setUpperBound(4)
                .showAfter(0);
    }

    public void runScanWifi() {

        // A new adapter is made each time, which also restores the list after the Wi‑Fi-disabled
        // branch sets its adapter to null.
        listWifiAdapter = new ListWifiAdapter(WifiConnectActivity.this);
        listWifi.setAdapter(listWifiAdapter);
        listWifi.setOnItemClickListener(this);

        // Kept in a field because onResume, setSwitchWifi, the checkbox and the receiver all use
        // it after onCreate.
        wifiManager = (WifiManager) mContext.getSystemService(WIFI_SERVICE);

        initThread();

    }

    /**
     * Removing first keeps at most one update pending. Example: keystrokes at 0, 200 and 400 ms
     * give a single run at 900 ms.
     */
    public void queueUpdate(long delayMillisecond) {
        guiThread.removeCallbacks(updateTask);
        guiThread.postDelayed(updateTask, delayMillisecond);
    }



    public void initThread() {
        // A Handler made without a Looper binds to the calling thread. Both callers, onCreate and
        // the receiver, run on the main thread, so updateTask can touch views.
        guiThread = new Handler();
        updateTask = new Runnable() {
            public void run() {
                // An empty query shows the full scan; otherwise the filtered list. Because scans
                // post this task too, the current query is applied again to each new scan.
                String word = txt_search.getText().toString().trim();
                if (word.isEmpty()) {
                    listWifiAdapter.add(listWifiData);
                    listWifiAdapter.notifyDataSetChanged();

                } else {
                    listSearch = getDataByKeywords(word);
                    listWifiAdapter.add(listSearch);
                    listWifiAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Case-insensitive substring match on SSID that keeps scan order. It returns an empty list
     * when nothing matches, as it does before the first scan result has arrived.
     */
    public List<ScanResult> getDataByKeywords(String keyword) {
        List<ScanResult> listFilter = new ArrayList<ScanResult>();
        String s = keyword.toUpperCase();
        String contain;

        for (int i = 0; i < listWifiData.size(); i++) {
            // Example: keyword "home" becomes "HOME", which matches the SSID "MyHome_5G" once
            // upper-cased to "MYHOME_5G".
            contain = listWifiData.get(i).SSID.toUpperCase();
            if (contain.contains(s) && listFilter != null) {
                listFilter.add(listWifiData.get(i));
            }
        }
        return listFilter;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            return;
        }
        // Any denied permission ends here without a GPS check. An empty result array skips the
        // loop, so CheckGPS still runs.
        for(int gr : grantResults) {
            // Check if request is granted or not
            if (gr != PackageManager.PERMISSION_GRANTED) {

                return;
            }
        }
        CheckGPS();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts a scan straight away, so the first SCAN_RESULTS broadcast starts the rescan chain
        // in the receiver.
        wifiManager.startScan();
        // The same receiver is registered once per action. The single unregisterReceiver in
        // onPause removes all of these registrations, including the one made in setSwitchWifi.
        registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));


    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int state= -1;

            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {

                // Example of the reorder below: results [A, B, C] with C connected become [C, A,
                // B].
                listWifiData = wifiManager.getScanResults();
                //get the current connection from wifiManager
                wifiInfo = wifiManager.getConnectionInfo();
                // Move the connected network to the top of the list
                if( wifiInfo.getBSSID() != null) {
                    for (int i = 0; i < listWifiData.size(); i++) {
                        if (wifiInfo.getBSSID().equals(listWifiData.get(i).BSSID)) {
                            ScanResult itemToMove = listWifiData.get(i);
                            listWifiData.remove(i);
                            listWifiData.add(0, itemToMove);
                        }
                    }
                }

                // Refreshes the list with the new scan, through the search filter if a query is
                // typed.
                guiThread.post(updateTask);

                // Trigger another scan
                final Handler handler = new Handler();
                // Each result schedules the next scan, so the list keeps updating until onPause
                // unregisters the receiver.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wifiManager.startScan();
                        }

                }, 500);

            }

            // Only the fully disabled and fully enabled states are handled; enabling, disabling
            // and unknown states change nothing.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (state) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        layoutShowList.setVisibility(View.GONE);
                        listWifi.setAdapter(null);

                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        layoutShowList.setVisibility(View.VISIBLE);
                        runScanWifi();
                        wifiManager.startScan();


                        break;
                }
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

                NetworkInfo nwInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);


                // Recording CONNECTING means only a connection that the activity saw begin sends
                // it to the speed test on CONNECTED.
                if (NetworkInfo.State.CONNECTING.equals(nwInfo.getState())){
                    Log.d(TAG, "Wifi Connecting");
                    WIFI_STATE_CONNECT = 1;
                    checkScan = 1;

                }else if (NetworkInfo.State.CONNECTED.equals(nwInfo.getState())){
                    Log.d(TAG, "Wifi Connected");
                    WIFI_STATE_CONNECT = 2;
                    if (checkScan == 1){
                        checkScan = 0;

                        Intent intentScan = new Intent(getApplicationContext(), ScanActivitySpeedTest.class);
                        startActivity(intentScan);
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
                    }

                }

                // Redraws the rows so that they reflect the new connection state.
                listWifiAdapter.notifyDataSetChanged();

            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter's items are the ScanResult objects from the current list.
        ScanResult result = (ScanResult) parent.getItemAtPosition(position);

        launchWifiConnecter(this, result);
    }

    public void launchWifiConnecter(Context activity, ScanResult hotspot) {

        // Implicit intent with a custom action; ScanResult is Parcelable, so the whole hotspot
        // travels as an extra.
        Intent intent = new Intent("com.calrevel.wififinder.map.action.CONNECT_OR_EDIT");
        intent.putExtra("com.calrevel.wififinder.map.extra.HOTSPOT", hotspot);

        try {
            // If no activity handles the action, startActivity throws ActivityNotFoundException
            // and a toast is shown instead.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Wifi Connecter is not installed.", Toast.LENGTH_LONG).show();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        animationFlag = false;
        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
    }


    /**
     * setChecked does not fire the checkbox's OnClickListener, so syncing the box here never
     * toggles Wi‑Fi or leaves the screen.
     */
    public void setSwitchWifi(){
        if (wifiManager.isWifiEnabled()) {
            checkBox_selected.setChecked(true);
            registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));


        } else {
            checkBox_selected.setChecked(false);

        }
    }

    /**
     * Only code 100 (wifiOn) has a case; any other id falls through with no effect.
     */
    public void SelectedMenu(int id){
        switch (id){
            case 100:
                Intent intent = new Intent(mContext, WifiSecurityActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
                break;
        }
    }



    public void loadAds(){
        // ADS
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        date = sdf.format(new Date());

        // The birthday is 1 February of the year fourteen years before the current one, because
        // GregorianCalendar months start at zero. Together with the child-directed tag, it goes
        // into the ad request.
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14,1,1).getTime())
                .tagForChildDirectedTreatment(true)
                .build();

        adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
        // The view is already visible before loading; the listener sets it visible again once an
        // ad arrives.
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Position 0 finishes this screen after opening the speed test. Positions 1, 2, 4 and 5
        // leave it on the back stack, and 3 opens a share chooser. Any other position does
        // nothing.
        switch (position) {

            case 0:

                Intent intentSpeed = new Intent(this,ScanActivitySpeedTest.class);
                startActivity(intentSpeed);
                finish();
                mNavigationNavDrawerFragment.closeDrawer();
                break;

            case 1:

                    Intent intentResult = new Intent(this,ResultActivity.class);
                    startActivity(intentResult);
                    mNavigationNavDrawerFragment.closeDrawer();
                break;

            case 2:

                Intent intentGraph = new Intent(this,ChartActivity.class);
                startActivity(intentGraph);
                mNavigationNavDrawerFragment.closeDrawer();
                break;


            case 3:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Your body here";
                String shareSub = "Your subject here";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));

                mNavigationNavDrawerFragment.closeDrawer();
                break;

            case 4:
                Intent intentFeed = new Intent(this,FeedbackActivity.class);
                startActivity(intentFeed);
                mNavigationNavDrawerFragment.closeDrawer();
                break;

            case 5:
                Intent intentUse = new Intent(this,UserAgreementActivity.class);
                startActivity(intentUse);
                mNavigationNavDrawerFragment.closeDrawer();
                break;



        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise the activity finishes and System.exit ends
        // the process, which also resets the static fields above.
        if (mNavigationNavDrawerFragment.isDrawerOpen()) {
            mNavigationNavDrawerFragment.closeDrawer();
        }else {
            super.onBackPressed();
            System.exit(0);
        }
    }

}
