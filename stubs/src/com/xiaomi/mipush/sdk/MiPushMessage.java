/*
 * Stand-in for the Xiaomi push SDK's MiPushMessage (com.xiaomi.mipush.sdk), which is not served:
 * one pushed message as PushMessageReceiver rebuilds it from the delivered Intent.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private final String content;
    private final String title;
    private final String topic;
    private final String alias;
    private final HashMap<String, String> extra;

    MiPushMessage(String content, String title, String topic, String alias, HashMap<String, String> extra) {
        this.content = content;
        this.title = title;
        this.topic = topic;
        this.alias = alias;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
