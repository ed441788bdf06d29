/*
 * Holds a count, a limit, an enabled flag, and two supported content type strings.
 */
package unnamed;

public final class ContentTypeSettings {

	public int count;
	public int limit;
	public boolean enabled;
	public static final String[] supportedContentTypes;
	
	static {
		supportedContentTypes = new String[] {
			"application/json",
			"text/plain"
		};
	}
}
