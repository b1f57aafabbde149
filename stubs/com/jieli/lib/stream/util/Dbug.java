/*
 * Stand-in for the JieLi stream library's Dbug (not served by any registry): the library's log
 * switch.
 */
package com.jieli.lib.stream.util;

public class Dbug {
    public static boolean isDebug = true;

    public static void openOrCloseDebug(boolean open) {
        isDebug = open;
    }
}
