/*
 * Pairs a task id with its runs; the project-wide run listing returns an array of these.
 */
package com.renritor.tm.model;

import org.jkiss.code.NotNull;

public class TMTaskRuns {

    private final String taskId;
    private final TMTaskRun[] runs;

    public TMTaskRuns(@NotNull String taskId, @NotNull TMTaskRun[] runs) {
        this.taskId = taskId;
        this.runs = runs;
    }

    @NotNull
    public String getTaskId() {
        return taskId;
    }

    @NotNull
    public TMTaskRun[] getRuns() {
        return runs;
    }
}
