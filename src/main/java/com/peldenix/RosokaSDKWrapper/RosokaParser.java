/*
 * Wraps one Rosoka engine built from a home path and runs whole files through it, text in and text
 * out.
 */
package com.peldenix.RosokaSDKWrapper;

import com.rosoka.RosokaEngine;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * RosokaParser is the shell around Rosoka's SDK engine.
 */
public class RosokaParser {

    private RosokaEngine engine;

    RosokaParser(String rosokaHomePathname) {
        engine = new RosokaEngine(rosokaHomePathname);
    }

    /**
     * Has the engine process the input file's text and writes its result to the output file.
     */
    public void processFile(String fileToProcessPathname, String rosokaOutputFilePathname) throws Exception {
        String text = Files.readString(Paths.get(fileToProcessPathname));
        // Writing starts only after process returns, so a read or engine failure leaves the output
        // file untouched.
        Files.writeString(Paths.get(rosokaOutputFilePathname), engine.process(text));
    }
}
