/*
 * Stand-in for the FH camera SDK's Define (not served by any registry): the result of a device
 * search.
 */
package com.fh.lib;

public class Define {
    public class DevSearch {
        public String devIP;
        public String devName;
        public String port;
        public int isAlive;
    }
}
