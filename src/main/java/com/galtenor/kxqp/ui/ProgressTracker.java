/*
 * Holds scan progress as index out of count, plus a status text. getProgress turns this into a
 * whole percent with integer division: 7 of 20 gives 35 and 1 of 3 gives 33. A count of 0 counts
 * as done at 100.
 */
package com.galtenor.kxqp.ui;

import android.util.Log;

public final class ProgressTracker {
    public int count;   // 总数
    public int index;   // 进度数
    public String text; // 显示给用户的消息
    boolean stable;     // 进度与上次相同
    public int lastProgress;
    final HelloActivity activity;

    public ProgressTracker(HelloActivity activity) {
        this.activity = activity;
    }

    // 返回百分比
    public final int getProgress() {
        int progress = 0;
        if (count == 0) {
            progress = 100;
        } else {
            progress = (index * 100) / count;
        }
        Log.v("ProgressUtil", "count:" + count + " index:" + index + " progress:" + progress + " lastProgress:" + lastProgress);
        return progress;
    }
}
