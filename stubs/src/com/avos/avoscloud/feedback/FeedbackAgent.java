/*
 * Stand-in for LeanCloud's FeedbackAgent: sync() only keeps the context; the default thread
 * screen is ThreadActivity, which sends the user's feedback to the stand-in server.
 */
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

    private Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void sync() {
    }

    public void startDefaultThreadActivity() {
        Intent intent = new Intent(context, ThreadActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
