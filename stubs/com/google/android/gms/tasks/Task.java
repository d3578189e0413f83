// Stand-in for the Play services Task: one that has already completed successfully.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    /**
     * Activity ignored; Play services removes such a listener when that activity stops.
     */
    public void addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public boolean isSuccessful() {
        return true;
    }

    public Exception getException() {
        return null;
    }
}
