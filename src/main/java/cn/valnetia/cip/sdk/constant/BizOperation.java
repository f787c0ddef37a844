/*
 * Enumerates certificate business operations; each constant holds a fixed Chinese label, set once
 * in the constructor and returned unchanged by getOperationCode.
 */
package cn.valnetia.cip.sdk.constant;

/**
 * 描述：业务操作类型描述
 *
 */
public enum BizOperation {

    OP_ISSUE("签发证书"),
    OP_POSTPONE("证书延期"),
    OP_UPDATE("更新证书"),
    OP_REVOKE("注销证书"),
    OP_REISSUE("重发证书"),
    OP_RECOVER("密钥恢复"),
    OP_UNFREEZE("证书解冻"),
    OP_FREEZE("证书冻结");

    private String operationCode;

    BizOperation(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getOperationCode() {
        return operationCode;
    }
}
