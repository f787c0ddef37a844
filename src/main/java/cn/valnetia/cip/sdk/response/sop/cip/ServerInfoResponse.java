/*
 * Response wrapper for a server-information call. Its data field holds a Result with the raw
 * server-info JSON text and three String-to-String address maps for http, tcp and agent entries.
 * Setting non-blank text parses it with fastjson into a CipAddress and rebuilds all three maps
 * from it. Setting the maps directly afterwards replaces the parsed ones, and setting the text
 * afterwards replaces any maps set earlier.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.dto.biz.CipAddress;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取服务器的信息返回类
 */
public class ServerInfoResponse extends ApiResponse {
    private static final long serialVersionUID = 10903414701083591L;
    /**
     * Tagged with the key "data"; null until setData is called.
     */
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "ServerInfoResponse{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 5028762976825165626L;
        private String serverInfo;
        /**
         * Filled either by setServerInfo or by setHttpMap; whichever runs last wins. The same rule
         * holds for tcpMap and agentAddressMap.
         */
        private Map<String, String> httpMap;
        private Map<String, String> tcpMap;
        private Map<String, String> agentAddressMap;

        @Override
        public String toString() {
            return "Result{" +
                    "serverInfo='" + serverInfo + '\'' +
                    "httpMap='" + httpMap + '\'' +
                    "tcpMap='" + tcpMap + '\'' +
                    "agentAddressMap='" + agentAddressMap + '\'' +
                    '}';
        }

        public Map<String, String> getHttpMap() {
            return httpMap;
        }

        public void setHttpMap(Map<String, String> httpMap) {
            this.httpMap = httpMap;
        }

        public String getServerInfo() {
            return serverInfo;
        }

        /**
         * Blank text (null, empty or whitespace) is stored and leaves the three maps untouched.
         * Otherwise the JSON is parsed into a CipAddress and each of its three address maps is
         * copied with putAll into a new HashMap, so later changes to these maps stay local to this
         * Result. Each parsed map must be non-null, because HashMap.putAll(null) throws
         * NullPointerException. Malformed JSON makes parseObject throw after serverInfo has
         * already been replaced.
         */
        public void setServerInfo(String serverInfo) {
            this.serverInfo = serverInfo;
            if (StringUtils.isNotBlank(serverInfo)) {
                CipAddress cipAddress = JSONObject.parseObject(serverInfo, CipAddress.class);
                httpMap = new HashMap<>();
                httpMap.putAll(cipAddress.getHttpAddress());
                tcpMap = new HashMap<>();
                tcpMap.putAll(cipAddress.getTcpAddress());
                agentAddressMap = new HashMap<>();
                agentAddressMap.putAll(cipAddress.getAgentAddress());
            }
        }

        public Map<String, String> getTcpMap() {
            return tcpMap;
        }

        public void setTcpMap(Map<String, String> tcpMap) {
            this.tcpMap = tcpMap;
        }

        public Map<String, String> getAgentAddressMap() {
            return agentAddressMap;
        }

        public void setAgentAddressMap(Map<String, String> agentAddressMap) {
            this.agentAddressMap = agentAddressMap;
        }
    }
}
