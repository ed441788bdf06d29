/*
 * Builds protocol buffer messages by kind and parses one length-prefixed message from a byte
 * stream. parseFrom reads the varint size prefix, wraps the remaining stream with that size in a
 * CodedInput, and lets create construct the message for this factory's kind. It then checks the
 * end tag and required fields before returning the message. Any failure, checked or not, leaves
 * parseFrom unwrapped through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 按消息种类创建消息，并解析带长度前缀的消息。
 */
public final class MessageParserFactory implements ParserFactory {
    /**
     * Selects which message class create builds. It is fixed at construction.
     */
    public final int kind;

    static {
        // 确保扩展注册表类已加载
        int ignored = ExtensionRegistry.loadMarker;
    }

    public MessageParserFactory(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(final CodedInput input, ExtensionRegistry extensionRegistry) {
        // Kinds 0 to 27 map to their own message class, and any other value builds
        // ProtoMessageDefault. Some classes take the extension registry and some do not.
        switch (this.kind) {
            case 0:
                return new ProtoMessage0(input);
            case 1:
                return new ProtoMessage1(input);
            case 2:
                return new ProtoMessage2(input, extensionRegistry);
            case 3:
                return new ProtoMessage3(input, extensionRegistry);
            case 4:
                return new ProtoMessage4(input);
            case 5:
                return new ProtoMessage5(input, extensionRegistry);
            case 6:
                return new ProtoMessage6(input, extensionRegistry);
            case 7:
                return new ProtoMessage7(input, extensionRegistry);
            case 8:
                return new ProtoMessage8(input, extensionRegistry);
            case 9:
                return new ProtoMessage9(input, extensionRegistry);
            case 10:
                return new ProtoMessage10(input, extensionRegistry);
            case 11:
                return new ProtoMessage11(input, extensionRegistry);
            case 12:
                return new ProtoMessage12(input, extensionRegistry);
            case 13:
                return new ProtoMessage13(input, extensionRegistry);
            case 14:
                return new ProtoMessage14(input, extensionRegistry);
            case 15:
                return new ProtoMessage15(input, extensionRegistry);
            case 16:
                return new ProtoMessage16(input, extensionRegistry);
            case 17:
                return new ProtoMessage17(input, extensionRegistry);
            case 18:
                return new ProtoMessage18(input, extensionRegistry);
            case 19:
                return new ProtoMessage19(input);
            case 20:
                return new ProtoMessage20(input);
            case 21:
                return new ProtoMessage21(input, extensionRegistry);
            case 22:
                return new ProtoMessage22(input, extensionRegistry);
            case 23:
                return new ProtoMessage23(input, extensionRegistry);
            case 24:
                return new ProtoMessage24(input, extensionRegistry);
            case 25:
                return new ProtoMessage25(input, extensionRegistry);
            case 26:
                return new ProtoMessage26(input, extensionRegistry);
            case 27:
                return new ProtoMessage27(input);
            default:
                return new ProtoMessageDefault(input, extensionRegistry);
        }
    }

    public final MessageLite parseFrom(final ByteArrayInputStream in, final ExtensionRegistry extensionRegistry) {
        try {
            int size;
            try {
                // The first prefix byte is read on its own so an empty stream can be told apart
                // from a truncated one.
                final int firstByte = in.read();

                // End of stream before any byte means there is no message, so null is returned
                // instead of an error.
                if (firstByte == -1) {
                    return null;
                }

                size = firstByte;

                // 读取 varint 长度前缀；超出 32 位的字节被读取并丢弃
                if ((size & 0x80) != 0) {
                    // A set high bit means more prefix bytes follow, so only the low seven bits
                    // are kept as the lowest group.
                    size &= 0x7f;

                    int offset = 7;
                    for (; offset < 32; offset += 7) {
                        final int b = in.read();
                        if (b == -1) {
                            // Fail fast when we are missing bytes.

                            throw InvalidProtocolBufferException.truncatedMessage();
                        }

                        // Each further byte adds seven bits at the next offset. For example, bytes
                        // 0xAC 0x02 give 0x2C = 44, then 2 << 7 = 256, so size is 300.
                        size |= (b & 0x7f) << offset;

                        // A clear high bit ends the prefix. Up to four more bytes fit this loop,
                        // at offsets 7, 14, 21 and 28, and bits shifted past bit 31 are lost.
                        if ((b & 0x80) == 0) {
                            break;
                        }
                    }

                    // Offset reaches 32 only when the fifth byte still had its high bit set.
                    if (offset >= 32) {
                        // Up to five more bytes are consumed and discarded so the stream ends up
                        // positioned after the whole varint.
                        for (; offset < 64; offset += 7) {
                            final int b = in.read();
                            if (b == -1) {
                                throw InvalidProtocolBufferException.truncatedMessage();
                            }
                            if ((b & 0x80) == 0) {
                                break;
                            }
                        }
                        // A prefix of ten bytes that still has its continuation bit set is
                        // rejected as malformed.
                        if (offset >= 64) {
                            throw new InvalidProtocolBufferException("CodedInputStream encountered a malformed varint.");
                        }
                    }
                }
            } catch (final IOException e) {
                // Stream read errors surface as the protocol buffer exception type.
                throw new InvalidProtocolBufferException(e.getMessage());
            }

            // Only the bytes after the prefix remain in the stream, and the decoded size goes to
            // the wrapper along with it.
            final FiniteInputStream parser = new FiniteInputStream(in, size);
            final CodedInput coded = new CodedInput(parser);
            final MessageLite message = (MessageLite) this.create(coded, extensionRegistry);
            try {
                // Verifies that the parse ended on tag 0. On failure the partly built message is
                // attached to the exception so callers can inspect it.
                coded.checkLastTag(0);
            } catch (final Exception e) {
                if (e instanceof InvalidProtocolBufferException) {
                    ((InvalidProtocolBufferException) e).unfinishedMessage = message;
                }
                throw e;
            }
            // A message missing required fields is rejected the same way, with the message
            // attached.
            if (message != null && !message.isInitialized()) {
                final Throwable missing = new IncompleteMessageError(9, false);
                final InvalidProtocolBufferException e = new InvalidProtocolBufferException(missing.getMessage());
                e.unfinishedMessage = message;
                throw e;
            }
            return message;
        } catch (final Throwable t) {
            // Rethrows whatever was caught unchanged, including checked exceptions, without
            // declaring them.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased at runtime, so callers need not declare the checked type. The method
     * always throws and never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
