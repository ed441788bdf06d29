/*
 * Collects bytes and decodes them as text with its owner's charset.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class CharsetByteStream extends ByteArrayOutputStream {
	public final CharsetHolder owner;

	public CharsetByteStream(CharsetHolder owner, int bufferSize) {
		super(bufferSize);
		this.owner = owner;
	}

	@Override
	public final String toString() {
		// drop a trailing carriage return
		int length = 0;
		if (count > 0) {
			// Only one final byte 13 is dropped: with count 3 and bytes "ok\r", length becomes 2;
			// an empty buffer decodes to an empty string.
			length = buf[count-1] == 13 ? count-1 : count;
		}

		String data = null;
		try {
			data = new String(buf, 0, length, owner.charset.name());
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return data;
	}
}
