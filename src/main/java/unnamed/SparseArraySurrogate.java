/*
 * A serializable pair of parallel key and value lists, with a generated descriptor that names the
 * two elements.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Serializable
@SuppressLint("UnsafeOptInUsageError")
public final class SparseArraySurrogate<T> {
    @NotNull
    public static final SparseArraySurrogateCompanion Companion = new SparseArraySurrogateCompanion();
    /**
     * Element serializers in descriptor order: keys gets a lazily created one, and values has a
     * null slot.
     */
    public static final LazyValue[] childSerializers = {Lazies.lazy(ThreadSafetyMode.PUBLICATION, new SelectorLambda(23)), null};
    public static final GeneratedDescriptor descriptor;

    public final List keys;

    public final List values;

    static {
        GeneratedDescriptor generatedDescriptor = new GeneratedDescriptor("androidx.savedstate.serialization.serializers.SparseArraySerializer.SparseArraySurrogate", null, 2);
        generatedDescriptor.addElement("keys", false);
        generatedDescriptor.addElement("values", false);
        descriptor = generatedDescriptor;
    }

    /**
     * Deserialization constructor: seen is a bitmask of fields read, bit 0 for keys and bit 1 for
     * values; e.g. seen 1 lacks values and throws.
     */
    public SparseArraySurrogate(List keys, int seen, List values) {
        // Both fields must have been read.
        if (3 != (seen & 3)) {
            SerializationErrors.throwMissingFields(seen, 3, descriptor);
            throw null;
        }
        this.keys = keys;
        this.values = values;
    }

    /**
     * Direct constructor for callers that already have both lists, so no field check runs.
     */
    public SparseArraySurrogate(ArrayList keys, ArrayList values) {
        this.keys = keys;
        this.values = values;
    }
}
