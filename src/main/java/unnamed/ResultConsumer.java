/*
 * Forwards a received value to its target: mode 0 treats it as a Throwable and reports it as an
 * error, and any other mode stores it in the target's value field.
 */
package unnamed;

public final class ResultConsumer implements ValueConsumer {
	public final int mode;
	public final ErrorSink2 target;

	public ResultConsumer(ErrorSink2 target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		switch (this.mode) {
			case 0: {
				Throwable e = (Throwable) value;
				this.target.onError(e);
				break;
			}
			default: {
				this.target.value = value;
				break;
			}
		}
	}
}
