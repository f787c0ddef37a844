/*
 * Checked exception for client errors, which carries either a message with an optional cause or a
 * numeric error code with its text.
 */
package cn.valnetia.cip.sdk;

/**
 * 描述：客户端异常
 *
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = -238091758285157331L;

    /**
     * 错误码
     */
    private int errCode;

    /**
     * 错误信息
     */
    private String errMsg;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message passed to Exception is "errCode:errMsg", so getMessage carries both.
     */
    public ApiException(int errCode, String errMsg) {
        super(errCode + ":" + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * This is 0 when one of the two message-only constructors was used, and errMsg is then null.
     */
    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
