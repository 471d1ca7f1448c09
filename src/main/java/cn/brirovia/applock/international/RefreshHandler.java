/*
 * Calls owner.refreshLog for every message it gets, whatever its content, on the thread of the
 * Looper it was created on.
 */
package cn.brirovia.applock.international;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final RaidFragment owner;

    RefreshHandler(RaidFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.refreshLog();
    }
}
