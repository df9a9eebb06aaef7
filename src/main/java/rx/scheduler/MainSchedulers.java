package rx.scheduler;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

import plugins.SchedulerHooks;

public final class MainSchedulers {

    static {
        // The callable defers scheduler creation until the hook first calls it.
        // Registers the lazily created main-thread scheduler
        SchedulerHooks.initMainThreadScheduler(new Callable() {
            @Override
            public Object call() throws Exception {
                return MainSchedulerHolder.MAIN;
            }
        });
    }

    public static final class MainSchedulerHolder {
        /**
         * The holder idiom makes the JVM create MAIN once, on first access, bound to the main
         * looper.
         */
        public static final Scheduler MAIN = new MainThreadScheduler(new Handler(Looper.getMainLooper()), false);
    }

}
