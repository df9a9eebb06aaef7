package rx.scheduler;

import android.os.Handler;

import io.reactivex.Scheduler;

/**
 * A scheduler built from a Handler and a flag. MainSchedulers passes a main-looper handler and
 * false.
 */
public final class MainThreadScheduler extends Scheduler {
    public MainThreadScheduler(Handler handler, boolean b) {
    }
}
