/*
 * Shows a timed Wi‑Fi check screen: it turns Wi‑Fi on, spins a rudder image, then reveals scan
 * rows one by one while a Timer drives a circular progress bar, and finally opens
 * WifiConnectActivity. onCreate calls InitUi before simulateProgress1 because the animation
 * listener and timer ticks use the views InitUi binds. The rudder rotation's end starts the Timer.
 * Each tick changes row states at fixed counts using the shared progress field. The back button
 * and onDestroy cancel the timer.
 */
package com.calrevel.wififinder.map;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class WifiSecurityActivity extends Activity {

	ValueAnimator animator;
	private ImageView im_rudder, image_process, image_process1, image_process2,
			image_process3, image_ok,image_ok1,image_ok2,image_ok3;
	private CircleProgressBar solid_progress;
	boolean animationFlag = true;
	private Timer timer;
	int progress = 0;
	private LinearLayout bar_scan, main_bar_scan, bar_scan1, bar_scan2,
			bar_scan3;
	private ImageButton ib_back;
	Animation slideUp;
	private Context mContext;
	WifiManager wifiManager;
	private AdView adView;
	private AdRequest adRequest;
	String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wifi_security);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		// Wi‑Fi is switched on before any animation starts.
		wifiManager.setWifiEnabled(true);
		this.mContext = this;
		// One slide-up animation is reused for the main bar and for each row as it appears.
		slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_up_ads);

		InitUi();
		simulateProgress1();
	}

	private void InitUi() {

		// The four-digit year is parsed back to an int for the birthday below; GregorianCalendar
		// months are zero-based, so month 1 is February.
		date = new SimpleDateFormat("yyyy").format(new Date());
		// Ads are requested as child-directed, with a birthday 14 years back
		adRequest = new AdRequest.Builder()
		.setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime())
		.tagForChildDirectedTreatment(true)
		.build();

		adView = (AdView) findViewById(R.id.adsView);
		adView.loadAd(adRequest);
		// The ad view becomes visible only once an ad has actually loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
		
		solid_progress = (CircleProgressBar) findViewById(R.id.solid_progress);
		bar_scan = (LinearLayout) findViewById(R.id.bar_scan);
		bar_scan1 = (LinearLayout) findViewById(R.id.bar_scan1);
		// The scan rows start hidden and are revealed one at a time by timer ticks.
		bar_scan1.setVisibility(View.GONE);
		bar_scan2 = (LinearLayout) findViewById(R.id.bar_scan2);
		bar_scan2.setVisibility(View.GONE);
		bar_scan3 = (LinearLayout) findViewById(R.id.bar_scan3);
		bar_scan3.setVisibility(View.GONE);
		main_bar_scan = (LinearLayout) findViewById(R.id.main_bar_scan);
		main_bar_scan.setVisibility(View.GONE);
		im_rudder = (ImageView) findViewById(R.id.im_rudder);
		image_process = (ImageView) findViewById(R.id.image_process);
		image_ok = (ImageView) findViewById(R.id.image_ok);
		image_ok.setVisibility(View.GONE);
		image_process1 = (ImageView) findViewById(R.id.image_process1);
		image_ok1 = (ImageView) findViewById(R.id.image_ok1);
		image_ok1.setVisibility(View.GONE);		
		image_process2 = (ImageView) findViewById(R.id.image_process2);
		image_ok2 = (ImageView) findViewById(R.id.image_ok2);
		image_ok2.setVisibility(View.GONE);			
		image_process3 = (ImageView) findViewById(R.id.image_process3);
		image_ok3 = (ImageView) findViewById(R.id.image_ok3);
		image_ok3.setVisibility(View.GONE);			
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling the timer stops queued ticks from touching views or launching a
				// second WifiConnectActivity after this screen finishes.
				animationFlag = false;
				cancelTimer();
				finish();
				Intent intent = new Intent(mContext,
						WifiConnectActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_in_right,
						R.anim.anim_slide_out_right);
			}
		});
		ib_back.setVisibility(View.GONE);
	}

	private void simulateProgress1() {
		// The pivot is the centre of the image itself (0.5 of its own width and height).
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(1500);
		rotate.setInterpolator(new LinearInterpolator());
		// A repeat count of 2 gives three passes of 1500 ms, so onAnimationEnd fires after about
		// 4.5 s.
		rotate.setRepeatCount(2);
		rotate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				solid_progress.setVisibility(View.VISIBLE);
				im_rudder.setVisibility(View.GONE);
				main_bar_scan.setVisibility(View.VISIBLE);
				main_bar_scan.startAnimation(slideUp);
				animationFlag = true;
				// The timer starts only after the rudder spin ends, so the progress bar never
				// advances during it.
				startTimer();
			}
		});
		im_rudder.startAnimation(rotate);
	}

	/**
	 * num 1 to 4 picks which row icon spins; any other value starts nothing.
	 */
	private void scanProgress(int num) {
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(1000);
		rotate.setInterpolator(new LinearInterpolator());
		// Eleven passes of 1000 ms (about 11 s) outlast each step's gap of 4.9 s or 2.5 s, so each
		// spin is stopped by clearAnimation rather than ending on its own.
		rotate.setRepeatCount(10);
		rotate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		if (num == 1) {
			image_process.startAnimation(rotate);
		} else if (num == 2) {
			image_process1.startAnimation(rotate);
		} else if (num == 3) {
			image_process2.startAnimation(rotate);
		} else if (num == 4) {
			image_process3.startAnimation(rotate);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		animationFlag = false;
		cancelTimer();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
	
	public void cancelTimer() {
		// timer stays null until startTimer runs, so backing out or destroying the screen during
		// the rudder spin skips the cancel.
		if (timer != null)
			timer.cancel();
	}

	public void startTimer() {
		timer = new Timer();
		// Each tick advances the progress; scan steps complete at 50, 75 and 100
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's background thread, so all view changes are posted
				// to the UI thread.
				WifiSecurityActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						solid_progress.setProgress(solid_progress
								.getProgress() + 1);
						progress++;
						// First tick at 1000 ms gives progress 1; with 100 ms ticks, 50 is reached
						// at 1000+49×100 = 5900 ms, 75 at 8400 ms and 100 at 10900 ms.
						if (progress == 1) {
							scanProgress(1);
						} else if (progress == 50) {
							image_process.clearAnimation();
							bar_scan.setBackgroundColor(Color.parseColor("#80ffffff"));
							image_process.setVisibility(View.GONE);
							image_ok.setVisibility(View.VISIBLE);		
							bar_scan1.setVisibility(View.VISIBLE);
							bar_scan1.startAnimation(slideUp);
							scanProgress(2);
							
						} else if (progress == 75) {
							image_process1.clearAnimation();
							bar_scan1.setBackgroundColor(Color.parseColor("#80ffffff"));
							image_process1.setVisibility(View.GONE);
							image_ok1.setVisibility(View.VISIBLE);		
							bar_scan2.setVisibility(View.VISIBLE);
							bar_scan2.startAnimation(slideUp);
							scanProgress(3);
						} else if (progress==100){
							image_process2.clearAnimation();
							bar_scan2.setBackgroundColor(Color.parseColor("#80ffffff"));
							image_process2.setVisibility(View.GONE);
							image_ok2.setVisibility(View.VISIBLE);		
							// The timer is not cancelled here: finish leads to onDestroy, which
							// cancels it, and any tick after 100 matches no branch.
							Intent intent = new Intent(mContext, WifiConnectActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
			}
		}, 1000, 100);
	}
}
