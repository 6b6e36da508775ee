/*
 * Declares read-only queries over task runs: run lists per project or per task, one run by id or
 * the latest run, and streams of a run's output files and logs. It also declares the path segments
 * its REST client joins into endpoint URLs.
 */
package com.renritor.tm.model;

import java.io.InputStream;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;

public interface TMTaskInfoService {

    String TASKS_ENDPOINT_URL = "tasks/info";
    String RUNS_ENDPOINT_URL = "runs";
    String LATEST_RUN_ENDPOINT_URL = "runs/latest";
    String OUTPUT_ENDPOINT_URL = "output";
    String LOGS_ENDPOINT_URL = "logs";

    /**
     * The overload without a task id returns runs grouped into TMTaskRuns entries, each tied to a
     * task id.
     */
    @NotNull
    TMTaskRuns[] getAllTaskRuns(@NotNull String projectId) throws DBException;

    @NotNull
    TMTaskRun[] getAllTaskRuns(@NotNull String projectId, @NotNull String taskId) throws DBException;

    @Nullable
    TMTaskRun getLatestTaskRun(@NotNull String projectId, @NotNull String taskId) throws DBException;

    @Nullable
    TMTaskRun getTaskRun(@NotNull String projectId, @NotNull String taskId, @NotNull String runId) throws DBException;

    InputStream readTaskOutputFile(@NotNull String projectId, @NotNull String taskId, @NotNull String runId, @NotNull String fileName) throws DBException;
    
    InputStream readTaskRunLogs(@NotNull String projectId, @NotNull String taskId, @NotNull String runId) throws DBException;
}
