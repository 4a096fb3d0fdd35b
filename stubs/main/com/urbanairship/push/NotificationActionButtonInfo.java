// Stand-in for the Airship push SDK's action button info (the SDK is not served by the registries here).
package com.urbanairship.push;

public class NotificationActionButtonInfo {

    private final String buttonId;

    public NotificationActionButtonInfo(String buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonId() {
        return buttonId;
    }
}
