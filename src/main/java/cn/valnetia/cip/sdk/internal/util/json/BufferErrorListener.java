package cn.valnetia.cip.sdk.internal.util.json;

/**
 * Collects every error in buffer, one line each, from start to end. What end does with the
 * buffer is left to the subclass.
 */
public abstract class BufferErrorListener implements JSONErrorListener {

	protected StringBuffer buffer = new StringBuffer();

	private String input;

	@Override
	public void start(String input) {
		this.input = input;
		buffer.setLength(0);
	}

	/**
	 * Appends "msg at index: ...context..." and a line break, the context being up to 10
	 * characters of the input on each side of index.
	 */
	@Override
	public void error(String msg, int index) {
		buffer.append(msg).append(" at ").append(index);
		if (input != null) {
			int from = Math.max(0, index - 10);
			int to = Math.min(input.length(), index + 10);
			if (from < to) {
				buffer.append(": ...").append(input, from, to).append("...");
			}
		}
		buffer.append('\n');
	}
}
