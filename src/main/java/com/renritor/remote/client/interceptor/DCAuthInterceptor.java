/*
 * Wraps each OkHttp call: the request is copied with an Authorization header built from the
 * credentials provider, then sent. On a 401 with a refresh hook present, the first answer is
 * closed, the hook runs, and the original request is sent once more with the token read anew. The
 * second answer is returned whatever its code, so a request causes at most one refresh.
 */
package com.renritor.remote.client.interceptor;

import com.renritor.remote.client.RefreshSMSessionFunction;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;

/**
 * Puts the session's bearer token on every request. On 401 it refreshes the session once and
 * retries the request.
 */
public class DCAuthInterceptor implements Interceptor {

    private final RefreshSMSessionFunction refreshSMSessionFunction;
    private final SMCredentialsProvider credentialsProvider;

    public DCAuthInterceptor(@Nullable RefreshSMSessionFunction refreshSMSessionFunction, @NotNull SMCredentialsProvider credentialsProvider) {
        this.refreshSMSessionFunction = refreshSMSessionFunction;
        this.credentialsProvider = credentialsProvider;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Response response = chain.proceed(authorize(chain.request()));
        if (response.code() != 401 || refreshSMSessionFunction == null) {
            return response;
        }
        // OkHttp refuses a new proceed while the previous response is still open.
        response.close();
        try {
            refreshSMSessionFunction.refreshSMSession();
        } catch (DBException e) {
            // intercept may throw only IOException, so the hook's DBException is wrapped.
            throw new IOException("Session refresh failed: " + e.getMessage(), e);
        }
        return chain.proceed(authorize(chain.request()));
    }

    private Request authorize(Request request) {
        return request.newBuilder().header("Authorization", "Bearer " + credentialsProvider.getAccessToken()).build();
    }
}
