// Stand-in for the org.jkiss SMCredentialsProvider, which no registry serves.
package org.jkiss.dbeaver.model.auth;

import org.jkiss.code.Nullable;

/**
 * Supplies the credentials of the current session.
 */
public interface SMCredentialsProvider {

    @Nullable
    String getAccessToken();
}
