/*
 * Growable char buffer. append pre-increments length and writes at the new index, while appendText
 * adds at index length; toString copies length + 1 chars in mode 0 and length chars otherwise.
 */
package unnamed;

import java.util.Arrays;

public final class TextBuffer {
    /**
     * Starts null and must be assigned before any append, which reads its length.
     */
    public char[] buffer;
    public int length;
    public final int mode;

    public TextBuffer(int mode) {
        this.mode = mode;
    }

    public void append(char c) {
        int i = ++this.length;
        char[] buffer = this.buffer;
        // When the new index reaches capacity the array grows to 2n + 1, e.g. size 4 at length 3
        // gives index 4 and a new size of 9.
        if (buffer.length <= i) {
            char[] cArr = new char[buffer.length * 2 + 1];
            System.arraycopy(buffer, 0, cArr, 0, buffer.length);
            this.buffer = cArr;
        }
        this.buffer[this.length] = c;
    }

    public void ensureCapacity(int i, int i2) {
        int i3 = i + i2;
        if (this.buffer.length <= i3) {
            int doubled = i * 2;
            // The new size is the larger of twice the current length and the needed total, e.g.
            // length 10 plus 15 needs 25, above 20, so 25.
            char[] copyOf = Arrays.copyOf(this.buffer, i3 < doubled ? doubled : i3);
            Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(...)");
            this.buffer = copyOf;
        }
    }

    public void appendText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        int length = text.length();
        if (length == 0) {
            return;
        }
        ensureCapacity(this.length, length);
        char[] cArr = this.buffer;
        int i = this.length;
        text.getChars(0, text.length(), cArr, i);
        this.length = i + length;
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 0:
                return new String(this.buffer, 0, this.length + 1);
            default:
                return new String(this.buffer, 0, this.length);
        }
    }
}
