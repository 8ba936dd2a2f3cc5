/*
 * Runs both PMTAysncTask classes, this library's and the bookstore's, against one Job that logs
 * each callback and may throw from one of them. The tests check the order start, process, finish,
 * that a callback's exception is followed by onAysncError while the run goes on, that cancelling
 * skips process and finish, and when the job's progress bar gets hidden. run builds a task from a
 * Kind, executes it and waits for the log with await.
 */
package com.symetor.maestro.widgets;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;
import com.symetor.maestro.interfaces.PMTAsyncTaskInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Both PMTAysncTasks (this library's and the bookstore's) against the same rules. */
@RunWith(RobolectricTestRunner.class)
public class PMTAysncTaskTest {

    /** Logs each callback; throws from the one named failAt. */
    static class Job implements PMTAsyncTaskInterface, PMTLayoutAsyncTaskInterface {
        /**
         * StringBuffer appends are synchronized, so the log stays whole if a callback runs on the
         * task's worker thread.
         */
        final StringBuffer log = new StringBuffer();
        /**
         * Each job gets its own bar unless a test puts a shared one in its place.
         */
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication());
        final String failAt;
        Job(String failAt) { this.failAt = failAt; }
        private void on(String step) {
            log.append(step).append(' ');
            // Throwing from the named step lets a test see where the task reports the failure.
            if (step.equals(failAt)) throw new IllegalStateException(step);
        }
        public void onAysncStart() { on("start"); }
        public void onAysncProcess() { on("process"); }
        public void onAysncFinish() { on("finish"); }
        public void onAysncCancel() { on("cancel"); }
        public void onAysncError() { on("error"); }
        public ProgressBar getProgressBar() { return bar; }
    }

    /**
     * A constructor reference that builds a task from a job, so both task classes can be driven
     * alike.
     */
    interface Kind extends Function<Job, AsyncTask<Void, Void, Void>> {}

    private static final List<Kind> KINDS = Arrays.asList(PMTAysncTask::new, com.cydenix.jmbookstore.object.PMTAysncTask::new);

    /** Runs the main looper until the job has logged its last step; says whether the bar is still shown. */
    private static String await(Job job, String last) throws InterruptedException {
        // The task's worker runs in real time, so the loop sleeps and then idles the main looper
        // to deliver posted callbacks. It gives up after 500 rounds of about 10 ms. Each log step
        // ends with a space, hence last + " ".
        for (int i = 0; i < 500 && !job.log.toString().endsWith(last + " "); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // For example "start process finish hidden": the log followed by the bar's state.
        return job.log + (job.bar.getVisibility() == View.VISIBLE ? "shown" : "hidden");
    }

    private static String run(Kind kind, String failAt, String last) throws Exception {
        Job job = new Job(failAt);
        AsyncTask<Void, Void, Void> task = kind.apply(job);
        // Building the task already shows the bar, before execute.
        assertEquals(View.VISIBLE, job.bar.getVisibility());
        task.execute();
        return await(job, last);
    }

    @Test
    public void runsStartProcessFinishAndRoutesFailuresToError() throws Exception {
        for (Kind kind : KINDS) {
            assertEquals("start process finish hidden", run(kind, null, "finish"));
            // A failing start is followed at once by error, and process and finish still run.
            assertEquals("start error process finish hidden", run(kind, "start", "finish"));
            assertEquals("start process error finish hidden", run(kind, "process", "finish"));
            // A failing finish logs error after finish, so the wait is for "error".
            assertEquals("start process finish error hidden", run(kind, "finish", "error"));
        }
    }

    @Test
    public void cancelInTheWaitSkipsProcessAndFinish() throws Exception {
        for (Kind kind : KINDS) {
            Job job = new Job(null);
            AsyncTask<Void, Void, Void> task = kind.apply(job).execute();
            // The pause lets the task reach its background wait before it is cancelled.
            Thread.sleep(100);
            task.cancel(true);
            assertEquals("start cancel hidden", await(job, "cancel")); // comes once the background work returned
        }
    }

    @Test
    public void aBarTakenByALaterTaskStaysShown() throws Exception {
        for (Kind kind : KINDS) {
            Job first = new Job(null), second = new Job(null);
            // Both jobs share one bar, so the second task takes it over when it is built.
            second.bar = first.bar;
            AsyncTask<Void, Void, Void> task = kind.apply(first), later = kind.apply(second);
            task.execute();
            // The first task's finish leaves the bar shown, as the later task had taken it. Only
            // the task that took the bar last hides it.
            assertEquals("start process finish shown", await(first, "finish"));
            later.execute();
            assertEquals("start process finish hidden", await(second, "finish"));
        }
    }
}
