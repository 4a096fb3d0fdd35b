// Stand-in for the Airship push SDK's push listener (the SDK is not served by the registries here).
package com.urbanairship.push;

import androidx.annotation.NonNull;

public interface PushListener {

    void onPushReceived(@NonNull PushMessage message, boolean notificationPosted);
}
