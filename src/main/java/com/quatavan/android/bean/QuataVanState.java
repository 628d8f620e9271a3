/*
 * An immutable result of an SDK operation: one of three codes plus a message. The constructor is
 * private, so the only way to get an instance is through the success, cancel and error factories.
 * The isX helpers compare the stored code by identity, which is exact for enum constants.
 */
package com.quatavan.android.bean;

public class QuataVanState {
    public static QuataVanState success(String msg) {
        return new QuataVanState(Code.success, msg);
    }
    public static QuataVanState cancel(String msg) {
        return new QuataVanState(Code.cancel, msg);
    }
    public static QuataVanState error(String msg) {
        return new QuataVanState(Code.error, msg);
    }

    public enum Code  {
        success,
        cancel,
        error;
    }

    private final Code code;
    private final String msg;

    /**
     * Both fields are final and are set only here, so a state never changes after it is created.
     * msg may be null if the factory is passed null.
     */
    private QuataVanState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return getCode() == Code.success;
    }

    public boolean isCancel() {
        return getCode() == Code.cancel;
    }

    public boolean isError() {
        return getCode() == Code.error;
    }

    @Override
    public String toString() {
        return "QuataVanState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
