/*
 * Stand-in for Google Mobile Ads' AdRequest. No ad service is reached from here, and no ad is
 * ever loaded for a request.
 */
package com.google.android.gms.ads;

import java.util.Date;

public class AdRequest {

    public static class Builder {

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
