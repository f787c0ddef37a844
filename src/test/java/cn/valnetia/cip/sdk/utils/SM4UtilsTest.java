package cn.valnetia.cip.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SM4UtilsTest {

    @Test
    public void keyGeneratedAgainFromThePasswordDecrypts() throws Exception {
        String sealed = SM4Utils.encrypt("hello", SM4Utils.generateKey("secret"));
        assertEquals("hello", SM4Utils.decrypt(sealed, SM4Utils.generateKey("secret")));
    }
}
