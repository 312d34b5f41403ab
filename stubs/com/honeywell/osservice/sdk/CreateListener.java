// Stand-in for the Honeywell OS-service SDK: the listener told when a service object is created
// or has failed.
package com.honeywell.osservice.sdk;

public interface CreateListener {
    void onCreate(Object created);

    void onError(String message);
}
