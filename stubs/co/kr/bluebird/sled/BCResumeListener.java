// Stand-in for the Bluebird RFID sled SDK: the listener told when the sled has resumed.
package co.kr.bluebird.sled;

public interface BCResumeListener {
    void onCompleted(int result);
}
