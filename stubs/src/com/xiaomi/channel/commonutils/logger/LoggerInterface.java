/*
 * Stand-in for the Xiaomi push SDK's logger interface (com.xiaomi.channel.commonutils.logger),
 * which is not served. The app hands one to Logger.setLogger to receive the SDK's log lines.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
