// Stand-in for the org.jkiss DBTTaskRun, which no registry serves.
package org.jkiss.dbeaver.model.task;

import java.util.Date;

/**
 * One run of a task.
 */
public interface DBTTaskRun {

    String getId();

    Date getStartTime();

    String getStartUser();

    String getStartedBy();

    // Milliseconds, negative while the run is not finished.
    long getRunDuration();

    String getErrorMessage();

    String getErrorStackTrace();

    String getExtraMessage();
}
