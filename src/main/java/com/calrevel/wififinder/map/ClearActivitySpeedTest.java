/*
 * Shows a finished speed test from the values in the starting Intent. It fills the ping, download
 * and upload texts and swings a speedometer needle to the download speed. The unit picks the dial
 * image and the mapping: startAnimationMB with getDegree for Mbps, or startAnimationKB with
 * getDegreeKB for Kbps. Any other unit leaves the needle as the layout sets it. A native ad slides
 * in once loaded, and an interstitial is loaded for the back button. Leaving by the back button or
 * by Back opens WifiConnectActivity.
 */
package com.calrevel.wififinder.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ClearActivitySpeedTest extends Activity {
    private String pingResult,downloadResult,uploadResult,suffixDownload;
    private TextView txtPing, txtDownload, txtUpload;
    private TextView txtShowDownload;
    private ImageView needle;
    private ImageView back;
    private ImageView bgTester;
    private double speedDownload;
    RelativeLayout lytSpeedometer;
    /**
     * Angle the needle was last left at. Each animation starts from it and then stores its end
     * angle here. It starts at 0, so the one animation run from onCreate sweeps from 0.
     */
    private int last_degree=0;
    private int cur_degree=0;
    NativeExpressAdView adNativeView;
    AdRequest adRequest;
    String date;
    InterstitialAd intAd;
    LinearLayout layoutAds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view);

        Intent intent = getIntent();
        pingResult = intent.getStringExtra("pingResult");
        downloadResult = intent.getStringExtra("downloadResult");
        uploadResult = intent.getStringExtra("uploadResult");
        suffixDownload = intent.getStringExtra("suffixDownload");
        // Defaults to 0 when the extra is missing, which puts the needle at -30.
        speedDownload = intent.getDoubleExtra("speedDownload", 0);
        txtPing = (TextView)findViewById(R.id.txt_ping);
        txtDownload =(TextView)findViewById(R.id.txt_download);
        txtUpload = (TextView)findViewById(R.id.txt_upload);
        lytSpeedometer = (RelativeLayout)findViewById(R.id.lyt_speedometer);
        txtShowDownload = (TextView)findViewById(R.id.textViewDownload);
        needle = (ImageView)findViewById(R.id.needle);
        bgTester = (ImageView)findViewById(R.id.tester);
        layoutAds = (LinearLayout)findViewById(R.id.ads_layout2);

        back = (ImageView)findViewById(R.id.ib_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WifiConnectActivity, the same screen onBackPressed leads to, then closes
                // this one.
                Intent intent = new Intent(getApplicationContext(),WifiConnectActivity.class);
                startActivity(intent);
                finish();
                intAd.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        // suffixDownload must be present, since equals is called on it. The speed is cast to int
        // at these calls, so 0.8 Mbps becomes 0 and shows -30.
        if(suffixDownload.equals("Mbps")){
            needle.setVisibility(View.VISIBLE);
            bgTester.setImageResource(R.drawable.meter_mbps);
            startAnimationMB((int)speedDownload);
        }else if(suffixDownload.equals("Kbps")){
            needle.setVisibility(View.VISIBLE);
            bgTester.setImageResource(R.drawable.meter_kbps);
            startAnimationKB((int)speedDownload);
        }

        txtShowDownload.setText("Wifi Speed increased by");

        txtPing.setText(pingResult);
        txtDownload.setText(downloadResult);
        txtUpload.setText(uploadResult);

        //ads
        date = new SimpleDateFormat("yyyy").format(
                new Date());
        // Month 1 is February, so the birthday is the first of February fourteen years before the
        // current year.
        Calendar calendar = new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1);
        Date birthDay = calendar.getTime();
        adRequest = new AdRequest.Builder()
                .setBirthday(birthDay)
                .tagForChildDirectedTreatment(true)
                .build();
        adNativeView = (NativeExpressAdView)findViewById(R.id.adNativeView);
        adNativeView.loadAd(adRequest);

        // The ad view is made visible and its layout slides up only after an ad has loaded.
        adNativeView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Animation slideUp = AnimationUtils.loadAnimation(ClearActivitySpeedTest.this.getApplicationContext(), R.anim.slide_up_ads);
                adNativeView.setVisibility(View.VISIBLE);
                layoutAds.startAnimation(slideUp);

            }
        });
        //interstitial ad
        intAd = new InterstitialAd(this);
        // set the ad unit ID
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        // Load ads into Interstitial Ads
        intAd.loadAd(adRequest);

    }
    private void startAnimationMB(int cur_speed){

        cur_degree = getDegree(cur_speed);

        // The pivot is the needle image's right edge at half its height, so the needle turns
        // around that point. fillAfter keeps the end angle after the one-second run instead of
        // snapping back.
        RotateAnimation rotateAnimation = new RotateAnimation(last_degree, cur_degree,
                RotateAnimation.RELATIVE_TO_SELF, 1.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        last_degree = cur_degree;
        needle.startAnimation(rotateAnimation);
    }
    private void startAnimationKB(int cur_speed){

        // Works like startAnimationMB, but uses the Kbps mapping.
        cur_degree = getDegreeKB(cur_speed);

        RotateAnimation rotateAnimation = new RotateAnimation(last_degree, cur_degree,
                RotateAnimation.RELATIVE_TO_SELF, 1.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        last_degree = cur_degree;
        needle.startAnimation(rotateAnimation);
    }
    /**
     * Piecewise-linear map from Kbps to a needle angle from -30 to 210, with break points at 100,
     * 300, 500, 1000, 3000 and 5000. Each break point falls in two branches, but both give the
     * same angle there, so taking the first match is consistent: 100 gives 0, 300 gives 60, 500
     * gives 90, 1000 gives 120, 3000 gives 180 and 5000 gives 210.
     */
    private int getDegreeKB(double cur_speed) {

        int ret=0;

        if (cur_speed>=0 && cur_speed<=100) {
            // Example: 50 Kbps gives 15, then -(30 - 15) = -15. A speed of 0 gives -30.
            ret = (int) (30 * cur_speed / 100);
            ret = -(30 - ret);


        } else if (cur_speed>=100 && cur_speed<=300){

            // Example: 200 Kbps gives 15*200/50 = 60, minus 30, which is 30.
            ret = (int)( 15 * cur_speed / 50 )- 30;

        } else if (cur_speed>=300 && cur_speed<=500){

            ret = (int)( 15 * cur_speed / 100) +15;

        } else if (cur_speed>=500 && cur_speed<=1000){

            ret = (int)(15 * cur_speed / 250 ) +60;

        } else if (cur_speed>=1000 && cur_speed<=3000){

            ret = (int)( 15 * cur_speed / 500 )+90;

        } else if (cur_speed>=3000 && cur_speed<=5000){

            ret = (int)( 15 * cur_speed / 1000 )+ 120 +15;

        }else {
            // Speeds above 5000 and below 0 both land here, pinning the needle at 210.
            ret = 210;
        }

        return ret;
    }
    /**
     * Maps Mbps to a needle angle from -30 to 210, on the Kbps scale divided by 100: 2 gives 30,
     * 4 gives 75, 7 gives 102, 20 gives 150 and 40 gives 195. Above 50 and below 0 give 210.
     */
    private int getDegree(double cur_speed){

        int ret=0;

        if (cur_speed>=0 && cur_speed<1) {
            ret = (int) (30 * cur_speed);
            ret = -(30 - ret);
        } else if (cur_speed>=1 && cur_speed<=3){

            // At 1 this gives 0, matching where the first branch ends. At 3 it gives 60, the same
            // as the next branch.
            ret = (int)( 15 * cur_speed / 0.5) - 30;
        } else if (cur_speed>=3 && cur_speed<=5){

            ret = (int)( 15 * cur_speed ) + 15;
        } else if (cur_speed>=5 && cur_speed<=10){

            ret = (int)( 15 * cur_speed / 2.5 ) + 60;
        } else if (cur_speed>=10 && cur_speed<=30){

            ret = (int)( 15 * cur_speed / 5 ) + 90;
        } else if (cur_speed>=30 && cur_speed<=50){

            ret = (int)( 15 * cur_speed / 10 ) + 120 + 15;
        }else {
            ret = 210;
        }

        return ret;
    }
    /**
     * super.onBackPressed finishes this activity, and WifiConnectActivity is then started so Back
     * leads there.
     */
    @Override
    public void onBackPressed()   {
        super.onBackPressed();
        Intent intent = new Intent(this.getApplicationContext(),WifiConnectActivity.class);
        startActivity(intent);
        finish();
    }
}
