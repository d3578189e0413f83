// Stand-in for the Play services Task: one that has already completed successfully.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    public void a(Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(Task.this);
            }
        });
    }

    public boolean b() {
        return true;
    }

    public Exception d() {
        return null;
    }
}
