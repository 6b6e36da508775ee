/*
 * Holds immutable settings for the remote clients, filled in through a self-typed builder. Each
 * setter of AbstractBuilder stores one value and returns getThis(), typed as the concrete builder
 * B. Chains can therefore mix base and subclass setters and end in the subclass's build(). Nothing
 * here parses or checks the values: the URL stays a plain string, and a null refresh hook is
 * allowed.
 */
package com.renritor.remote.client;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;

/**
 * Where a remote client's server is and how to authenticate.
 */
public abstract class AbstractRemoteClientConfiguration {

    private final String apiUrl;
    private final SMCredentialsProvider credentialsProvider;
    private final RefreshSMSessionFunction refreshSMSessionFunction;
    private final int initRetryRequestDuration;

    /**
     * The reserved settings serve other clients; this library leaves them null.
     */
    protected AbstractRemoteClientConfiguration(@NotNull String apiUrl, @NotNull SMCredentialsProvider credentialsProvider, @Nullable RefreshSMSessionFunction refreshSMSessionFunction, @Nullable Object reservedSetting1, @Nullable Object reservedSetting2, int initRetryRequestDuration) {
        this.apiUrl = apiUrl;
        this.credentialsProvider = credentialsProvider;
        this.refreshSMSessionFunction = refreshSMSessionFunction;
        this.initRetryRequestDuration = initRetryRequestDuration;
    }

    @NotNull
    public String getApiUrl() {
        return apiUrl;
    }

    @NotNull
    public SMCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * Null means no refresh; DCAuthInterceptor, given null, hands a 401 answer back without
     * retrying.
     */
    @Nullable
    public RefreshSMSessionFunction getRefreshSMSessionFunction() {
        return refreshSMSessionFunction;
    }

    public int getInitRetryRequestDuration() {
        return initRetryRequestDuration;
    }

    /**
     * Fluent builder base: B is the concrete builder, C the configuration it builds.
     */
    public abstract static class AbstractBuilder<B extends AbstractBuilder<B, C>, C extends AbstractRemoteClientConfiguration> {

        /**
         * Unset fields stay null, and the duration stays 0; calling a setter again overwrites the
         * value, so the last call wins.
         */
        protected String apiUrl;
        protected SMCredentialsProvider credentialsProvider;
        protected RefreshSMSessionFunction refreshSMSessionFunction;
        protected int initRetryRequestDuration;

        @NotNull
        public B apiUrl(@NotNull String apiUrl) {
            this.apiUrl = apiUrl;
            return getThis();
        }

        @NotNull
        public B credentialsProvider(@NotNull SMCredentialsProvider credentialsProvider) {
            this.credentialsProvider = credentialsProvider;
            return getThis();
        }

        @NotNull
        public B refreshSMSessionFunction(@Nullable RefreshSMSessionFunction refreshSMSessionFunction) {
            this.refreshSMSessionFunction = refreshSMSessionFunction;
            return getThis();
        }

        @NotNull
        public B initRetryRequestDuration(int initRetryRequestDuration) {
            this.initRetryRequestDuration = initRetryRequestDuration;
            return getThis();
        }

        public abstract C build();

        /**
         * Setters return whatever this yields, so a chain such as
         * builder().apiUrl(u).credentialsProvider(p).build() keeps the concrete type B throughout.
         */
        protected abstract B getThis();
    }
}
