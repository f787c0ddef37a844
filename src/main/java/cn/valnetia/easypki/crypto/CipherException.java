package cn.valnetia.easypki.crypto;

public class CipherException extends Exception {

    private Throwable cause = null;

    /**
     * 系统内定义，含有原始异常的构造方法。
     *
     * @param message 异常消息
     * @param cause   原始异常
     */
    public CipherException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    /**
     * 系统内定义，含有异常消息的构造方法。
     *
     * @param message 异常消息
     */
    public CipherException(String message) {
        super(message);
    }

    /**
     * 获取原始异常，可能为null。
     *
     * @return 原始异常(可能为null)
     */
    public Throwable getCause() {
        return cause;
    }

}
