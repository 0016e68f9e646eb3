package com.peldenix.RosokaSDKWrapper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * RosokaAsyncSession is another shell for Rosoka's SDK. We need it to invoke the processing of files
 * in an asynchronous manner.
 */
public class RosokaAsyncSession {

    private RosokaParser parser;
    private ExecutorService executor;

    final class RosokaResultFuture {
        private Future<String> jobResult;

        RosokaResultFuture(Future<String> jobResult) {
            this.jobResult = jobResult;
        }

        String getResultPathname() throws InterruptedException, ExecutionException {
            return jobResult.get();
        }

        /**
         * On a CompletableFuture the interrupt flag has no effect, so a running job keeps running;
         * only the future is marked cancelled.
         */
        void cancel() {
            jobResult.cancel(true);
        }
    }


    interface CompletionCallback {

        /**
         * This method will be called when Rosoka finishes processing the file successfully
         * @param outputPathname path to the output file
         */
        void onSuccess(String outputPathname);

        /**
         * This method will be called when Rosoka fails to process the file
         * @param outputPathname expected output path
         * @param errorMessage the message describing the problem
         */
        void onFailed(String outputPathname, String errorMessage);

    }




    /**
     * threadsCount must be positive, or the fixed pool constructor throws
     * IllegalArgumentException.
     */
    RosokaAsyncSession(RosokaParser parser, int threadsCount) {
        this.parser = parser;
        executor = Executors.newFixedThreadPool(threadsCount);
    }



    /**
     * Invokes the processor method in a separate thread
     * @param fileToProcessPathname a pathname to the file to process
     * @param rosokaOutputFilePathname a pathname to the expected output file
     * @return a {@link RosokaResultFuture} object that provides an unified interface
     *          to operate with the results
     */
    public RosokaResultFuture processFileAsync(String fileToProcessPathname, String rosokaOutputFilePathname) throws Exception {


        CompletableFuture<String> resultFuture = CompletableFuture.supplyAsync(() -> {
            try {
                parser.processFile(fileToProcessPathname, rosokaOutputFilePathname);
                return rosokaOutputFilePathname;
            } catch (Exception ex) {
                // Wrapping keeps the original exception as the cause, which get() reports through
                // ExecutionException.
                throw new CompletionException(ex);
            }
        }, executor);


        return new RosokaResultFuture(resultFuture);
    }



    public void processFileAsync(String fileToProcessPathname, String rosokaOutputFilePathname, CompletionCallback completionCallback) throws Exception {
        // The callbacks run on a pool thread. If onSuccess throws, onFailed is then called for the
        // same file.
        executor.submit(() -> {
            try {
                parser.processFile(fileToProcessPathname, rosokaOutputFilePathname);
                completionCallback.onSuccess(rosokaOutputFilePathname);
            } catch (Exception ex) {
                // The message may be null when the exception carries none.
                completionCallback.onFailed(rosokaOutputFilePathname, ex.getMessage());
            }
        });

    }



    public void close(long secondsBeforeForceClose) throws InterruptedException {
        // After this, further submissions are rejected, while queued and running jobs still
        // finish.
        executor.shutdown();
        if ( !executor.awaitTermination(secondsBeforeForceClose, TimeUnit.SECONDS) ) {
            // Interrupts jobs that are still running after the wait.
            executor.shutdownNow();
        }
    }

}
