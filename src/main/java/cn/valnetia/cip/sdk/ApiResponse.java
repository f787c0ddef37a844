/*
 * Base for all response types: the parsers fill errorCode and msg from the keys code and msg,
 * while body and params carry no ApiField annotation, so parsing never sets them and the caller
 * must.
 */
package cn.valnetia.cip.sdk;

import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import java.util.Map;

/**
 * 描述：响应基类
 *
 */
public abstract class ApiResponse extends ApiObject {

    private static final long serialVersionUID = 5014379068811962022L;

    /**
     * 成功时的返回码
     */
    private static final int SUCCESS_CODE = 200;

    /**
     * 返回码
     */
    @ApiField("code")
    private Integer errorCode;

    /**
     * 返回信息
     */
    @ApiField("msg")
    private String msg;

    /**
     * 原始响应内容（不是JSON字段）
     */
    private String body;

    /**
     * 请求的业务参数（不是JSON字段）
     */
    private Map<String, String> params;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Only code 200 is a success. The local rule codes (10006, 10010), any failure code of the
     * server and a missing code are all failures.
     */
    public boolean isSuccess() {
        // The null check must come first: comparing a null Integer with an int would unbox it and
        // throw NullPointerException.
        return errorCode != null && errorCode == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        // Only the code and message are printed; the raw body and request parameters are left out.
        return "ApiResponse{" +
                "errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                '}';
    }
}
