// Stand-in for Firebase core: keeps the application context that the remote config stand-in reads its defaults through.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static Context applicationContext;

    public static void initializeApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Static here and null before initializeApp; Firebase's is an instance method.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
