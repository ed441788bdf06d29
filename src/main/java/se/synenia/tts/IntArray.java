/*
 * Keeps ints in an array that starts at 16 slots and doubles when full, while size counts the
 * slots in use. clear only resets size and keeps the capacity.
 */
package se.synenia.tts;

import java.util.Arrays;

/** A growable list of ints. */
class IntArray {
    private int[] values = new int[16];
    private int size = 0;

    public void add(int value) {
        if (size == values.length) {
            // Adding the 17th value copies the 16 values into a 32-slot array.
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
        }
        return values[index];
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        size = 0;
    }
}
