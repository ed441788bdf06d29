/*
 * Splits callable members by whether their kind is real: DECLARED accepts real members, and
 * INHERITED accepts the rest.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public enum MemberKindFilter {
    DECLARED,
    INHERITED;

    public final boolean accept(@NotNull CallableMember member) {
        Checks.checkParameter(member, "member");
        return member.getKind().isReal() == (this == DECLARED);
    }
}
