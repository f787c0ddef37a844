/*
 * Groups a BaseCertificate with a CaSpec so both travel as one Dto; callers fill and read the two
 * parts through the plain accessors below.
 */
package cn.valnetia.cip.sdk.dto.cert;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.dto.Dto;

import java.util.Map;

public class CertOpsSpec implements Dto {
    /**
     * Certificate part; may hold any BaseCertificate subclass, such as the senior certificate
     * types in this package.
     */
    private BaseCertificate baseCertificate;
    private CaSpec caSpec;

    @Override
    public Map<String, String> getMapParam(String namespace) {
        return null;
    }

    @Override
    public void check() throws ApiRuleException {

    }

    public BaseCertificate getBaseCertificate() {
        return baseCertificate;
    }

    public void setBaseCertificate(BaseCertificate baseCertificate) {
        this.baseCertificate = baseCertificate;
    }

    public CaSpec getCaSpec() {
        return caSpec;
    }

    public void setCaSpec(CaSpec caSpec) {
        this.caSpec = caSpec;
    }
}
