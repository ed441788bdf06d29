/*
 * Serializes Android SizeF values through bundle-backed encoders and decoders only. Each side
 * reads or writes the SizeF under the key carried by that encoder or decoder. Any other encoder or
 * decoder type gets an IllegalArgumentException whose message names the descriptor's serial name.
 */
package unnamed;

import android.os.Bundle;
import android.util.SizeF;

public final class SizeFSerializer implements ValueSerializer {
    public static final SizeFSerializer INSTANCE = new SizeFSerializer();

    /**
     * A plain descriptor named after the platform class, with no element descriptors, since the
     * value is stored whole in the bundle.
     */
    public static final BasicDescriptor descriptor = Registry.buildDescriptor("android.util.SizeF", new Descriptor[0]);

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        if (!(decoder instanceof BundleDecoder)) {
            String unsupportedDecoderMessage = Registry.unsupportedDecoderMessage(descriptor.serialName, decoder);
            throw new IllegalArgumentException(unsupportedDecoderMessage.toString());
        }
        BundleDecoder bundleDecoder = (BundleDecoder) decoder;
        Bundle bundle = bundleDecoder.bundle;
        String key = bundleDecoder.key;
        Checks.checkParameter(key, "key");
        SizeF size = bundle.getSizeF(key);
        // throwKeyNotFound reports the absent key, and the throw null after it ends the branch, so
        // deserialize never returns null.
        if (size == null) {
            Checks.throwKeyNotFound(key);
            throw null;
        }
        return size;
    }

    @Override
    public final Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object value) {
        SizeF size = (SizeF) value;
        Checks.checkParameter(encoder, "encoder");
        // The encoder and the value are both checked before the encoder type is tested.
        Checks.checkParameter(size, "value");
        if (!(encoder instanceof BundleEncoder)) {
            String unsupportedEncoderMessage = Registry.unsupportedEncoderMessage(encoder, descriptor.serialName);
            throw new IllegalArgumentException(unsupportedEncoderMessage.toString());
        }
        BundleEncoder bundleEncoder = (BundleEncoder) encoder;
        Bundle bundle = bundleEncoder.bundle;
        String key = bundleEncoder.key;
        Checks.checkParameter(key, "key");
        // Writes under the encoder's key, replacing any value the bundle already holds there.
        bundle.putSizeF(key, size);
    }
}
