/*
 * Serializable holder for three string-keyed maps of cluster addresses: one for HTTP, one for TCP
 * and one for agent access. The setters and the all-args constructor keep the caller's map
 * reference, so later changes to that map show through here.
 */
package cn.valnetia.cip.sdk.dto.biz;

import java.io.Serializable;
import java.util.Map;

/**
 * 描述：cip集群地址类
 *
 */
public class CipAddress implements Serializable {


    private static final long serialVersionUID = 8216697017185347856L;


    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    /**
     * HTTP协议请求地址
     */
    private Map<String, String> httpAddress;
    /**
     * TCP协议请求地址
     */
    private Map<String, String> tcpAddress;
    /**
     * 代理请求地址
     */
    private Map<String, String> agentAddress;

    public Map<String, String> getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(Map<String, String> httpAddress) {
        this.httpAddress = httpAddress;
    }

    public Map<String, String> getTcpAddress() {
        return tcpAddress;
    }

    public void setTcpAddress(Map<String, String> tcpAddress) {
        this.tcpAddress = tcpAddress;
    }

    public Map<String, String> getAgentAddress() {
        return agentAddress;
    }

    public void setAgentAddress(Map<String, String> agentAddress) {
        this.agentAddress = agentAddress;
    }

    /**
     * Leaves all three maps null, so each getter returns null until its setter is called.
     */
    public CipAddress() { }

    /**
     * The argument order is HTTP, TCP, agent; all three share one type, so swapped arguments
     * compile but route addresses to the wrong protocol.
     */
    public CipAddress(Map<String, String> httpAddress, Map<String, String> tcpAddress, Map<String, String> agentAddress) {
        this.httpAddress = httpAddress;
        this.tcpAddress = tcpAddress;
        this.agentAddress = agentAddress;
    }

    /**
     * Null maps print as the text null instead of failing.
     */
    @Override
    public String toString() {
        return "CipAddress{" +
                "httpAddress=" + httpAddress +
                ", tcpAddress=" + tcpAddress +
                ", agentAddress=" + agentAddress +
                '}';
    }
}
