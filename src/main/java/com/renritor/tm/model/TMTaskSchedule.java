/*
 * One element of the schedule listing: a task id with its schedule status and its schedule
 * configuration, all final and set once in the constructor. The info is stored as the concrete
 * TMTaskScheduleInfo, while its getter exposes only the DBTTaskScheduleInfo interface.
 */
package com.renritor.tm.model;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;

public class TMTaskSchedule {

    private final String taskId;
    private final TMTaskScheduleInfo information;
    private final DBTTaskScheduleConfiguration configuration;

    public TMTaskSchedule(@NotNull String taskId, @NotNull TMTaskScheduleInfo information, @NotNull DBTTaskScheduleConfiguration configuration) {
        this.taskId = taskId;
        this.information = information;
        this.configuration = configuration;
    }

    @NotNull
    public String getTaskId() {
        return taskId;
    }

    @NotNull
    public DBTTaskScheduleInfo getInformation() {
        return information;
    }

    @NotNull
    public DBTTaskScheduleConfiguration getConfiguration() {
        return configuration;
    }
}
