// Stand-in for Firebase transport's AlarmManagerSchedulerBroadcastReceiver, reduced to the constant the tree reads.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class AlarmManagerSchedulerBroadcastReceiver {
    public static final int a_2 = 0;
}
