// Stand-in for the org.jkiss DBTTaskScheduleConfiguration, which no registry serves.
package org.jkiss.dbeaver.model.task;

import java.util.Date;

import org.jkiss.code.NotNull;

/**
 * When a scheduled task first runs and how often it repeats.
 */
public class DBTTaskScheduleConfiguration {

    private final Date startTime;
    /**
     * Zero for a task that runs once.
     */
    private final long intervalMinutes;

    public DBTTaskScheduleConfiguration(@NotNull Date startTime, long intervalMinutes) {
        this.startTime = startTime;
        this.intervalMinutes = intervalMinutes;
    }

    @NotNull
    public Date getStartTime() {
        return startTime;
    }

    public long getIntervalMinutes() {
        return intervalMinutes;
    }
}
