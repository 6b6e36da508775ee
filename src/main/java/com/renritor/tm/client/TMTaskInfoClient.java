/*
 * Implements the task run queries as HTTP GET calls under the tasks/info path, covering run lists,
 * single runs, output files and logs. Each path is built from the project id, task id, runs
 * segment and run id, passed in that order. The inherited executeGetRequest decodes each response
 * into the requested type. Setup matches TMTaskExecutionClient: the same kind of interceptor and a
 * Gson with a Date adapter.
 */
package com.renritor.tm.client;

import com.renritor.remote.client.AbstractRemoteClient;
import com.renritor.remote.client.interceptor.DCAuthInterceptor;
import com.renritor.tm.model.TMTaskInfoService;
import com.renritor.tm.model.TMTaskRun;
import com.renritor.tm.model.TMTaskRuns;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.utils.GsonDateAdapter;
import org.jkiss.utils.GsonUtils;

/**
 * TaskInfoService client implementation that talks to the remote REST API.
 */
public class TMTaskInfoClient extends AbstractRemoteClient implements TMTaskInfoService {

    public TMTaskInfoClient(TMClientConfiguration clientConfiguration) {
        super(clientConfiguration.getApiUrl(), List.of(new DCAuthInterceptor(clientConfiguration.getRefreshSMSessionFunction(), clientConfiguration.getCredentialsProvider())));
        this.gson = GsonUtils.gsonBuilder()
            .registerTypeHierarchyAdapter(Date.class, GsonDateAdapter.INSTANCE)
            .create();
    }

    @NotNull
    @Override
    public TMTaskRuns[] getAllTaskRuns(@NotNull String projectId) throws DBException {
        // Project-wide listing with no task id: the segments are tasks/info, projectId and runs,
        // and the result holds runs grouped under task ids.
        String path = buildEndpointUrl(TASKS_ENDPOINT_URL, projectId, RUNS_ENDPOINT_URL);
        // Array classes keep their element type at runtime, so this call needs no TypeToken,
        // unlike the List results in the execution client.
        return executeGetRequest(path, TMTaskRuns[].class);
    }

    @NotNull
    @Override
    public TMTaskRun[] getAllTaskRuns(@NotNull String projectId, @NotNull String taskId) throws DBException {
        String path = buildEndpointUrl(TASKS_ENDPOINT_URL, projectId, taskId, RUNS_ENDPOINT_URL);
        return executeGetRequest(path, TMTaskRun[].class);
    }

    @Nullable
    @Override
    public TMTaskRun getLatestTaskRun(@NotNull String projectId, @NotNull String taskId) throws DBException {
        // Passed as a single segment, although the constant itself contains a slash.
        String path = buildEndpointUrl(TASKS_ENDPOINT_URL, projectId, taskId, LATEST_RUN_ENDPOINT_URL);
        return executeGetRequest(path, TMTaskRun.class);
    }

    @Nullable
    @Override
    public TMTaskRun getTaskRun(@NotNull String projectId, @NotNull String taskId, @NotNull String runId) throws DBException {
        String path = buildEndpointUrl(TASKS_ENDPOINT_URL, projectId, taskId, RUNS_ENDPOINT_URL, runId);
        return executeGetRequest(path, TMTaskRun.class);
    }

    @Override
    public InputStream readTaskOutputFile(@NotNull String projectId, @NotNull String taskId, @NotNull String runId, @NotNull String fileName) throws DBException {
        String path = buildEndpointUrl(TASKS_ENDPOINT_URL, projectId, taskId, RUNS_ENDPOINT_URL, runId, OUTPUT_ENDPOINT_URL);
        // The file name travels as a query parameter, not a path segment, and Map.of would throw
        // on a null name.
        Map<String, String> parameters = Map.of("fileName", fileName);
        return executeGetRequest(path, parameters, InputStream.class);
    }
    
    @Override
    public InputStream readTaskRunLogs(@NotNull String projectId, @NotNull String taskId, @NotNull String runId) throws DBException {
        // Same path as the output file read, with logs in place of output and no file name
        // parameter.
        String path = buildEndpointUrl(TASKS_ENDPOINT_URL, projectId, taskId, RUNS_ENDPOINT_URL, runId, LOGS_ENDPOINT_URL);
        return executeGetRequest(path, InputStream.class);
    }

}
