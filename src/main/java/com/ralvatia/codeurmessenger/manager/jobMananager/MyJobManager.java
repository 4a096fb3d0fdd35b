package com.ralvatia.codeurmessenger.manager.jobMananager;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.ralvatia.codeurmessenger.RalvaTia;

public class MyJobManager {

    private static JobManager mJobManager;

    /**
     * Lazily creates one shared JobManager; synchronized so concurrent first calls cannot build
     * two.
     */
    public static synchronized JobManager getJobManager() {
        if (mJobManager == null)  {
            Configuration.Builder builder = new Configuration.Builder(RalvaTia.getAppContext())
                    .minConsumerCount(1) //always keep at least one consumer alive
                    .maxConsumerCount(4) //up to 4 consumers at a time
                    .loadFactor(1) //1 job per consumer
                    .consumerKeepAlive(120); //wait 2 minutes
            mJobManager = new JobManager(builder.build());
        }
        return mJobManager;
    }
}
