/*
 * Carries CA-side certificate settings (a P10 value, a duration string and a userOldKey flag) and
 * flattens them into keys under certOpsSpec.caSpec. The param argument is ignored, so the keys
 * stay fixed whatever prefix the caller passes.
 */
package cn.valnetia.cip.sdk.dto.cert;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.dto.Dto;

import java.util.HashMap;
import java.util.Map;

public class CaSpec implements Dto {

    private static final long serialVersionUID = -6607952610011699554L;

    private String p10;
    private String duration;
    /**
     * Must stay non-null, because getMapParam calls toString on it without a check.
     */
    private Boolean userOldKey = true;

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Boolean getUserOldKey() {
        return userOldKey;
    }

    public void setUserOldKey(Boolean userOldKey) {
        this.userOldKey = userOldKey;
    }

    @Override
    public Map<String, String> getMapParam(String param) {
        Map<String, String> txtParams = new HashMap<>();

        if (p10 != null && !p10.isEmpty()) {
            txtParams.put("certOpsSpec.caSpec.p10", p10);
        }
        if (duration != null && !duration.isEmpty()) {
            txtParams.put("certOpsSpec.caSpec.duration", duration);
        }
        // Unlike p10 and duration, this key is always present; by default it gives
        // certOpsSpec.caSpec.userOldKey=true.
        txtParams.put("certOpsSpec.caSpec.userOldKey", userOldKey.toString());
        return txtParams;
    }

    /**
     * Performs no validation, so every combination passes, including an empty p10 or duration.
     */
    @Override
    public void check() throws ApiRuleException {

    }
}
