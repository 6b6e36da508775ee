/*
 * Holds the settings the task-manager REST clients need: the API URL, a credentials provider, an
 * optional session refresh function and an initial retry request duration. Instances come only
 * from builder(), whose build() passes the fields collected by the base builder to the protected
 * constructor.
 */
package com.renritor.tm.client;

import com.renritor.remote.client.AbstractRemoteClientConfiguration;
import com.renritor.remote.client.RefreshSMSessionFunction;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;

/**
 * Task client configuration object.
 */
public class TMClientConfiguration extends AbstractRemoteClientConfiguration {

    public static final class Builder extends AbstractRemoteClientConfiguration.AbstractBuilder<Builder, TMClientConfiguration> {

        /**
         * Private, so builder() is the only way to get a Builder from outside this class.
         */
        private Builder() {
        }

        @Override
        public TMClientConfiguration build() {
            return new TMClientConfiguration(apiUrl, credentialsProvider, refreshSMSessionFunction, initRetryRequestDuration);
        }

        /**
         * Lets the generic base builder return this concrete Builder type from its chained calls.
         */
        @Override
        protected Builder getThis() {
            return this;
        }
    }

    protected TMClientConfiguration(@NotNull String apiUrl, @NotNull SMCredentialsProvider credentialsProvider, @Nullable RefreshSMSessionFunction refreshSMSessionFunction, int initRetryRequestDuration) {
        // The two arguments after the refresh function are always null for this configuration.
        super(apiUrl, credentialsProvider, refreshSMSessionFunction, null, null, initRetryRequestDuration);
    }

    @NotNull
    public static Builder builder() {
        return new Builder();
    }

}
