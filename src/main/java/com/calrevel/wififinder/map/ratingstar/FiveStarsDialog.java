/*
 * Shows an alert after a delay, holding a five-star bar and two buttons, and routes the chosen
 * rating once the user sends it. The builder-style setters must be called before showAfter,
 * because show reads title, rateText and the other fields only when the delay runs out. Only the
 * send button reaches onClick; "not now" just closes the dialog. The choice between store and mail
 * compares whole stars with upperBound, which stays 0 unless it is set.
 */
package com.calrevel.wififinder.map.ratingstar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.calrevel.wififinder.map.R;

/**
 * Asks for a rating of one to five stars. A rating above the upper bound, or any rating in force
 * mode, opens the app's store page; a lower one opens a mail to the support address. Sending a
 * rating records that the user has rated.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {

    private final Context context;
    private final String supportEmail;
    private String title;
    private String rateText;
    private boolean forceMode;
    private int upperBound;
    /**
     * A new bar is created on each show and read back in onClick.
     */
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    /**
     * Shows the dialog once the delay, in milliseconds, has passed.
     */
    public void showAfter(int delayMillis) {
        // A Handler built with no arguments posts to the calling thread's Looper. showAfter must
        // therefore run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delayMillis);
    }

    private void show() {
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step size of 1 keeps the rating whole, so the int cast in onClick loses nothing.
        ratingBar.setStepSize(1);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(frame)
                .setPositiveButton(R.string.send, this)
                .setNegativeButton(R.string.not_now, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is recorded first, whichever way the rating then goes.
        PersistentUser.setRating(context);
        int stars = (int) ratingBar.getRating();
        // With upperBound 3, four or five stars open the store page and one to three stars open a
        // mail; in force mode every rating goes to the store. A bar left untouched reads as 0
        // stars.
        if (forceMode || stars > upperBound) {
            String id = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
            }
        } else {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
            mail.putExtra(Intent.EXTRA_SUBJECT, title);
            // The mail body is the star count, for example "2 / 5".
            mail.putExtra(Intent.EXTRA_TEXT, stars + " / 5");
            context.startActivity(Intent.createChooser(mail, title));
        }
    }
}
