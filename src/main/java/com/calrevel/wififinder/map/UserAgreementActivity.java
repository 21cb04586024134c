/*
 * Shows the user agreement page without a title bar, loading the address held in a string resource
 * into a WebView with JavaScript enabled.
 */
package com.calrevel.wififinder.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class UserAgreementActivity extends Activity {

    WebView userAgreementWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if window features are requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_agreement);

        userAgreementWebView = (WebView) findViewById(R.id.user_agreement_webview);

        initUserAgreementWebView();
    }

    private void initUserAgreementWebView() {
        userAgreementWebView.getSettings().setJavaScriptEnabled(true);

        String policyLink = getString(R.string.uag_policy_link);
        userAgreementWebView.loadUrl(policyLink);
    }
}
