/*
 * Stand-in for the HiSilicon camera library's Common (not served by any registry): the outcome
 * of a camera command.
 */
package com.hisilicon.cameralib.utils;

public class Common {
    public static class Result {
        /** 0 = done, otherwise the camera's error code; -1 = no answer. */
        public final int returnValue;

        public Result(int returnValue) {
            this.returnValue = returnValue;
        }
    }
}
