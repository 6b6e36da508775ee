// Stand-in for the task-manager REST server, which can't be had here: it serves the clients' paths
// on 127.0.0.1 and keeps everything in memory.
package com.renritor.tm.server;

import static com.renritor.tm.model.TMTaskExecutionService.*;
import static com.renritor.tm.model.TMTaskInfoService.*;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.renritor.tm.model.TMTaskOutputFile;
import com.renritor.tm.model.TMTaskRun;
import com.renritor.tm.model.TMTaskRuns;
import com.renritor.tm.model.TMTaskSchedule;
import com.renritor.tm.model.TMTaskScheduleInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.task.DBTTaskRun;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.utils.GsonDateAdapter;
import org.jkiss.utils.GsonUtils;

/**
 * Runs tasks, recording each run with a log and an output file, and stores schedules.
 * Arguments: PORT ACCESS_TOKEN USER TASK_TYPES (comma-separated).
 */
public class TMStandInServer {

    private static final String API_PATH = "/api/";

    private final String accessToken;
    private final String userName;
    private final List<String> taskTypes;
    private final Gson gson = GsonUtils.gsonBuilder()
        .registerTypeHierarchyAdapter(Date.class, GsonDateAdapter.INSTANCE)
        .create();
    // project -> task -> runs, oldest first; likewise for schedules
    private final Map<String, Map<String, List<Run>>> runs = new TreeMap<>();
    private final Map<String, Map<String, DBTTaskScheduleConfiguration>> schedules = new TreeMap<>();
    private final HttpServer server;
    private int lastRunId;

    public TMStandInServer(int port, @NotNull String accessToken, @NotNull String userName, @NotNull List<String> taskTypes) throws IOException {
        this.accessToken = accessToken;
        this.userName = userName;
        this.taskTypes = taskTypes;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API_PATH, this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TMStandInServer server = new TMStandInServer(Integer.parseInt(args[0]), args[1], args[2], List.of(args[3].split(",")));
        System.out.println("Serving " + server.getApiUrl());
    }

