/* Stand-in for the R2 publisher SDK (not served here): an error, read as its code and message. */
package com.r2games.sdk.entity;

public class R2Error {
    private final int code;
    private final String message;

    public R2Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
