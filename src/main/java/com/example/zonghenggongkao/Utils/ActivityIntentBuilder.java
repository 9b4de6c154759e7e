/*
 * Wraps an Intent for a target screen: from creates it, withExtras adds a bundle and returns the
 * same builder for chaining, and start sends it from the stored context.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Builds and sends the intent that opens a screen. */
public class ActivityIntentBuilder {
    private final Context context;
    private final Intent intent;

    private ActivityIntentBuilder(Context context, Class<?> cls) {
        this.context = context;
        this.intent = new Intent(context, cls);
    }

    public static ActivityIntentBuilder from(Context context, Class<?> cls) {
        return new ActivityIntentBuilder(context, cls);
    }

    public ActivityIntentBuilder withExtras(Bundle extras) {
        // Merges into any extras already present; a key given twice keeps the later value.
        intent.putExtras(extras);
        return this;
    }

    public void start() {
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task, or Android throws instead of opening the screen.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
