/*
 * Runs a three-stage network speed test on one screen: latency, then download, then upload. Each
 * AsyncTask starts the next one from its onPostExecute, after a Handler delay of one second or two
 * seconds. SpeedTestMini reports speeds in bits per second. These are scaled into the shared field
 * sout with its unit label in suffix, and they drive a needle rotation whose start angle carries
 * over in last_degree. Each stage leaves its final reading in fields that later stages read. At
 * the end of the upload stage, the results are either saved through SpeedTestSQLite and passed to
 * ClearActivitySpeedTest, or, if the last upload reading is zero, WifiConnectActivity is opened
 * instead.
 */
package com.calrevel.wififinder.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevel.wififinder.map.db.SpeedTestSQLite;
import com.calrevel.wififinder.map.db.SpeedTestSQLiteData;
import com.garrinix.speedtestlib.ProgressReportListener;
import com.garrinix.speedtestlib.SpeedTestMini;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanActivitySpeedTest extends Activity {

    private Context mContext;
    private TextView txtDownload, txtPing, txtUpload, txtShowDownload;
    /**
     * needle is rotated to show the current speed, bgTester switches between the kbps and Mbps
     * dial images, and im_rudder is the image spun by simulateProgress.
     */
    private ImageView needle, bgTester, im_rudder;
    private AlphaAnimation anim;
    RelativeLayout lytSpeedometer;
    SpeedTestSQLite db;

    //DB parms
    private String dateDb = "", timeDb = "", downloadDb, uploadDb, pingDb;

    // Exchange parms
    private String pingResult, downloadResult, uploadResult, suffixDownload;
    /**
     * Final download reading in the unit named by suffixDownload, passed on as the speedDownload
     * extra.
     */
    private double speedDownload;

    /**
     * last_degree is the angle the previous rotation ended at, and it becomes the start angle of
     * the next rotation. cur_degree only holds the target of the latest rotation.
     */
    private int last_degree = 0, cur_degree = 0;
    /**
     * Current reading shared by all three tasks. It holds raw bits per second as published, and
     * onProgressUpdate divides it down to kbps or Mbps. Each onPostExecute reads its final value
     * as that stage's result.
     */
    private double sout = 0;
    /**
     * suffix is the unit label matching sout. host is the server that the latency probe and both
     * transfer tests connect to.
     */
    private String suffix, host;
    SpeedTestMini mini;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_speed_test);
        mContext = this;
        txtDownload = (TextView) findViewById(R.id.textViewDownload);
        txtUpload = (TextView) findViewById(R.id.textViewUpload);
        txtPing = (TextView) findViewById(R.id.textViewLatency);
        lytSpeedometer = (RelativeLayout) findViewById(R.id.lyt_speedometer);
        txtShowDownload = (TextView) findViewById(R.id.textView);
        needle = (ImageView) findViewById(R.id.needle);
        bgTester = (ImageView) findViewById(R.id.tester);
        im_rudder = (ImageView) findViewById(R.id.im_rudder);
        db = new SpeedTestSQLite(this); // DB init
        sout = 0;
        last_degree = 0;
        // Both calls map 0 to -30, so the needle starts at -30 degrees and last_degree becomes
        // -30.
        startAnimationKB(0);
        startAnimationMB(0);

        host = "speedtest.csloxinfo.com";

        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); // Required animation duration

        new SpeedTestLatency().execute();
    }

    /**
     * Turns the needle over one second from last_degree to the Mbps angle, pivoting at the right
     * edge and vertical centre of the needle image. setFillAfter keeps it at the end angle. For
     * example, 12 Mbps gives getDegree(12) = 90 + 180/5 = 126.
     */
    private void startAnimationMB(int cur_speed) {
        cur_degree = getDegree(cur_speed);
        RotateAnimation rotateAnimation = new RotateAnimation(last_degree, cur_degree,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        // Storing the target here means the next call starts from this angle even if this
        // animation is still running.
        last_degree = cur_degree;
        needle.startAnimation(rotateAnimation);
    }

    /**
     * Same as startAnimationMB but on the kbps scale. For example, 640 kbps gives 60 + 9600/250 =
     * 98 degrees.
     */
    private void startAnimationKB(int cur_speed) {
        cur_degree = getDegreeKB(cur_speed);
        RotateAnimation rotateAnimation = new RotateAnimation(last_degree, cur_degree,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        last_degree = cur_degree;
        needle.startAnimation(rotateAnimation);
    }

    /**
     * Maps Mbps to needle degrees, the kbps scale divided by 100, e.g. 0 → -30, 4 → 75, 7 → 102,
     * 20 → 150, 40 → 195, 50 → 210. Values above 50 and negative values also give 210.
     */
    private int getDegree(double cur_speed) {
        int ret = 0;
        // The bounds overlap, and the first matching branch wins; the pieces meet at each bound.
        // Callers pass whole numbers, so only 0 reaches this branch.
        if (cur_speed >= 0 && cur_speed < 1) {
            ret = (int) (30 * cur_speed);
            ret = -(30 - ret);
        } else if (cur_speed >= 1 && cur_speed <= 3) {
            // For example, 2 gives 60 - 30 = 30. Here 1 gives 0 and 3 gives 60, matching the
            // neighbouring pieces.
            ret = (int) ((15 * cur_speed) / 0.5) - 30;
        } else if (cur_speed >= 3 && cur_speed <= 5) {
            ret = (int) (15 * cur_speed) + 15;
        } else if (cur_speed >= 5 && cur_speed <= 10) {
            ret = (int) (60 + (15 * cur_speed) / 2.5);
        } else if (cur_speed >= 10 && cur_speed <= 30) {
            ret = (int) (90 + (15 * cur_speed) / 5);
        } else if (cur_speed >= 30 && cur_speed <= 50) {
            ret = (int) (120 + (15 * cur_speed) / 10) + 15;
        } else {
            ret = 210;
        }

        return ret;
    }

    /**
     * Piecewise-linear mapping from kbps to degrees whose pieces meet at each bound: 0 → -30, 100
     * → 0, 300 → 60, 500 → 90, 1000 → 120, 3000 → 180, 5000 → 210. Values above 5000 and negative
     * values give 210. A value on a shared bound takes the earlier branch.
     */
    private int getDegreeKB(double cur_speed) {
        int ret = 0;
        if (cur_speed >= 0 && cur_speed <= 100) {
            ret = (int) ((30 * cur_speed) / 100);
            ret = -(30 - ret);
        } else if (cur_speed >= 100 && cur_speed <= 300) {
            ret = (int) ((15 * cur_speed) / 50) - 30;
        } else if (cur_speed >= 300 && cur_speed <= 500) {
            ret = (int) ((15 * cur_speed) / 100) + 15;
        } else if (cur_speed >= 500 && cur_speed <= 1000) {
            ret = (int) (60 + (15 * cur_speed) / 250);
        } else if (cur_speed >= 1000 && cur_speed <= 3000) {
            ret = (int) (90 + (15 * cur_speed) / 500);
        } else if (cur_speed >= 3000 && cur_speed <= 5000) {
            ret = (int) (120 + (15 * cur_speed) / 1000) + 15;
        } else {
            ret = 210;
        }

        return ret;
    }

    /**
     * Spins im_rudder one full turn about its centre at constant speed. setRepeatCount(2) plays
     * the turn three times, 4.5 seconds in all, and the listener hides the speedometer for exactly
     * that span.
     */
    private void simulateProgress() {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(2);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                im_rudder.setVisibility(View.VISIBLE);
                lytSpeedometer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                im_rudder.setVisibility(View.GONE);
                lytSpeedometer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        im_rudder.startAnimation(rotate);
    }

    private class SpeedTestDownloadTask extends AsyncTask<String, Long, Long> {
        double dl_avg = 0;
        int cycle = 0;
        @Override
        protected void onPreExecute() {
            sout = 0;
            // Drops the needle's held rotation. last_degree is not reset, so the first new
            // rotation starts from the -30 left by the latency stage.
            needle.clearAnimation();

            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {

            // Shows 0 before any measurement arrives, and leaves sout at 0 if the test never
            // reports a speed.
            publishProgress(0L, 0L);
            mini = new SpeedTestMini(params[0], Integer.parseInt(params[1]));
            mini.setProgressReportListener(new ProgressReportListener() {
                // Each publishProgress carries both a speed and a percentage, so each callback
                // supplies the latest value that the other callback stored.
                long dlbits_last = 0;
                long dl_Percentage = 0;
                public void reportCurrentDownloadSpeed(long bits_per_sec) {
                    publishProgress(bits_per_sec, dl_Percentage);
                    dlbits_last = bits_per_sec;
                    dl_avg += bits_per_sec;
                    cycle++;
                }
                public void reportCurrentUploadSpeed(long bits_per_sec) {
                }
                public void reportCurrentDownloadProgress(long percentage) {
                    publishProgress(dlbits_last, percentage);
                    dl_Percentage = percentage;
                }
                public void reportCurrentUploadPercentage(long percentage) {
                }
            });

            try {
                // On IOException the task still returns normally, and onPostExecute records
                // whatever sout the last progress update left.
                mini.doDownloadtest();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return 0L;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // suffix is reset to bits/sec on every update and is replaced only when the value is
            // large enough to rescale.
            suffix = " " + getResources().getString(R.string.bits_sec);

            sout = values[0];

            // The checks are strictly greater than, so exactly 1,000,000 shows as 1000.0 kbps. For
            // example, 12,500,000 becomes 12.5 Mbps with the needle at 126, and 640,000 becomes
            // 640 kbps at 98. At or below 1000 the raw bits/sec value is shown and the needle does
            // not move.
            if (sout > 1000000) {
                suffix = getResources().getString(R.string.mbps);
                sout = sout / 1000000; //convert the bits to megabits
                bgTester.setImageResource(R.drawable.meter_mbps);
                startAnimationMB((int) sout);
            } else if (sout > 1000) {
                suffix = getResources().getString(R.string.kbps);
                sout = sout / 1000; //convert the bits to kilobits
                bgTester.setImageResource(R.drawable.meter_kbps);
                startAnimationKB((int) sout);
            }

            // One decimal place, formatted in the default locale, so the decimal separator may be
            // a comma.
            txtShowDownload.setText(String.format("%.1f",sout) + "\n" + suffix);
            txtDownload.setText(getResources().getString(R.string.download) + "\n" + String.format("%.1f",sout) + suffix + "\n");
        }

        @Override
        protected void onPostExecute(Long result) {
            // DB Group
                downloadDb = String.format("%.1f", sout);
                suffixDownload = suffix; // pass to ClearActivity
                downloadResult = String.format("%.1f", sout) + "/" + suffix;
                speedDownload = sout;

            // With last_degree forced to 0, the KB(0) call animates from 0 to -30. The MB(0) call
            // then replaces it with a -30 to -30 rotation, leaving the needle and last_degree at
            // -30.
            last_degree = 0;
            startAnimationKB(0);
            startAnimationMB(0);

            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so this Handler posts there, and the upload
            // stage starts two seconds after the download ends.
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    new SpeedTestUploadTask().execute(host, "80");
                }
            }, 2000);
        }
    }

    /**
     * Upload Task - runs the upload speed test
     *
     */
    private class SpeedTestUploadTask extends AsyncTask<String, Long, Long> {
        double ul_avg = 0;
        int cycle = 0;

        @Override
        protected void onPreExecute() {
            sout = 0;
            needle.clearAnimation();
            super.onPreExecute();
        }
        @Override
        protected Long doInBackground(String... params) {
            publishProgress(0L, 0L);
            // A local SpeedTestMini, separate from the mini field set by the download stage.
            SpeedTestMini mini = new SpeedTestMini(params[0], Integer.parseInt(params[1]));
            mini.setProgressReportListener(new ProgressReportListener() {
                long ul_Percentage = 0;
                long ulbits_last = 0;
                public void reportCurrentDownloadSpeed(long bits_per_sec) {
                }

                public void reportCurrentUploadSpeed(long bits_per_sec) {
                    publishProgress(bits_per_sec, ul_Percentage);
                    ulbits_last = bits_per_sec;
                    ul_avg += bits_per_sec;
                    cycle++;
                }

                public void reportCurrentDownloadProgress(long percentage) {
                }

                public void reportCurrentUploadPercentage(long percentage) {
                    publishProgress(ulbits_last, percentage);
                    ul_Percentage = percentage;
                }
            });

            try {
                // If the upload fails before reporting any speed, sout stays 0 and onPostExecute
                // switches to WifiConnectActivity.
                mini.doUploadtest();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0L;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            suffix = " " + getResources().getString(R.string.bits_sec);
            sout = values[0];

            if (sout > 1000000) {
                suffix = getResources().getString(R.string.mbps);
                sout = sout / 1000000; //convert the bits to megabits
                bgTester.setImageResource(R.drawable.meter_mbps);
                startAnimationMB((int) sout);
            } else if (sout > 1000) {
                suffix = getResources().getString(R.string.kbps);
                sout = sout / 1000; //convert the bits to kilobits
                bgTester.setImageResource(R.drawable.meter_kbps);
                startAnimationKB((int) sout);
            }

            txtShowDownload.setText(String.format("%.1f",sout) + "\n" + suffix);
            // The large centre readout txtShowDownload also shows upload speeds during this stage.
            txtUpload.setText(getResources().getString(R.string.upload) + "\n" + String.format("%.1f", sout) + suffix + "\n");
        }

        @Override
        protected void onPostExecute(Long result) {
            // DB Group
                uploadDb = String.format("%.1f", sout);
                uploadResult = String.format("%.1f", sout) + "/" + suffix;

            super.onPostExecute(result);

            // if network is off > goto WifiConnectActivity
            if (sout == 0) {
                Intent intent = new Intent(getApplicationContext(), WifiConnectActivity.class);
                startActivity(intent);
                finish();
            } else {
                // add data to DB
                dateDb = new SimpleDateFormat("dd-MMM").format(new Date());
                timeDb = new SimpleDateFormat("HH:mm:ss").format(new Date());
                db.addGroup(new SpeedTestSQLiteData(dateDb, timeDb, downloadDb, uploadDb, pingDb));

                // pass the results to ClearActivitySpeedTest
                Intent intent = new Intent(getApplicationContext(), ClearActivitySpeedTest.class);
                intent.putExtra("pingResult", pingResult);
                intent.putExtra("downloadResult", downloadResult);
                intent.putExtra("uploadResult", uploadResult);
                intent.putExtra("suffixDownload", suffixDownload);
                intent.putExtra("speedDownload", speedDownload);
                // A negative request code means no result is delivered back. finish() removes this
                // screen so back navigation skips it.
                ScanActivitySpeedTest.this.startActivityForResult(intent, -1);
                finish();
            }

        }
    }


    /*
     * Measures the latency to the host
     */
    private class SpeedTestLatency extends AsyncTask<String, Void, Long> {

        @Override
        protected void onPreExecute() {
            // New speed test started, so always start from sout 0
            sout = 0;

            txtPing.setText(getResources().getString(R.string.ping) + "\n" + getResources().getString(R.string.waiting));
            txtPing.setTextColor(getResources().getColor(R.color.orange)); // return to white when print results
            txtDownload.setText(getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.waiting));
            txtUpload.setText(getResources().getString(R.string.upload) + "\n" + getResources().getString(R.string.waiting));
            //Clear previous graphics
            needle.clearAnimation();

            super.onPreExecute();
        }

        /*
         * Method to perform work in the background
         */
        @Override
        protected Long doInBackground(String... arg0) {

            // Samples are whole milliseconds and the average uses integer division. For example,
            // successes of 20, 25 and 31 ms with seven failures give 76 / 3 = 25.
            long t1, t2, temp = 0, avg = 0, connects = 0;

            // open a socket to port 80 ten times and average the connect time
            for (int i = 0; i < 10; i++) {
                // t1 is taken before the name lookup, so each sample includes DNS resolution as
                // well as the TCP connect.
                t1 = System.nanoTime();
                try {
                    Socket socket = new Socket(InetAddress.getByName(host), 80);
                    t2 = System.nanoTime();
                    temp = (t2 - t1) / 1000000; // nanoseconds to milliseconds
                    avg += temp;
                    connects++;
                    socket.close();
                } catch (IOException e) {
                    // a failed attempt is left out of the average
                }
            }

            // Divides by the number of successful connects. If every attempt fails, the result is 0.
            return avg / Math.max(connects, 1);
        }

        /*
         * Received the latency and pass it to UI
         */
        @Override
        protected void onPostExecute(Long time) {
            // Returns the needle to -30 before the download stage starts.
            startAnimationKB(0);
            startAnimationMB(0);

            // pingDb is the bare millisecond count, and pingResult adds a slash and the ms label
            // for the result screen.
            pingDb = time + "";
            pingResult = time + "/" + getResources().getString(R.string.ms);

            txtPing.setText(getResources().getString(R.string.ping) + "\n" + time + " " + getResources().getString(R.string.ms));
            txtPing.setTextColor(getResources().getColor(R.color.white));
            super.onPostExecute(time);

            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    // Runs one second after the latency result is shown, and passes host and port
                    // 80 as the task parameters.
                    new SpeedTestDownloadTask().execute(host, "80");
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process after the activity finishes, which also stops any stage still
        // running, so an interrupted test saves nothing.
        System.exit(0);
    }

}
