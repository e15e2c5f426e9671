/*
 * Checks TaskManager's two ways of stopping work, using Disposables from Observable.never() that
 * stay live until something disposes them. cancel() disposes what has been added so far, and the
 * manager goes on accepting and later cancelling new tasks. After clear(), each task added is
 * disposed as it arrives.
 */
package com.meizu.microsocial.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The presenters group their requests in a TaskManager: cancel() on refresh, then keep adding;
 * clear() on teardown, after which nothing it is handed may run on.
 */
public class TaskManagerTest {

    private static Disposable running() {
        // never() emits nothing and never ends, so isDisposed() turns true only when the manager
        // disposes the subscription.
        return Observable.never().subscribe();
    }

    @Test
    public void cancelStopsTheTasksSoFarAndTheManagerGoesOn() {
        TaskManager manager = TaskManager.create();
        Disposable first = running();
        Disposable second = running();
        manager.add(TaskHandle.wrap(first));
        manager.add(TaskHandle.wrap(second));
        // A handle wrapping a plain string and a null are added so that cancel() is seen to pass
        // over them without throwing.
        manager.add(TaskHandle.wrap("not a task"));
        manager.add(null);

        manager.cancel();
        assertTrue(first.isDisposed());
        assertTrue(second.isDisposed());

        Disposable later = running();
        manager.add(TaskHandle.wrap(later));
        // Unlike after clear(), a task added after cancel() stays running until the next cancel().
        assertFalse(later.isDisposed());
        manager.cancel();
        assertTrue(later.isDisposed());
    }

    @Test
    public void clearStopsHeldTasksAndAnyAddedAfter() {
        TaskManager manager = TaskManager.create();
        Disposable held = running();
        manager.add(TaskHandle.wrap(held));

        manager.clear();
        assertTrue(held.isDisposed());

        Disposable late = running();
        manager.add(TaskHandle.wrap(late));
        assertTrue(late.isDisposed());
    }
}
