/*
 * Shows the feedback form. When its send button is tapped, it passes the typed text to whichever
 * mail app the user picks from a chooser, with the support address as recipient and the feedback
 * string as subject.
 */
package com.calrevel.wififinder.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Hands the typed message to a mail app, addressed to the support address.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        final EditText message = (EditText) findViewById(R.id.feedback_message);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using ACTION_SENDTO with mailto data limits the chooser to apps that handle mail
                // addresses. The text is read at tap time, so an empty message is sent as it is.
                Intent mail = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + getString(R.string.feedback_support_email)));
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
                mail.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                startActivity(Intent.createChooser(mail, getString(R.string.send)));
            }
        });
    }
}
