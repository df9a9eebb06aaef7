/*
 * Builds the main-thread scheduler through an optional, replaceable hook. The hook is read from a
 * volatile field on each call, so a hook set on another thread is seen. Every failure, checked or
 * not, leaves as an unchecked exception.
 */
package plugins;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * Lets a hook replace the main-thread scheduler when it is made.
 */
public final class SchedulerHooks {
    /** When set, it gets the callable that makes the default scheduler and returns the one to use. */
    public static volatile Function<Callable<Scheduler>, Scheduler> onInitMainThreadHandler;

    private SchedulerHooks() {
    }

    /** The scheduler that the hook gives for the callable, or the callable's own when no hook is set. */
    public static Scheduler initMainThreadScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        try {
            // The hook is read into a local once, so the null test and the call see the same hook
            // even if the field changes meanwhile.
            Function<Callable<Scheduler>, Scheduler> hook = onInitMainThreadHandler;
            Scheduler result = hook == null ? scheduler.call() : hook.apply(scheduler);
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }
}
