/*
 * Drives both clients against the server named on the command line: it lists the supported tasks,
 * runs one task twice, prints run counts per task, then prints the latest run's details, log and
 * first output file. It then schedules the task and removes that schedule again. The order
 * matters, since the latest run and its files exist only after the runs.
 */
package com.renritor.tm.example;

import com.renritor.tm.client.TMClientConfiguration;
import com.renritor.tm.client.TMTaskExecutionClient;
import com.renritor.tm.client.TMTaskInfoClient;
import com.renritor.tm.model.TMTaskRun;
import com.renritor.tm.model.TMTaskRuns;

import java.io.IOException;
import java.util.Date;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;

/**
 * Uses both clients. Arguments: API_URL ACCESS_TOKEN PROJECT TASK.
 */
public class TMClientExample {

    /**
     * Needs at least four arguments; with fewer, the args lookups below throw
     * ArrayIndexOutOfBoundsException before any request is sent.
     */
    public static void main(String[] args) throws DBException, IOException {
        String project = args[2];
        String task = args[3];
        // The provider lambda returns args[1] on every call, so each request carries the same
        // token.
        TMClientConfiguration configuration = TMClientConfiguration.builder()
            .apiUrl(args[0])
            .credentialsProvider(() -> args[1])
            // This caller cannot renew its token, so a refused one ends the run.
            .refreshSMSessionFunction(() -> {
                throw new DBException("Access token refused");
            })
            .build();
        TMTaskExecutionClient execution = new TMTaskExecutionClient(configuration);
        TMTaskInfoClient info = new TMTaskInfoClient(configuration);

        System.out.println("Supported tasks: " + execution.getSupportedTasks());
        execution.runTask(project, task);
        execution.runTask(project, task);
        for (TMTaskRuns taskRuns : info.getAllTaskRuns(project)) {
            System.out.println("Task " + taskRuns.getTaskId() + ": " + taskRuns.getRuns().length + " runs");
        }
        TMTaskRun run = info.getLatestTaskRun(project, task);
        String file = run.getOutputFiles()[0].getName();
        System.out.println("Latest run " + run.getId() + " by " + run.getStartUser() + " at " + run.getStartTime() + ", success: " + run.isRunSuccess());
        // new String(byte[]) decodes with the platform's default charset.
        System.out.print("Log:\n" + new String(info.readTaskRunLogs(project, task, run.getId()).readAllBytes()));
        System.out.print(file + ":\n" + new String(info.readTaskOutputFile(project, task, run.getId(), file).readAllBytes()));

        // 3_600_000 ms is one hour, so the first run is an hour from now, and 60 minutes is the
        // repeat interval.
        execution.scheduleTask(project, task, new DBTTaskScheduleConfiguration(new Date(System.currentTimeMillis() + 3_600_000), 60));
        // get(0) reads the first schedule of the project and throws IndexOutOfBoundsException if
        // the list comes back empty.
        System.out.println("Scheduled: " + execution.getAllTaskSchedules(project).get(0).getInformation().getNextRunInfo());
        execution.removeTaskSchedule(project, task);
        System.out.println("Schedules after removal: " + execution.getAllTaskSchedules(project).size());
    }
}
