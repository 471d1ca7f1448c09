/*
 * Loads the raid records into owner.logs off the UI thread, then posts an empty message to the
 * owner's handler so the list can be redrawn there.
 */
package cn.brirovia.applock.international;

import android.os.Message;

class DataLoadTask implements Runnable {

    final RaidFragment owner;

    DataLoadTask(RaidFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.logs = owner.lockDao.getRaidRecords();

        // The message carries no data; its arrival is the only signal.
        Message msg = new Message();
        owner.handler.sendMessage(msg);
    }
}
