/*
 * DCAuthInterceptor calls this at most once per request, after a 401 and before retrying.
 */
package com.renritor.remote.client;

import org.jkiss.dbeaver.DBException;

/**
 * Caller's hook that refreshes an expired session, so that the credentials provider hands out a
 * valid token again.
 */
@FunctionalInterface
public interface RefreshSMSessionFunction {

    void refreshSMSession() throws DBException;
}
