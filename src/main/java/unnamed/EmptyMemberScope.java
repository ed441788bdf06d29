/*
 * A member lookup that never contains anything: every name set is empty, classifier and variable
 * lookups return null, and function lookup returns an empty list.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

/**
 * Shared through INSTANCE, since it holds no state.
 */
public final class EmptyMemberScope implements MemberLookup {
    public static final EmptyMemberScope INSTANCE = new EmptyMemberScope();

    @Override
    public final Set getClassifierNames() {
        return NoElementsSet.INSTANCE;
    }

    @Override
    public final ClassifierEntry getContributedClassifier(MemberName name) {
        // The name is checked even though it does not affect the answer.
        Checks.checkParameter(name, "name");
        return null;
    }

    @Override
    public final Collection getContributedFunctions(MemberName name) {
        Checks.checkParameter(name, "name");
        return NoElementsList.INSTANCE;
    }

    @Override
    public final VariableEntry getContributedVariable(MemberName name) {
        Checks.checkParameter(name, "name");
        return null;
    }

    @Override
    public final Set getFunctionNames() {
        return NoElementsSet.INSTANCE;
    }

    @Override
    public final Set getVariableNames() {
        return NoElementsSet.INSTANCE;
    }
}
