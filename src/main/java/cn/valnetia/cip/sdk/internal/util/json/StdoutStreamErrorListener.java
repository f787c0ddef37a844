/*
 * On end, prints the inherited buffer's text to stdout without a trailing newline.
 */
package cn.valnetia.cip.sdk.internal.util.json;

public class StdoutStreamErrorListener extends BufferErrorListener {

	@Override
	public void end() {
		System.out.print(buffer.toString());
	}
}
