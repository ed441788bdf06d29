package se.synenia.media.reader.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** Small helpers for mapping and filtering lists and arrays. */
public final class ArrayUtils {

    public interface Converter<A, B> {
        B convert(A a);
    }

    public interface Predicate<A> {
        boolean test(A a);
    }

    private ArrayUtils() {}

    public static <A, B> List<B> convert(Collection<A> items, Converter<A, B> converter) {
        List<B> result = new ArrayList<>(items.size());
        for (A item : items) {
            result.add(converter.convert(item));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <A, B> B[] convert(A[] items, Class<B> type, Converter<A, B> converter) {
        B[] result = (B[]) Array.newInstance(type, items.length);
        for (int i = 0; i < items.length; i++) {
            result[i] = converter.convert(items[i]);
        }
        return result;
    }

    public static <A> List<A> select(Collection<A> items, Predicate<A> predicate) {
        List<A> result = new ArrayList<>();
        for (A item : items) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <A> void removeAll(Collection<A> items, Predicate<A> predicate) {
        for (Iterator<A> it = items.iterator(); it.hasNext(); ) {
            if (predicate.test(it.next())) {
                it.remove();
            }
        }
    }

    public static <A> int indexOf(List<A> items, Predicate<A> predicate) {
        for (int i = 0; i < items.size(); i++) {
            if (predicate.test(items.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
