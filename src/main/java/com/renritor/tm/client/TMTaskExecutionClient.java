/*
 * Implements the task execution operations as HTTP calls against the remote API, using the path
 * segments declared on TMTaskExecutionService. Each method builds an endpoint path from those
 * constants and the project and task ids. It then hands the request and the decoding of the
 * response to the inherited execute helpers. A TMClientConfiguration supplies the base URL and the
 * inputs for the authentication interceptor.
 */
package com.renritor.tm.client;

import com.renritor.remote.client.AbstractRemoteClient;
import com.renritor.remote.client.interceptor.DCAuthInterceptor;
import com.renritor.tm.model.TMTaskExecutionService;
import com.renritor.tm.model.TMTaskSchedule;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.utils.GsonDateAdapter;
import org.jkiss.utils.GsonUtils;

/**
 * TaskExecutionService client implementation that talks to the remote REST API.
 */
public class TMTaskExecutionClient extends AbstractRemoteClient implements TMTaskExecutionService {

    public TMTaskExecutionClient(TMClientConfiguration clientConfiguration) {
        // The interceptor is built from the configuration's refresh function and credentials
        // provider, and it is the only one installed.
        super(clientConfiguration.getApiUrl(), List.of(new DCAuthInterceptor(clientConfiguration.getRefreshSMSessionFunction(), clientConfiguration.getCredentialsProvider())));
        // Replaces the inherited Gson with one that also handles every Date subtype through
        // GsonDateAdapter.
        this.gson = GsonUtils.gsonBuilder()
            .registerTypeHierarchyAdapter(Date.class, GsonDateAdapter.INSTANCE)
            .create();
    }

    @Override
    public List<String> getSupportedTasks() throws DBException {
        // TypeToken keeps the element type String, which a plain List.class would lose to erasure.
        Type type = TypeToken.getParameterized(List.class, String.class).getType();
        return executeGetRequest(TASKS_EXECUTION_ENDPOINT_URL, Map.of(), type);
    }

    @Override
    public void runTask(@NotNull String projectId, @NotNull String taskId) throws DBException {
        String path = buildEndpointUrl(TASKS_EXECUTION_ENDPOINT_URL, projectId, taskId);
        // Sends an empty map as the body and expects no result value, so the call only triggers
        // the run.
        executePostRequest(path, Map.of(), Void.class);
    }

    @Override
    public void scheduleTask(@NotNull String projectId, @NotNull String taskId, @NotNull DBTTaskScheduleConfiguration scheduleConfiguration) throws DBException {
        String url = buildEndpointUrl(TASKS_EXECUTION_ENDPOINT_URL, projectId, taskId, SCHEDULE_ENDPOINT_URL);
        executePostRequest(url, scheduleConfiguration, Void.class);
    }
    
    @Override
    public void removeTaskSchedule(@NotNull String projectId, @NotNull String taskId) throws DBException {
        String url = buildEndpointUrl(TASKS_EXECUTION_ENDPOINT_URL, projectId, taskId, SCHEDULE_ENDPOINT_URL);
        // Uses the same path as scheduleTask and differs only in the DELETE method.
        executeDeleteRequest(url, Void.class);
    }

    @NotNull
    @Override
    public List<TMTaskSchedule> getAllTaskSchedules(@Nullable String projectId) throws DBException {
        String path = buildEndpointUrl(TASKS_EXECUTION_ENDPOINT_URL, SCHEDULED_TASKS_ENDPOINT_URL);
        // Map.of rejects null values, so a null project id sends no project parameter instead of
        // failing.
        Map<String, String> parameters = projectId == null ? Map.of() : Map.of("project", projectId);
        Type type = TypeToken.getParameterized(List.class, TMTaskSchedule.class).getType();
        return executeGetRequest(path, parameters, type);
    }

}