    @NotNull
    public String getApiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            int status = 200;
            Object answer;
            if (!("Bearer " + accessToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                answer = "Access token refused".getBytes(UTF_8);
            } else {
                try {
                    answer = answer(exchange);
                } catch (NoSuchElementException e) {
                    status = 404;
                    answer = e.getMessage().getBytes(UTF_8);
                }
            }
            byte[] body = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        }
    }

    // Returns bytes to send as they are, or an object to send as JSON.
    private Object answer(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath().substring(API_PATH.length());
        String request = exchange.getRequestMethod() + " " + path;
        String[] segments = path.split("/");
        if (matches(request, "GET", TASKS_EXECUTION_ENDPOINT_URL)) {
            return taskTypes;
        } else if (matches(request, "GET", TASKS_EXECUTION_ENDPOINT_URL, SCHEDULED_TASKS_ENDPOINT_URL)) {
            return listSchedules(parameter(exchange, "project"));
        } else if (matches(request, "POST", TASKS_EXECUTION_ENDPOINT_URL, "*", "*")) {
            runTask(segments[2], segments[3], "REST call from " + exchange.getRequestHeaders().getFirst("User-Agent"));
            return null;
        } else if (matches(request, "POST", TASKS_EXECUTION_ENDPOINT_URL, "*", "*", SCHEDULE_ENDPOINT_URL)) {
            DBTTaskScheduleConfiguration configuration = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), UTF_8), DBTTaskScheduleConfiguration.class);
            schedules.computeIfAbsent(segments[2], p -> new TreeMap<>()).put(segments[3], configuration);
            return null;
        } else if (matches(request, "DELETE", TASKS_EXECUTION_ENDPOINT_URL, "*", "*", SCHEDULE_ENDPOINT_URL)) {
            if (schedules.getOrDefault(segments[2], new TreeMap<>()).remove(segments[3]) == null) {
                throw new NoSuchElementException("No schedule");
            }
            return null;
        } else if (matches(request, "GET", TASKS_ENDPOINT_URL, "*", RUNS_ENDPOINT_URL)) {
            return runs.getOrDefault(segments[2], Map.of()).entrySet().stream()
                .map(e -> new TMTaskRuns(e.getKey(), e.getValue().stream().map(this::transfer).toArray(TMTaskRun[]::new)))
                .toArray(TMTaskRuns[]::new);
        }
        List<Run> taskRuns = runs.getOrDefault(segments[2], Map.of()).getOrDefault(segments[3], List.of());
        if (matches(request, "GET", TASKS_ENDPOINT_URL, "*", "*", RUNS_ENDPOINT_URL)) {
            return taskRuns.stream().map(this::transfer).toArray(TMTaskRun[]::new);
        } else if (matches(request, "GET", TASKS_ENDPOINT_URL, "*", "*", LATEST_RUN_ENDPOINT_URL)) {
            return taskRuns.isEmpty() ? null : transfer(taskRuns.get(taskRuns.size() - 1));
        }
        Run run = taskRuns.stream().filter(r -> r.getId().equals(segments[5])).findFirst()
            .orElseThrow(() -> new NoSuchElementException("No run " + segments[5]));
        if (matches(request, "GET", TASKS_ENDPOINT_URL, "*", "*", RUNS_ENDPOINT_URL, "*")) {
            return transfer(run);
        } else if (matches(request, "GET", TASKS_ENDPOINT_URL, "*", "*", RUNS_ENDPOINT_URL, "*", OUTPUT_ENDPOINT_URL)) {
            if (!run.outputFileName().equals(parameter(exchange, "fileName"))) {
                throw new NoSuchElementException("No such file");
            }
            return run.output();
        } else if (matches(request, "GET", TASKS_ENDPOINT_URL, "*", "*", RUNS_ENDPOINT_URL, "*", LOGS_ENDPOINT_URL)) {
            return run.log().getBytes(UTF_8);
        }
        throw new NoSuchElementException("No endpoint " + request);
    }

    // A "*" stands for any one path segment.
    private static boolean matches(String request, String method, String... segments) {
        return request.matches(method + " " + String.join("/", segments).replace("*", "[^/]+"));
    }

    // The clients send at most one query parameter.
    private static String parameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        return query != null && query.startsWith(name + "=") ? URLDecoder.decode(query.substring(name.length() + 1), UTF_8) : null;
    }

    private void runTask(String projectId, String taskId, String startedBy) {
        Date startTime = new Date();
        String id = String.valueOf(++lastRunId);
        String fileName = taskId + "-" + id + ".txt";
        byte[] output = ("Task " + taskId + " of project " + projectId + ", run " + id + ", started by " + userName + " at " + startTime.toInstant() + "\n").getBytes(UTF_8);
        long duration = System.currentTimeMillis() - startTime.getTime();
        String log = "Wrote " + fileName + " (" + output.length + " bytes)\nFinished in " + duration + " ms\n";
        runs.computeIfAbsent(projectId, p -> new TreeMap<>()).computeIfAbsent(taskId, t -> new ArrayList<>())
            .add(new Run(id, startTime, userName, startedBy, duration, log, fileName, output));
    }

    private TMTaskRun transfer(Run run) {
        return new TMTaskRun(run, new TMTaskOutputFile[] {new TMTaskOutputFile(run.outputFileName())});
    }

    private List<TMTaskSchedule> listSchedules(String projectId) {
        List<TMTaskSchedule> result = new ArrayList<>();
        schedules.forEach((project, tasks) -> tasks.forEach((task, configuration) -> {
            if (projectId == null || projectId.equals(project)) {
                result.add(new TMTaskSchedule(task, describe(project, task, configuration), configuration));
            }
        }));
        return result;
    }

    private static TMTaskScheduleInfo describe(String projectId, String taskId, DBTTaskScheduleConfiguration configuration) {
        long now = System.currentTimeMillis();
        long start = configuration.getStartTime().getTime();
        long interval = configuration.getIntervalMinutes() * 60_000;
        long next = start >= now || interval <= 0 ? start : start + ((now - start) / interval + 1) * interval;
        return next >= now
            ? new TMTaskScheduleInfo(projectId, taskId, "Next run at " + Instant.ofEpochMilli(next), "Scheduled")
            : new TMTaskScheduleInfo(projectId, taskId, "No further runs", "Expired");
    }

    /**
     * A finished, successful run. Components named after DBTTaskRun getters implement them.
     */
    private record Run(String getId, Date getStartTime, String getStartUser, String getStartedBy, long getRunDuration,
                       String log, String outputFileName, byte[] output) implements DBTTaskRun {

        @Override
        public String getErrorMessage() {
            return null;
        }

        @Override
        public String getErrorStackTrace() {
            return null;
        }

        @Override
        public String getExtraMessage() {
            return null;
        }
    }
}
