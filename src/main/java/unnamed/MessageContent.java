/*
 * Bundles a body, the content type to send and a serializer; contentTypeToSend goes through px2.r
 * before it is stored.
 */
package unnamed;

public final class MessageContent {
    public final td3 body;
    public final h01 contentType;
    public final j01 serializer;

    public MessageContent(td3 body, h01 contentTypeToSend, j01 serializer) {
        px2.r(contentTypeToSend, "contentTypeToSend");
        this.body = body;
        this.contentType = contentTypeToSend;
        this.serializer = serializer;
    }
}
