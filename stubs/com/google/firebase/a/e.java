// Stand-in for Firebase Remote Config settings and their builder.
package com.google.firebase.a;

public class e {

    private final boolean developerModeEnabled;

    e(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public static class a_2 {

        private boolean developerModeEnabled;

        public a_2 a(boolean developerModeEnabled) {
            this.developerModeEnabled = developerModeEnabled;
            return this;
        }

        public e a() {
            return new e(developerModeEnabled);
        }
    }
}
