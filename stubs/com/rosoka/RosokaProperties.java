// Stand-in for the Rosoka SDK, which can't be had here: it only keeps the core bundle path.
package com.rosoka;

public class RosokaProperties {

    static public class RProps {

        static private String lxCoreBundle;

        static public void setLxCoreBundle(String lxCoreBundlePathname) {
            lxCoreBundle = lxCoreBundlePathname;
        }
    }
}
