/*
 * Exception for failed request-parameter checks; its constructor passes the code and message
 * straight to ApiException.
 */
package cn.valnetia.cip.sdk;

/**
 * 描述：请求参数自定义校验异常
 *
 */
public class ApiRuleException extends ApiException {

    private static final long serialVersionUID = -7787145910600194272L;

    public ApiRuleException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

}
