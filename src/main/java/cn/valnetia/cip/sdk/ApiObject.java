/*
 * Abstract Serializable base class that fixes its own serialVersionUID at 1.
 */
package cn.valnetia.cip.sdk;

import java.io.Serializable;

/**
 * 描述：对象基类（可序列化）
 *
 */
public abstract class ApiObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
