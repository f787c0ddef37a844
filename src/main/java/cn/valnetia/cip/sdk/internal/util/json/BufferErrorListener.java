package cn.valnetia.cip.sdk.internal.util.json;

/**
 * Collects every error in buffer, one line each, from start to end. What end does with the
 * buffer is left to the subclass.
 */
public abstract class BufferErrorListener implements JSONErrorListener {

	protected StringBuffer buffer = new StringBuffer();

	@Override
	public void start(String input) {
		buffer.setLength(0);
	}

	@Override
	public void error(String msg, int index) {
		buffer.append(msg).append(" at ").append(index).append('\n');
	}
}
