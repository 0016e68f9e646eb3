/*
 * Holds one process-wide RosokaParser and hands out asynchronous sessions that share it.
 * initializeRosoka must run before getRosokaInstance or createRosokaAsyncSession, which otherwise
 * throw NullPointerException.
 */
package com.peldenix.RosokaSDKWrapper;

import com.rosoka.RosokaProperties.RProps;

public class NativeWrapper {

    static public void initializeRosoka(String rosokaHomePathname) throws Exception {
        // Only the first call builds the parser and sets the core bundle path; later calls with
        // another home path change nothing.
        if ( INSTANCE == null ) {
            INSTANCE = new RosokaParser(rosokaHomePathname);
            RProps.setLxCoreBundle(rosokaHomePathname + "\\LxBase\\core");
        }
    }

    static public RosokaParser getRosokaInstance() throws Exception {
        if ( INSTANCE == null )
            throw new NullPointerException("instance is not initialized");
        return INSTANCE;
    }

    static public RosokaAsyncSession createRosokaAsyncSession(int threadsCount) throws Exception {
        // Each call makes a new session with its own pool of threadsCount threads, all using the
        // one shared parser.
        return new RosokaAsyncSession(getRosokaInstance(), threadsCount);
    }


    private static RosokaParser INSTANCE = null;

    // Completion callback whose handlers are implemented in native code
    class NativeCompletionCallback implements RosokaAsyncSession.CompletionCallback {
        public native void onSuccess(String outputPathname);
        public native void onFailed(String outputPathname, String errorMessage);
    }



}
