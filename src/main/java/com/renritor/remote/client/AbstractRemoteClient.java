/*
 * Subclasses join path segments with buildEndpointUrl and call one of the execute*Request methods.
 * Each of these builds an OkHttp request on the api URL and runs it synchronously through a client
 * that carries the given interceptors. The answer is converted by the Type asked for: JSON through
 * gson, null for Void, or an open byte stream for InputStream. Every non-2xx status and every
 * IOException, including one thrown by an interceptor, ends as a DBException naming the method and
 * URL.
 */
package com.renritor.remote.client;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;

/**
 * Base of the REST clients: sends requests relative to the api URL and turns the JSON answers
 * into objects with gson.
 */
public abstract class AbstractRemoteClient {

    private final HttpUrl apiUrl;
    private final OkHttpClient httpClient;
    protected Gson gson = new Gson();

    protected AbstractRemoteClient(@NotNull String apiUrl, @NotNull List<Interceptor> interceptors) {
        // HttpUrl.get throws IllegalArgumentException for a malformed or non-http(s) URL, so a bad
        // api URL fails here, at construction.
        this.apiUrl = HttpUrl.get(apiUrl);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors are added in list order, and OkHttp runs application interceptors in that
        // order around every call.
        interceptors.forEach(builder::addInterceptor);
        this.httpClient = builder.build();
    }

    @NotNull
    protected static String buildEndpointUrl(@NotNull String... segments) {
        // Joins without encoding, e.g. ("tasks", "p 1") gives "tasks/p 1". request() later splits
        // on "/" and percent-encodes each segment, so a segment that contains "/" turns into
        // several.
        return String.join("/", segments);
    }

    @Nullable
    protected <T> T executeGetRequest(@NotNull String path, @NotNull Type type) throws DBException {
        return executeGetRequest(path, Map.of(), type);
    }

    @Nullable
    protected <T> T executeGetRequest(@NotNull String path, @NotNull Map<String, String> queryParameters, @NotNull Type type) throws DBException {
        return execute(request(path, queryParameters).get(), type);
    }

    @Nullable
    protected <T> T executePostRequest(@NotNull String path, @NotNull Object body, @NotNull Type type) throws DBException {
        return execute(request(path, Map.of()).post(RequestBody.create(gson.toJson(body), MediaType.get("application/json"))), type);
    }

    @Nullable
    protected <T> T executeDeleteRequest(@NotNull String path, @NotNull Type type) throws DBException {
        return execute(request(path, Map.of()).delete(), type);
    }

    private Request.Builder request(String path, Map<String, String> queryParameters) {
        HttpUrl.Builder url = apiUrl.newBuilder().addPathSegments(path);
        queryParameters.forEach(url::addQueryParameter);
        return new Request.Builder().url(url.build());
    }

    /**
     * A successful InputStream answer is handed out open: the caller reads and closes it.
     */
    @SuppressWarnings("unchecked")
    private <T> T execute(Request.Builder requestBuilder, Type type) throws DBException {
        Request request = requestBuilder.build();
        try {
            Response response = httpClient.newCall(request).execute();
            // A failed InputStream request falls through, so its body is read as the error message
            // and the response is closed.
            if (type == InputStream.class && response.isSuccessful()) {
                return (T) response.body().byteStream();
            }
            try (response) {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    throw new DBException(request.method() + " " + request.url() + " failed with HTTP " + response.code() + ": " + text);
                }
                // Void skips parsing; otherwise gson gives null for an empty body or a JSON null,
                // which is why these methods are @Nullable.
                return type == Void.class ? null : gson.fromJson(text, type);
            }
        } catch (IOException e) {
            throw new DBException(request.method() + " " + request.url() + " failed: " + e.getMessage(), e);
        }
    }
}
