/*
 * Plain holder for a scheduled task's status: the project and task ids, a next-run description and
 * a status text. All four are strings kept exactly as passed, because the constructor performs no
 * checks or conversion.
 */
package com.renritor.tm.model;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;

public class TMTaskScheduleInfo implements DBTTaskScheduleInfo {

    private final String projectId;
    private final String taskId;
    private final String nextRunInfo;
    private final String status;

    public TMTaskScheduleInfo(String projectId, String taskId, String nextRunInfo, String status) {
        this.projectId = projectId;
        this.taskId = taskId;
        this.nextRunInfo = nextRunInfo;
        this.status = status;
    }

    @Nullable
    public String getProjectId() {
        return projectId;
    }

    @NotNull
    public String getTaskId() {
        return taskId;
    }

    @Nullable
    public String getNextRunInfo() {
        return nextRunInfo;
    }

    @Nullable
    public String getStatus() {
        return status;
    }
}
