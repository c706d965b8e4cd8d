/*
 * An immutable pair of an int code and its message. Its only output is toString, for example
 * CommonError{code=1, msg='x'}.
 */
package cc.selvozo.common.referral;

/**
 * An error code with its message.
 */
public class CommonError {

    private final int code;
    private final String msg;

    public CommonError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CommonError{code=" + code + ", msg='" + msg + "'}";
    }
}
