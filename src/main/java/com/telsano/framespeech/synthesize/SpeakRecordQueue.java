/*
 * Keeps SpeakRecords in arrival order behind synchronized methods. Worker.tryPlay calls
 * notifyFinishedRecords, then pruneFinished, then isAnyPlaying, then nextPendingItem. Notifying
 * has to come before pruning, because pruning removes the expired records that notifying looks
 * for. Pruning right after notifying also stops a finished record from being notified again on
 * later calls.
 */
package com.telsano.framespeech.synthesize;

import java.util.ArrayList;
import java.util.Iterator;

public class SpeakRecordQueue {
    public ArrayList<SpeakRecord> records= new ArrayList<SpeakRecord>();

    public synchronized void pruneFinished() {
        int i=0;
        while (i<records.size()){
            SpeakRecord record = records.get(i);
            record.filter();
            boolean bExpired = record.isExpired();
            if ( bExpired) {
                records.remove(i);
                // After the removal the next record shifts into slot i. Decrementing here cancels
                // the following i++, so that record is still checked.
                i=i-1; // 去除当前元素后，重新设定i为上一个指针
            }
            i++;
        }
    }

    /**
     * Scans the records oldest first and returns the first IDLE item found, so an earlier record
     * is always played out before a later one.
     */
    public synchronized SpeakItem nextPendingItem() {
        SpeakItem item = null;
        for (int i=0;i<records.size();i++) {
            SpeakRecord speakRecord = records.get(i);
            item = speakRecord.findItemByStatus(StaticUtil.PLAYING_STATUS_IDLE);
            if (item!= null)
                break;
        }
        return item;
    }

    public synchronized void add(SpeakRecord speakRecord) {
        // 插入到末尾
        records.add(records.size(),speakRecord);
    }

    public synchronized boolean isAnyPlaying() {

        boolean result = false;
        for (int i=0;i<records.size();i++){
            SpeakRecord record = records.get(i);

            if (record.isPlaying()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public synchronized void notifyFinishedRecords() {
        int i=0;
        while (i<records.size()){
            SpeakRecord record = records.get(i);
            record.filter();
			/*若播报已经完成或已经过期，则开始通知完成*/
            if ((record.isExpired())&&record.mbNeednotifyFinish) {
                if (record.isFinished()) {
                    record.notifyFinish();
                }
            }
            i++;
        }
    }

    /**
     * The flags are cleared before the list is emptied, so none of these records can report
     * completion.
     */
    public synchronized void clear() {
        Iterator<SpeakRecord> iter = records.iterator();

        while (iter.hasNext()){
            SpeakRecord  rc = iter.next();
            rc.mbNeednotifyFinish = false;

        }
        records.clear();
    }
}
