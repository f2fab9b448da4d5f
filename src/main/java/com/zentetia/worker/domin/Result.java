package com.zentetia.worker.domin;

/**
 * The envelope of every server reply: {"success":…,"msg":…,"data":…}. Only the flag and the
 * message are kept here; "data" is parsed separately by JsonParse for each operation.
 */
public class Result {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
