/*
 * Application subclass whose constructor and onCreate only defer to the Android base class.
 */
package jp.co.telvezo.bizagent.recovery;

import android.app.Application;

public class OptimalRecoveryApplication extends Application {

    public OptimalRecoveryApplication(){
        super();
    }

    @Override public void onCreate() {
        super.onCreate();
    }
}
