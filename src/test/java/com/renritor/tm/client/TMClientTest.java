/*
 * Starts one server for the whole class, with token "token", user "alice" and tasks export and
 * backup, and shares two clients with that fixed token and no refresh hook. Server and clients
 * live across tests, so each test uses its own project name to keep its runs apart, while run ids
 * keep counting server-wide. Only the refresh test builds its own client.
 */
package com.renritor.tm.client;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.remote.client.RefreshSMSessionFunction;
import com.renritor.tm.model.TMTaskRun;
import com.renritor.tm.model.TMTaskRuns;
import com.renritor.tm.model.TMTaskSchedule;
import com.renritor.tm.server.TMStandInServer;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the jobs of both clients against the stand-in server, each test in a project of its own.
 */
class TMClientTest {

    private static TMStandInServer server;
    private static TMTaskExecutionClient execution;
    private static TMTaskInfoClient info;

    @BeforeAll
    static void start() throws IOException {
        // Port 0 makes the JDK HttpServer bind any free port; configure reads the actual one back
        // through getApiUrl.
        server = new TMStandInServer(0, "token", "alice", List.of("export", "backup"));
        execution = new TMTaskExecutionClient(configure(() -> "token", null));
        info = new TMTaskInfoClient(configure(() -> "token", null));
    }

    private static TMClientConfiguration configure(SMCredentialsProvider credentials, RefreshSMSessionFunction refresh) {
        return TMClientConfiguration.builder().apiUrl(server.getApiUrl()).credentialsProvider(credentials)
            .refreshSMSessionFunction(refresh).initRetryRequestDuration(1000).build();
    }

    /**
     * Runs export twice; the runs come back oldest first, so index 0 is the earlier run and index
     * 1 the later.
     */
    private static TMTaskRun[] runTwice(String project) throws DBException {
        execution.runTask(project, "export");
        execution.runTask(project, "export");
        return info.getAllTaskRuns(project, "export");
    }

    @Test
    void listsSupportedTasks() throws DBException {
        assertEquals(List.of("export", "backup"), execution.getSupportedTasks());
    }

    @Test
    void runsTask() throws DBException {
        execution.runTask("run", "export");
        TMTaskRun run = info.getAllTaskRuns("run", "export")[0];
        assertEquals("alice", run.getStartUser());
        assertTrue(run.isFinished() && run.isRunSuccess());
    }

    @Test
    void schedulesListsAndRemoves() throws DBException {
        Date start = new Date(System.currentTimeMillis() + 3_600_000);
        execution.scheduleTask("plan", "export", new DBTTaskScheduleConfiguration(start, 60));
        // plan2 is what lets the cross-project listing below find two schedules; interval 0 makes
        // it a single run.
        execution.scheduleTask("plan2", "backup", new DBTTaskScheduleConfiguration(start, 0));
        List<TMTaskSchedule> schedules = execution.getAllTaskSchedules("plan");
        assertEquals("export", schedules.get(0).getTaskId());
        // The start is an hour ahead, so the expected next run is the start itself.
        assertEquals("Next run at " + start.toInstant(), schedules.get(0).getInformation().getNextRunInfo());
        assertEquals(1, schedules.size());
        // null asks for all projects; the count of 2 holds only because no other test schedules
        // anything.
        assertEquals(2, execution.getAllTaskSchedules(null).size());
        execution.removeTaskSchedule("plan", "export");
        assertTrue(execution.getAllTaskSchedules("plan").isEmpty());
        assertThrows(DBException.class, () -> execution.removeTaskSchedule("plan", "export"));
    }

    @Test
    void listsRunsPerProjectAndPerTask() throws DBException {
        // backup runs before runTwice, so the project ends with one backup run and two export
        // runs.
        execution.runTask("group", "backup");
        TMTaskRun[] runs = runTwice("group");
        assertEquals(2, runs.length);
        assertNotEquals(runs[0].getId(), runs[1].getId());
        TMTaskRuns[] grouped = info.getAllTaskRuns("group");
        // The expected order, backup before export, is the alphabetical order of the task ids, not
        // the order the tasks ran in.
        assertEquals("backup", grouped[0].getTaskId());
        assertEquals(1, grouped[0].getRuns().length);
        assertEquals(2, grouped[1].getRuns().length);
    }

    @Test
    void readsLatestRunOrNullWhenNeverRun() throws DBException {
        // Nothing has run in project latest yet, so a null result is expected rather than an
        // exception.
        assertNull(info.getLatestTaskRun("latest", "export"));
        assertEquals(runTwice("latest")[1].getId(), info.getLatestTaskRun("latest", "export").getId());
    }

    @Test
    void readsRunByIdAndRefusesUnknownId() throws DBException {
        TMTaskRun first = runTwice("byid")[0];
        assertEquals(first.getStartTime(), info.getTaskRun("byid", "export", first.getId()).getStartTime());
        // "none" matches no run id, since those are numbers, so the lookup is expected to fail.
        assertThrows(DBException.class, () -> info.getTaskRun("byid", "export", "none"));
    }

    @Test
    void readsOutputFileAndLog() throws DBException, IOException {
        TMTaskRun run = runTwice("out")[1];
        String file = run.getOutputFiles()[0].getName();
        String output = new String(info.readTaskOutputFile("out", "export", run.getId(), file).readAllBytes());
        assertTrue(output.startsWith("Task export of project out, run " + run.getId()), output);
        String log = new String(info.readTaskRunLogs("out", "export", run.getId()).readAllBytes());
        assertTrue(log.startsWith("Wrote " + file), log);
    }

    @Test
    void refreshesSessionOnceOn401() throws DBException {
        // Arrays let the lambdas change the token and count calls, since captured locals must be
        // effectively final.
        String[] tokens = {"expired", "token"}; // the current one, and the one a refresh hands out
        int[] refreshes = {0};
        TMTaskExecutionClient client = new TMTaskExecutionClient(configure(() -> tokens[0], () -> {
            refreshes[0]++;
            tokens[0] = tokens[1];
        }));
        // The first request carries expired and gets 401; it refreshes once to token and succeeds
        // on the retry.
        assertEquals(2, client.getSupportedTasks().size());
        tokens[0] = tokens[1] = "revoked";
        // With both tokens revoked, the single refresh still leaves a 401, which the test expects
        // to surface as a DBException. This second refresh makes the count 2.
        assertThrows(DBException.class, client::getSupportedTasks);
        assertEquals(2, refreshes[0]);
        assertThrows(DBException.class, () -> new TMTaskExecutionClient(configure(() -> "x", null)).getSupportedTasks());
    }
}
