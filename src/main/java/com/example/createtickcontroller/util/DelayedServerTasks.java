/*
 * Keeps a static list of countdown tasks that run later on whichever thread calls tick(). Each
 * tick() call decrements every queued task and runs those that reach zero. A task is removed
 * before it runs, so it runs once. A throw from a task is logged and does not stop the rest of the
 * pass.
 */
package com.example.createtickcontroller.util;

import com.example.createtickcontroller.CreateTickController;

import java.util.ArrayList;
import java.util.List;

/**
 * Tick-based delayed task queue for the server thread.
 */
public final class DelayedServerTasks {
    private static final class Task {
        int ticksLeft;
        final Runnable runnable;

        Task(int ticksLeft, Runnable runnable) {
            this.ticksLeft = ticksLeft;
            this.runnable = runnable;
        }
    }

    private static final List<Task> tasks = new ArrayList<>();

    private DelayedServerTasks() {}

    public static void schedule(int delayTicks, Runnable runnable) {
        // Negative delays become 0. A delay of 0 or 1 both run on the next tick() call, because
        // the count is decremented before it is checked.
        tasks.add(new Task(Math.max(0, delayTicks), runnable));
    }

    public static void tick() {
        if (tasks.isEmpty()) {
            return;
        }
        // A snapshot: a task may schedule another task or clear the queue while it runs.
        for (Task task : new ArrayList<>(tasks)) {
            task.ticksLeft--;
            // remove() returns false if an earlier task in this pass called clear(), so that task
            // is skipped instead of running.
            if (task.ticksLeft <= 0 && tasks.remove(task)) {
                try {
                    task.runnable.run();
                } catch (Throwable t) {
                    CreateTickController.LOGGER.warn("Delayed server task failed: {}", t.toString());
                }
            }
        }
    }

    public static void clear() {
        tasks.clear();
    }
}
