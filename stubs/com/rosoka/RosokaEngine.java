// Stand-in for the Rosoka SDK's extraction engine, which can't be had here: its result is a small
// document with the word count of the text it is given.
package com.rosoka;

import java.util.StringTokenizer;

public class RosokaEngine {

    public RosokaEngine(String rosokaHomePathname) {
    }

    public String process(String text) {
        return "<document words=\"" + new StringTokenizer(text).countTokens() + "\"/>\n";
    }
}
