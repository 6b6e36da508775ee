/*
 * Immutable snapshot of one task run, copied at construction from any DBTTaskRun together with the
 * run's output files. Two derived flags read the copied state: success means there is no error
 * message, and finished means the duration is not negative.
 */
package com.renritor.tm.model;

import java.util.Date;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.task.DBTTaskRun;

public class TMTaskRun implements DBTTaskRun {

    private final String id;
    private final Date startTime;
    private final String startUser;
    private final String startedBy;
    private final long duration;
    private final String errorMessage;
    private final String errorStackTrace;
    private final String extraMessage;
    private final TMTaskOutputFile[] outputFiles;

    /**
     * Reads each value once from the source run, so later changes to that run are not seen here.
     * The output files array is kept by reference, not copied.
     */
    public TMTaskRun(DBTTaskRun taskRun, TMTaskOutputFile[] outputFiles) {
        this.id = taskRun.getId();
        this.startTime = taskRun.getStartTime();
        this.startUser = taskRun.getStartUser();
        this.startedBy = taskRun.getStartedBy();
        this.duration = taskRun.getRunDuration();
        this.errorMessage = taskRun.getErrorMessage();
        this.errorStackTrace = taskRun.getErrorStackTrace();
        this.extraMessage = taskRun.getExtraMessage();
        this.outputFiles = outputFiles;
    }

    @NotNull
    @Override
    public String getId() {
        return id;
    }

    @NotNull
    @Override
    public Date getStartTime() {
        return startTime;
    }

    @NotNull
    @Override
    public String getStartUser() {
        return startUser;
    }

    @NotNull
    @Override
    public String getStartedBy() {
        return startedBy;
    }

    @Override
    public long getRunDuration() {
        return duration;
    }

    public boolean isRunSuccess() {
        // A run still in progress with no error also reports success, so check isFinished first
        // when the outcome matters.
        return errorMessage == null;
    }

    public boolean isFinished() {
        // A negative duration marks an unfinished run: -1 gives false, while 0 gives true.
        return duration >= 0;
    }

    @Nullable
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    @Override
    public String getErrorStackTrace() {
        return errorStackTrace;
    }

    @Nullable
    @Override
    public String getExtraMessage() {
        return extraMessage;
    }

    public TMTaskOutputFile[] getOutputFiles() {
        return outputFiles;
    }
}
