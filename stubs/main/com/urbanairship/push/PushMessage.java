// Stand-in for the Airship push SDK's push message (the SDK is not served by the registries here).
package com.urbanairship.push;

import android.os.Bundle;

/**
 * A push, made from the push's extras.
 */
public class PushMessage {

    /**
     * The extra holding the push's alert text, as the SDK names it.
     */
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }
}
