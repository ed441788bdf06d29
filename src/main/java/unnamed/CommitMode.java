/*
 * Three commit modes, declared in order IMMEDIATE, BOUNDARY, then END.
 */
package unnamed;

public enum CommitMode {
    IMMEDIATE,
    BOUNDARY,
    END
}
