// Stand-in for the social-profile SDK's logger interface.
package com.telvono.sdk.logger;

public interface ILogger {
    void debug(String message, Object... args);

    void error(Exception e);

    void error(Exception e, String message);
}
