/*
 * Three severity levels whose entries list is built once from values() and shared.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public enum DiagnosticSeverity {
	WARNING,
	ERROR,
	HIDDEN;

	private static final EnumEntryList $ENTRIES = EnumUtils.entriesOf(values());

	@NotNull
	public static EnumEntryList getEntries() {
		return $ENTRIES;
	}
}
