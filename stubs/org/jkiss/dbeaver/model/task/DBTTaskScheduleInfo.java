// Stand-in for the org.jkiss DBTTaskScheduleInfo, which no registry serves.
package org.jkiss.dbeaver.model.task;

/**
 * Schedule status of one task.
 */
public interface DBTTaskScheduleInfo {

    String getProjectId();

    String getTaskId();

    String getNextRunInfo();

    String getStatus();
}
