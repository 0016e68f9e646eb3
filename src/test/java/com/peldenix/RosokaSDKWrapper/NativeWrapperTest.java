/*
 * Tests the NativeWrapper singleton and the asynchronous session built on it, using a temporary
 * folder as the Rosoka home and for the input and output files. A latch gates the success
 * callback, so one job can hold the session's worker while later jobs wait in the queue. That lets
 * the tests cancel or close the session while work is still queued. Results reach the tests
 * through the future that processFileAsync returns or through the callback's queue.
 */
package com.peldenix.RosokaSDKWrapper;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class NativeWrapperTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Starts at one, so onSuccess blocks until a test counts it down; tests that count down before
     * submitting get their callbacks at once.
     */
    CountDownLatch hold = new CountDownLatch(1);
    /**
     * Holds one string per callback, in the order the callbacks finish, which the tests expect to
     * match the order of submission.
     */
    BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    // onSuccess waits for hold, so it can keep a pool thread busy
    RosokaAsyncSession.CompletionCallback callback = new RosokaAsyncSession.CompletionCallback() {
        public void onSuccess(String outputPathname) {
            try {
                // An interrupt ends the wait early, and the path is still recorded.
                hold.await();
            } catch (InterruptedException ex) {
            }
            calls.add(outputPathname);
        }

        public void onFailed(String outputPathname, String errorMessage) {
            // For a missing input, the tests expect the message to be that input's path, which is
            // what the NoSuchFileException from Files.readString reports.
            calls.add(outputPathname + " " + errorMessage);
        }
    };

    @Before
    public void resetInstance() throws Exception {
        // The singleton is reset to null before every test, so each one starts uninitialized;
        // otherwise test order would decide which home path is kept, and the first assertion of
        // the singleton test could fail.
        Field instance = NativeWrapper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private String path(String name) {
        return dir.getRoot() + "/" + name;
    }

    private RosokaAsyncSession session() throws Exception {
        // The text "a b" makes the stub engine write a non-empty two-word document.
        Files.writeString(Paths.get(path("in")), "a b");
        NativeWrapper.initializeRosoka(dir.getRoot().getPath());
        // The tests assume a session made with 1 runs one job at a time.
        return NativeWrapper.createRosokaAsyncSession(1);
    }

    @Test
    public void instanceFailsUntilInitializedThenKeepsTheFirst() throws Exception {
        assertThrows(NullPointerException.class, NativeWrapper::getRosokaInstance);
        NativeWrapper.initializeRosoka("first");
        RosokaParser first = NativeWrapper.getRosokaInstance();
        NativeWrapper.initializeRosoka("second");
        assertSame(first, NativeWrapper.getRosokaInstance());
    }

    @Test
    public void futureGivesOutputPathFailureOrCancellation() throws Exception {
        RosokaAsyncSession session = session();
        var one = session.processFileAsync(path("in"), path("in.out"));
        assertEquals(path("in.out"), one.getResultPathname());
        assertTrue(Files.size(Paths.get(path("in.out"))) > 0);
        var missing = session.processFileAsync(path("none"), path("none.out"));
        // The NoSuchFileException from reading the missing input reaches the caller as the cause
        // of an ExecutionException.
        Throwable failure = assertThrows(ExecutionException.class, missing::getResultPathname);
        assertTrue(failure.getCause() instanceof NoSuchFileException);
        // This job blocks the worker on hold, so the next job is still queued when it is
        // cancelled.
        session.processFileAsync(path("in"), path("held.out"), callback);
        var queued = session.processFileAsync(path("in"), path("in.out"));
        queued.cancel();
        hold.countDown();
        assertThrows(CancellationException.class, queued::getResultPathname);
    }

    @Test
    public void callbackHearsSuccessAndFailure() throws Exception {
        // Releases the latch first, so neither callback blocks.
        hold.countDown();
        RosokaAsyncSession session = session();
        session.processFileAsync(path("in"), path("in.out"), callback);
        session.processFileAsync(path("none"), path("none.out"), callback);
        assertEquals(path("in.out"), calls.poll(5, TimeUnit.SECONDS));
        assertEquals(path("none.out") + " " + path("none"), calls.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void closeFinishesQueuedJobsThenRejects() throws Exception {
        RosokaAsyncSession session = session();
        session.processFileAsync(path("in"), path("held.out"), callback);
        session.processFileAsync(path("in"), path("queued.out"), callback);
        // Releases the latch after 200 ms on another thread, so close is entered while the first
        // job still holds the worker.
        CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS).execute(hold::countDown);
        session.close(5);
        // A plain poll with no wait: both results must already be recorded by the time close
        // returns.
        assertEquals(path("held.out"), calls.poll());
        assertEquals(path("queued.out"), calls.poll());
        assertThrows(RejectedExecutionException.class, () -> session.processFileAsync(path("in"), path("late.out"), callback));
    }
}
