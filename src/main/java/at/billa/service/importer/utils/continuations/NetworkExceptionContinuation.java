package at.billa.service.importer.utils.continuations;

import at.billa.service.cms.general.NetworkException;

import bolts.Continuation;
import bolts.Task;

import org.droidparts.bus.EventBus;

/**
 * It will check if an exception occurred and is a NetworkException and then sends an event to inform the user
 */
public class NetworkExceptionContinuation<T> implements Continuation<T, Task<T>> {

    /**
     * Returns the same task, so later continuations see the original result or error. The error
     * event is posted before handleEvent runs.
     */
    @Override
    public Task<T> then(Task<T> task) throws Exception {
        handleError(task);
        handleEvent(task);
        return task;
    }

    /**
     * override this to additionaly react on the finished task
     * receivers of network errors should register for the MESSAGE_NETWORK_ERROR event
     */
    protected void handleEvent(Task<T> task) {

    }

    /**
     * Checks the task for a network error and posts the corresponding event if given
     *
     * @param task task to check for errors
     * @param <T>  type of the task
     */
    public static <T> void handleError(Task<T> task) {
        // Only faulted tasks with a NetworkException post the event. Other errors and
        // cancellations pass silently.
        if (task.isFaulted() && task.getError() instanceof NetworkException) {
            EventBus.postEvent("MESSAGE_NETWORK_ERROR");
        }
    }
}
