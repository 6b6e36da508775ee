/*
 * Declares the task execution operations: listing supported tasks, running a task now, setting or
 * removing its schedule, and listing schedules. It also declares the path segments its REST client
 * combines into endpoint URLs.
 */
package com.renritor.tm.model;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;

public interface TMTaskExecutionService {

    String TASKS_EXECUTION_ENDPOINT_URL = "tasks/execution";
    String SCHEDULE_ENDPOINT_URL = "schedule";
    String SCHEDULED_TASKS_ENDPOINT_URL = "scheduled";

    List<String> getSupportedTasks() throws DBException;

    void runTask(@NotNull String projectId, @NotNull String taskId) throws DBException;

    void scheduleTask(@NotNull String projectId, @NotNull String taskId, @NotNull DBTTaskScheduleConfiguration scheduleConfiguration) throws DBException;

    void removeTaskSchedule(@NotNull String projectId, @NotNull String taskId) throws DBException;

    /**
     * In the REST client, a null project id sends no project filter.
     */
    @NotNull
    List<TMTaskSchedule> getAllTaskSchedules(@Nullable String projectId) throws DBException;
}
