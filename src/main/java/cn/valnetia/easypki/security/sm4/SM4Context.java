/*
 * Holds three public mutable fields whose defaults the constructor sets: mode 1, a 32-element long
 * array, and padding switched on.
 */
package cn.valnetia.easypki.security.sm4;

public class SM4Context {
	public int mode;
    public long[] sk;
    public boolean isPadding;

    public SM4Context()
    {
        this.mode = 1;
        this.sk = new long[32];
        this.isPadding = true;
    }
}
