/*
 * Parse callbacks: start gets the input, error a message and index, end closes.
 */
package cn.valnetia.cip.sdk.internal.util.json;

public interface JSONErrorListener {

	void start(String input);

	void error(String msg, int index);
	
	void end();
}
