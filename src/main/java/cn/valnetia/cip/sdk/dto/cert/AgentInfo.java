/*
 * Turns agent details into request parameters under two naming schemes and validates the formatted
 * fields. getMapParam builds keys from a caller-given prefix plus the field name. getMapParamDto
 * uses a fixed agentDto prefix with different key names. Both skip null or empty fields, so an
 * agent with nothing set yields an empty map. check validates only the id number, phone and email,
 * and only when each is present.
 */
package cn.valnetia.cip.sdk.dto.cert;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.dto.Dto;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;

import java.util.HashMap;
import java.util.Map;

public class AgentInfo implements Dto {

    /**  代理人姓名 */
    private String agentName;
    /**  代理人证件号 */
    private String agentId;
    /**  代理人手机号码 */
    private String agentPhone;
    /**  代理人邮箱 */
    private String agentEmail;
    /**  代理人注释 */
    private String note;

    /**
     * The prefix is joined to the field name with no separator added; for example, param "agent."
     * with agentName "A" gives agent.agentName=A.
     */
    @Override
    public Map<String, String> getMapParam(String param) {
        Map<String, String> txtParams = new HashMap<>();
        if (agentName != null && !agentName.isEmpty()) {
            txtParams.put(param+"agentName", agentName);
        }
        if (agentId != null && !agentId.isEmpty()) {
            txtParams.put(param+"agentId", agentId);
        }
        if (agentPhone != null && !agentPhone.isEmpty()) {
            txtParams.put(param+"agentPhone", agentPhone);
        }
        if (agentEmail != null && !agentEmail.isEmpty()) {
            txtParams.put(param+"agentEmail", agentEmail);
        }
        if (note != null && !note.isEmpty()) {
            txtParams.put(param+"note", note);
        }
        return txtParams;
    }

    /**
     * Ignores any prefix and renames keys: agentId becomes agentDto.identifier and agentName
     * becomes agentDto.name, while phone, email and note keep their names under agentDto.
     */
    public Map<String, String> getMapParamDto() {
        Map<String, String> txtParams = new HashMap<>();
        if (agentName != null && !agentName.isEmpty()) {
            txtParams.put("agentDto.name", agentName);
        }
        if (agentId != null && !agentId.isEmpty()) {
            txtParams.put("agentDto.identifier", agentId);
        }
        if (agentPhone != null && !agentPhone.isEmpty()) {
            txtParams.put("agentDto.phone", agentPhone);
        }
        if (agentEmail != null && !agentEmail.isEmpty()) {
            txtParams.put("agentDto.email", agentEmail);
        }
        if (note != null && !note.isEmpty()) {
            txtParams.put("agentDto.note", note);
        }
        return txtParams;
    }

    /**
     * Empty fields are skipped, so a blank agent passes, and name and note are never validated.
     * Checks run in order, and the first helper that throws stops the checks after it.
     */
    @Override
    public void check() throws ApiRuleException {
        if(agentId!= null && !agentId.isEmpty()) {
            RequestCheckUtils.checkIdNumber(agentId, "agentId");
        }
        if(agentPhone != null && !agentPhone.isEmpty()) {
            RequestCheckUtils.checkPhone(agentPhone, "agentPhone");
        }
        if(agentEmail != null && !agentEmail.isEmpty()) {
            RequestCheckUtils.checkEmail(agentEmail, "agentEmail");
        }
    }


    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentPhone() {
        return agentPhone;
    }

    public void setAgentPhone(String agentPhone) {
        this.agentPhone = agentPhone;
    }

    public String getAgentEmail() {
        return agentEmail;
    }

    public void setAgentEmail(String agentEmail) {
        this.agentEmail = agentEmail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
