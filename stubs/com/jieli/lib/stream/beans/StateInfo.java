/*
 * Stand-in for the JieLi stream library's StateInfo (not served by any registry): one status the
 * device reports, by command code, with its values.
 */
package com.jieli.lib.stream.beans;

import java.io.Serializable;

public class StateInfo implements Serializable {
    private final String cmdNumber;
    private final String[] param;

    public StateInfo(String cmdNumber, String[] param) {
        this.cmdNumber = cmdNumber;
        this.param = param;
    }

    public String getCmdNumber() {
        return cmdNumber;
    }

    public String[] getParam() {
        return param;
    }
}
