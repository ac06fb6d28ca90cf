// Stand-in for ML Kit's DownloadConditions, not served on Maven Central. Models come from the
// locally installed apertium pairs, so there is no network condition to wait for.
package com.google.mlkit.common.model;

public class DownloadConditions {

    public static class Builder {
        public Builder requireWifi() {
            return this;
        }

        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
