/*
 * Shows the result of a finished speed test on a dial gauge. onCreate reads the speed and its unit
 * from the launching Intent, picks the Mbps or Kbps dial image, rotates the needle to the angle
 * from getDegree or getDegreeKB, and prints the value with two decimals. It also loads a native ad
 * that slides in once loaded, and wires a retest button and a back button that each start another
 * activity and finish this one. Navigation drawer choices arrive through the DrawerCallbacks
 * method.
 */
package com.calrevel.wififinder.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.calrevel.wififinder.map.fragment.NavigationDrawerFragment;
import com.calrevel.wififinder.map.utils.DrawerCallbacks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MainActivitySpeedTest extends AppCompatActivity implements DrawerCallbacks {
    private TextView txtShowDownload;
    private ImageView needle;
    private ImageView bgTester;
    private ImageView buttonTest;
    /**
     * Needle angles in degrees. last_degree is where the next rotation starts and begins at 0, so
     * the first sweep starts from the needle's unrotated position.
     */
    private int last_degree = 0;
    private int cur_degree = 0;
    /**
     * Measured speed from the Sout extra, in the unit named by suffix; the back button passes both
     * on again.
     */
    private double sout = 0.0;
    private String host;
    private String suffix;
    private NavigationDrawerFragment mNavigationNavDrawerFragment;
    private Toolbar mToolbar;
    private ImageView back;
    private AlphaAnimation anim;
    LinearLayout layoutAds;
    AdRequest adRequest;
    String date;
    NativeExpressAdView adNativeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_speed_test);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);


        mNavigationNavDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);

        // Populate the Navigation Drawer with options
        mNavigationNavDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);

        //link views to xml
        txtShowDownload = (TextView) findViewById(R.id.textViewDownload);
        bgTester = (ImageView)findViewById(R.id.tester);
        needle = (ImageView) findViewById(R.id.needle);
        buttonTest = (ImageView)findViewById(R.id.buttonTest);
        layoutAds = (LinearLayout)findViewById(R.id.ads_layout2);

        Intent intent = getIntent();
        // A missing Sout extra gives 0.0.
        sout = intent.getDoubleExtra("Sout", 0.0);
        suffix = intent.getStringExtra("Suffix");
        Log.e("sout & suffix", sout + " "  + suffix);

        // Only the exact strings Mbps and Kbps pick a dial; any other unit leaves the layout's
        // default image and does not move the needle.
        if (suffix.equals("Mbps")) {
            bgTester.setImageResource(R.drawable.meter_mbps);
            // The cast drops the fraction before the angle is computed, so 0.8 Mbps becomes 0 and
            // is drawn at -30 degrees, the same as no speed.
            startAnimationMB((int)sout);
        } else if (suffix.equals("Kbps")) {
            bgTester.setImageResource(R.drawable.meter_kbps);
            startAnimationKB((int)sout);
        }



        // Example: sout 12.345 with suffix Mbps shows 12.35 on one line and Mbps below it; the
        // format follows the default locale, so the decimal mark can differ.
        txtShowDownload.setText(String.format("%.2f", sout) + "\n" + suffix);

        //for test again
        buttonTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ScanActivitySpeedTest.class);
                startActivity(intent);
                // Finishing here replaces this screen with the scan screen rather than stacking
                // it.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Only the current year is kept, so the birthday built below is the first day of month
        // index 1 (February, since Calendar months count from zero) fourteen years earlier; the
        // request is also tagged for child-directed treatment.
        date = new SimpleDateFormat("yyyy").format(new Date());

        //request new ad
        adRequest = new AdRequest.Builder().
                setBirthday(
                        new GregorianCalendar(Integer.parseInt(date) - 14,1,1).getTime()
                ).tagForChildDirectedTreatment(true).
                build();



        adNativeView = (NativeExpressAdView) findViewById(R.id.adNativeView);
        adNativeView.loadAd(adRequest);
         // The listener is attached after loadAd. Once an ad arrives, the view is made visible and
         // its container layoutAds plays the slide_up_ads animation.
         adNativeView.setAdListener(new AdListener() {
             @Override
             public void onAdLoaded() {
                 super.onAdLoaded();
                 Animation animationNative = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_ads);
                 adNativeView.setVisibility(View.VISIBLE);
                 layoutAds.startAnimation(animationNative);
             }
         });

        back = (ImageView) findViewById(R.id.ib_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WifiConnectActivity.class);
                // The speed and unit are forwarded under the same keys they were read from.
                intent.putExtra("Sout", sout);
                intent.putExtra("Suffix", suffix);
                // A negative request code makes startActivityForResult behave like startActivity,
                // so no result comes back, and this activity finishes right after anyway.
                startActivityForResult(intent, -1);
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });


    }
    /**
     * Computes the Mbps angle, then rotates the needle from last_degree to it over one second. The
     * pivot is the needle image's right edge at half its height. setFillAfter keeps the needle at
     * the end angle after the animation. last_degree is updated so a later call would sweep on
     * from here.
     */
    private void startAnimationMB(int cur_speed) {
        cur_degree = getDegree(cur_speed);
        RotateAnimation rotateAnimation = new RotateAnimation(last_degree,
                cur_degree, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);

        last_degree = cur_degree;
        Log.e("cur_degree ", "" + cur_degree);
        needle.startAnimation(rotateAnimation);
    }

    /**
     * Same as startAnimationMB, but uses the Kbps scale from getDegreeKB.
     */
    private void startAnimationKB(int cur_speed) {
        cur_degree = getDegreeKB(cur_speed);
        RotateAnimation rotateAnimation = new RotateAnimation(last_degree,
                cur_degree, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);

        last_degree = cur_degree;
        Log.e("cur_degree ", "" + cur_degree);
        needle.startAnimation(rotateAnimation);
    }

    // Maps a speed in Mbps to the needle angle on the meter
    private int getDegree(double cur_speed) {
        // Each band is a straight piece of the dial, so angles rise from -30 at 0 Mbps to 210 at
        // the far end. Worked values: 2 gives 15*2/0.5-30 = 30; 4 gives 60+15 = 75; 8 gives 60+48
        // = 108; 20 gives 90+60 = 150; 40 gives 120+60+15 = 195.
        int ret = 0;
        if (cur_speed >= 0 && cur_speed < 1) {
            // A fractional speed such as 0.5 gives (int)15, then -(30-15) = -15.
            ret = (int) (30 * (cur_speed));
            ret = -(30 - ret);
        } else if (cur_speed >= 1 && cur_speed <= 3) {
            ret = (int) (15 * (cur_speed) / 0.5) - 30;
        } else if (cur_speed >= 3 && cur_speed <= 5) {
            ret = (int) (15 * (cur_speed)) + 15;
        } else if (cur_speed >= 5 && cur_speed <= 10) {
            ret = (int) (60 + 15 * (cur_speed) / 2.5);
        } else if (cur_speed >= 10 && cur_speed <= 30) {
            ret = (int) (90 + 15 * (cur_speed) / 5);
        } else if (cur_speed >= 30 && cur_speed <= 50) {
            ret = (int) (120 + 15 * (cur_speed) / 10) + 15;
        } else {
            // Anything above 50, and any negative value, pins the needle at 210.
            ret = 210;
        }
        return ret;
    }

    // Maps a speed in Kbps to the needle angle on the meter
    private int getDegreeKB(double cur_speed) {
        // Mirrors getDegree with every threshold and divisor scaled by 100. Worked values: 50
        // gives 15, then -(30-15) = -15; 250 gives 75-30 = 45; 2000 gives 90+60 = 150.
        int ret = 0;
        if (cur_speed >= 0 && cur_speed <= 100) {
            ret = (int) (30 * (cur_speed) / 100);
            ret = -(30 - ret);
        } else if (cur_speed >= 100 && cur_speed <= 300) {
            ret = (int) (15 * (cur_speed) / 50) - 30;
        } else if (cur_speed >= 300 && cur_speed <= 500) {
            ret = (int) (15 * (cur_speed) / 100) + 15;
        } else if (cur_speed >= 500 && cur_speed <= 1000) {
            ret = (int) (60 + 15 * (cur_speed) / 250);
        } else if (cur_speed >= 1000 && cur_speed <= 3000) {
            ret = (int) (90 + 15 * (cur_speed) / 500);
        } else if (cur_speed >= 3000 && cur_speed <= 5000) {
            ret = (int) (120 + 15 * (cur_speed) / 1000) + 15;
        } else {
            // Above 5000 Kbps, or for a negative value, the needle stops at 210.
            ret = 210;
        }
        return ret;
    }
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions 0 to 5 match drawer entries. Any other position does nothing and leaves the
        // drawer open.
        switch (position) {
            case 0:
                // Opens the system chooser so the user picks the app that sends the fixed subject
                // and text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Your body here";
                String shareSub = "Your subject here";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
                mNavigationNavDrawerFragment.closeDrawer();
                break;
            case 1:
                Intent intentResult = new Intent(this, ResultActivity.class);
                startActivity(intentResult);
                mNavigationNavDrawerFragment.closeDrawer();
                break;
            case 2:
                Intent intentFeed = new Intent(this, FeedbackActivity.class);
                startActivity(intentFeed);
                mNavigationNavDrawerFragment.closeDrawer();
                break;
            case 3: // Rate this App
                // The market: scheme opens the store app. If no app handles it,
                // ActivityNotFoundException falls back to the store web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                mNavigationNavDrawerFragment.closeDrawer();
                break;
            case 4: // User agreement
                Intent intentUse = new Intent(this, UserAgreementActivity.class);
                startActivity(intentUse);
                mNavigationNavDrawerFragment.closeDrawer();
                break;
            case 5: // Android Market
                try {
                    // Lists the publisher named by the dev_name string resource, with the same web
                    // fallback as case 3.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.dev_name))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + getResources().getString(R.string.dev_name))));
                }
                mNavigationNavDrawerFragment.closeDrawer();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press and only closes.
        if (mNavigationNavDrawerFragment.isDrawerOpen())
            mNavigationNavDrawerFragment.closeDrawer();
        else {
            super.onBackPressed();
            // After the default back handling, the whole process ends, not just this activity.
            System.exit(0);
        }
    }
}
