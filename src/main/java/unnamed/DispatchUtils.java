/*
 * Resumes a continuation with a result, going through its dispatcher when the continuation is a
 * DispatchedContinuation. The task is either handed to the dispatcher, queued on the thread's
 * event loop when an unconfined loop is already running, or run at once inside the loop, which
 * then drains the queued unconfined tasks. Any other continuation is resumed directly.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.CancellationException;

public abstract class DispatchUtils {
    public static volatile Handler handler;
    public static final NullTypeTag UNDEFINED = new NullTypeTag("UNDEFINED", (byte) 19);
    public static final NullTypeTag REUSABLE_CLAIMED = new NullTypeTag("REUSABLE_CLAIMED", (byte) 19);

    public static final void dispatchResume(Continuation continuation, Object value) {
        if (continuation instanceof DispatchedContinuation) {
            DispatchedContinuation dispatchedTask = (DispatchedContinuation) continuation;
            CoroutineDispatcher dispatcher = dispatchedTask.dispatcher;
            Continuation originalContinuation = dispatchedTask.continuation;
            Throwable failure = Result.exceptionOrNull(value);
            // A failed Result is wrapped in CancelledFailure for the stored task state, while the
            // immediate resume below still passes the original value.
            Object valueOrFail = failure == null ? value : new CancelledFailure(failure, false);

            if (dispatcher.isDispatchNeeded(originalContinuation.getContext())) {
                dispatchedTask.result = valueOrFail;
                // result and state are set before dispatch, so the task finds them when the
                // dispatcher runs it.
                dispatchedTask.resumeMode = 1;
                dispatcher.dispatch(originalContinuation.getContext(), dispatchedTask);
            } else {
                ThreadEventLoop eventLoop = EventLoopHolder.current();
                if (eventLoop.useCount >= 4294967296L) {
                    // already inside an unconfined loop: queue the task instead of running it now
                    dispatchedTask.result = valueOrFail;
                    dispatchedTask.resumeMode = 1;
                    TaskQueue queue = eventLoop.queue;
                    if (queue == null) {
                        queue = new TaskQueue();
                        eventLoop.queue = queue;
                    }
                    queue.addLast(dispatchedTask);
                } else {
                    // The use count is raised for the whole run and lowered in the finally, so
                    // nested resumes on this thread see an active loop and queue instead of
                    // recursing.
                    eventLoop.incrementUseCount(true);
                    boolean isHandled;
                    try {
                        CancellableJob job = (CancellableJob) originalContinuation.getContext().get(JobKey.KEY);
                        // A cancelled job turns the resume into a failure carrying the job's
                        // CancellationException, and the original continuation is not resumed.
                        if (job != null && !job.isActive()) {
                            CancellationException cause = ((AbstractNode) job).getCancellationException();
                            dispatchedTask.resumeWith(new FailureResult(cause));
                            isHandled = true;
                        } else {
                            isHandled = false;
                        }
                        if (!isHandled) {
                            Object originalState = dispatchedTask.value;
                            ExecutionContext context = originalContinuation.getContext();
                            // The continuation's thread context is installed before resuming and
                            // restored afterwards, unless an undispatched completion reports that
                            // it is no longer undispatched.
                            Object newOldValue = ThreadContextUtil.updateThreadContext(context, originalState);
                            UndispatchedCheck undispatchedCompletion;
                            if (newOldValue != ThreadContextUtil.NO_THREAD_ELEMENTS) {
                                undispatchedCompletion = ThreadContextCopier.copy(originalContinuation, context, newOldValue);
                            } else {
                                undispatchedCompletion = null;
                            }

                            try {
                                originalContinuation.resumeWith(value);
                            } finally {
                                if (undispatchedCompletion == null || undispatchedCompletion.isUndispatched()) {
                                    ThreadContextUtil.restoreThreadContext(context, newOldValue);
                                }
                            }
                        }

                        // Tasks queued by nested resumes run here until processUnconfined reports
                        // that none are left.
                        while(true) {
                            if (!eventLoop.processUnconfined()) {
                                break;
                            }
                        }
                    } catch (Throwable throwable) {
                        // Anything thrown while running is handed to the task as an exception
                        // rather than propagated to the caller.
                        dispatchedTask.resumeWithException(throwable);
                    } finally {
                        eventLoop.decrementUseCount(true);
                    }
                }
            }
        } else {
            continuation.resumeWith(value);
        }
    }
}
