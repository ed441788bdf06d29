/*
 * Combines two unrelated kinds of logic behind one mode-tagged class: static routines that decide
 * subtyping and type equality, and instance callbacks whose behavior is picked by the mode field.
 * The static checks run through a pl0 context, taken from TypeCheckerState.c wherever a state is
 * passed. isSubtypeOf is the entry point: it tries a fast verdict first, then reachability and
 * nullability tests, and finally compares type arguments through collectSupertypes,
 * filterSupertypes and capturedArgumentsMatch, which call back into isSubtypeOf and isEqualType.
 * Those walks share the state's deque g and visited set h, which are prepared with state.b() and
 * released with state.a(), and the argument depth counter state.f. The instance methods map
 * media-session state into a snapshot, hook handlers into an HTTP client pipeline, supply display
 * density or an executor, and turn API transfer objects into domain models.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.joda.time.LocalDate;

import se.synenia.media.reader.base.generic.extension.LongExtKt;
import se.synenia.prenly.domain.model.AppConfigFavorites;
import se.synenia.prenly.domain.model.Audio;
import se.synenia.prenly.domain.model.IssueCollectionResult;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.PodcastStartPageEpisode;
import se.synenia.prenly.domain.model.archive.ArchiveSearchEntry;
import se.synenia.prenly.domain.model.archive.ArchiveSearchResult;
import se.synenia.prenly.domain.model.archive.ReplicaPageBox;
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType;
import se.synenia.prenly.domain.model.archive.SearchArticle;
import se.synenia.prenly.domain.model.archive.SearchIssue;
import se.synenia.prenly.domain.model.archive.SearchReplica;
import se.synenia.prenly.domain.model.archive.SearchSection;
import se.synenia.prenly.domain.model.archive.SearchTitle;
import se.synenia.prenly.domain.reporting.model.AnalyticsSettings;
import se.synenia.prenly.domain.reporting.model.Statistics;
import se.synenia.prenlyapi.api.model.ArchiveSearchEntryTO;
import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.AudioTO;
import se.synenia.prenlyapi.api.model.HitBoxTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueTO;
import se.synenia.prenlyapi.api.model.MediaTO;
import se.synenia.prenlyapi.api.model.PodcastEpisodeTO;
import se.synenia.prenlyapi.api.model.PodcastStartPageEpisodeResultTO;
import se.synenia.prenlyapi.api.model.PodcastStartPageEpisodeTO;
import se.synenia.prenlyapi.api.model.SearchArticleTO;
import se.synenia.prenlyapi.api.model.SearchIssueTO;
import se.synenia.prenlyapi.api.model.SearchReplicaTO;
import se.synenia.prenlyapi.api.model.SearchSectionTO;
import se.synenia.prenlyapi.api.model.SearchTitleTO;

/**
 * One class serves ten callback interfaces, and several of them switch on mode. Calling a method
 * on an instance built for another interface's mode reaches that method's default branch. For
 * example, MODE_7.apply(Object) treats its argument as an ArchiveSearchResultTO.
 */
public final class ModeDispatcher implements VisibilityHandler, ClientInstaller, ConfigConsumer, DensityProvider, MemberProvider, Converter, StateMerger, Mapper, ExecutorProvider, Marker {

    /**
     * Selects the branch in convert, install, toString and apply(Object). Modes with no case of
     * their own in a method take that method's default branch.
     */
    public final int mode;

    public ModeDispatcher(int i) {
        mode = i;
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping it. The inferred type parameter
     * lets the compiler accept a checked exception without a throws clause, and the declared
     * RuntimeException return type lets callers write "throw sneakyThrow(t)" so the compiler sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Shared instances, one per mode from 0 to 29, so callers need not allocate one per use. The
     * static type-checking code passes MODE_1 into each of its recursive isSubtypeOf calls.
     */
    public static final ModeDispatcher MODE_0 = new ModeDispatcher(0);

    public static final ModeDispatcher MODE_1 = new ModeDispatcher(1);

    public static final ModeDispatcher MODE_2 = new ModeDispatcher(2);

    public static final ModeDispatcher MODE_3 = new ModeDispatcher(3);

    public static final ModeDispatcher MODE_4 = new ModeDispatcher(4);

    public static final ModeDispatcher MODE_5 = new ModeDispatcher(5);

    public static final ModeDispatcher MODE_6 = new ModeDispatcher(6);

    public static final ModeDispatcher MODE_7 = new ModeDispatcher(7);

    public static final ModeDispatcher MODE_8 = new ModeDispatcher(8);

    public static final ModeDispatcher MODE_9 = new ModeDispatcher(9);

    public static final ModeDispatcher MODE_10 = new ModeDispatcher(10);

    public static final ModeDispatcher MODE_11 = new ModeDispatcher(11);

    public static final ModeDispatcher MODE_12 = new ModeDispatcher(12);

    public static final ModeDispatcher MODE_13 = new ModeDispatcher(13);

    public static final ModeDispatcher MODE_14 = new ModeDispatcher(14);

    public static final ModeDispatcher MODE_15 = new ModeDispatcher(15);

    public static final ModeDispatcher MODE_16 = new ModeDispatcher(16);

    public static final ModeDispatcher MODE_17 = new ModeDispatcher(17);

    public static final ModeDispatcher MODE_18 = new ModeDispatcher(18);

    public static final ModeDispatcher MODE_19 = new ModeDispatcher(19);

    public static final ModeDispatcher MODE_20 = new ModeDispatcher(20);

    public static final ModeDispatcher MODE_21 = new ModeDispatcher(21);

    public static final ModeDispatcher MODE_22 = new ModeDispatcher(22);

    public static final ModeDispatcher MODE_23 = new ModeDispatcher(23);

    public static final ModeDispatcher MODE_24 = new ModeDispatcher(24);

    public static final ModeDispatcher MODE_25 = new ModeDispatcher(25);

    public static final ModeDispatcher MODE_26 = new ModeDispatcher(26);

    public static final ModeDispatcher MODE_27 = new ModeDispatcher(27);

    public static final ModeDispatcher MODE_28 = new ModeDispatcher(28);

    public static final ModeDispatcher MODE_29 = new ModeDispatcher(29);

    /**
     * True when context.N accepts the type directly. If it does not, a pf0 still counts when the
     * projection reached through k and o is not an m0 projection and N accepts the U bound of that
     * projection's type. Any other type gives false.
     */
    public static final boolean isDefinitelyNotNull(pl0 context, n36 type) {
        if (!context.N(type)) {
            if (type instanceof pf0) {
                su6 projection = context.o(context.k((pf0) type));
                if (!context.m0(projection) && context.N(context.U(context.P(projection)))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Scans the arguments that context.z returns for the type and stops at the first one that
     * either has the same constructor (o0) as otherType (V) or, when checkSubtype is set, has
     * otherType as a subtype.
     */
    public static final boolean hasMatchingArgument(pl0 context, TypeCheckerState state, n36 type, n36 otherType, boolean checkSubtype) {
        Iterable arguments = (Iterable) context.z(type);
        // A collection known to be empty skips the loop and gives false. Iterables that are not
        // Collections are always walked.
        if (!(arguments instanceof Collection) || !((Collection) arguments).isEmpty()) {
            for (id3 argument : (Iterable<id3>) arguments) {
                // The subtype test runs only when the constructors differ and checkSubtype is
                // true. Because of the && short-circuit, a constructor match alone returns true
                // without calling isSubtypeOf.
                if (!Intrinsics.k(context.o0(argument), context.V(otherType))
                        && (!checkSubtype || !isSubtypeOf(MODE_1, state, otherType, argument))) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the supertypes of baseType and collects every one whose constructor matches
     * constructor (h0), in the captured form used for subtyping. A match ends the walk along that
     * branch, so for a chain A : B : C where both B and C match, only B is collected. When the
     * guards below fail, the result is dq1.k.
     */
    public static List collectSupertypes(TypeCheckerState state, n36 baseType, rt6 constructor) {
        b11 nonePolicy = nt6.m;
        pl0 context = state.c;
        context.A0(baseType, constructor);
        // The walk runs only when constructor satisfies p, or when baseType does not satisfy m.
        if (context.p(constructor) || !context.m(baseType)) {
            if (!context.v0(constructor)) {
                i66 result = new i66();
                // state.b() must come before reading g and h. The non-null checks that follow rely
                // on it having filled them.
                state.b();
                ArrayDeque deque = state.g;
                Intrinsics.o(deque);
                j66 visited = state.h;
                Intrinsics.o(visited);
                deque.push(baseType);
                // Breadth-first walk over the supertypes, collecting those with the wanted constructor
                while (!deque.isEmpty()) {
                    // Guards against an unbounded hierarchy. Once the visited set's counter l
                    // exceeds 1000, the method throws IllegalStateException and lists every
                    // visited type in the message.
                    if (visited.l > 1000) {
                        throw new IllegalStateException(("Too many supertypes for type: " + baseType + ". Supertypes = "
                                + CollectionsKt.G0(visited, null, null, null, null, 63)).toString());
                    }
                    n36 current = (n36) deque.pop();
                    Intrinsics.q(current, "current");
                    // A type already in the visited set is popped and dropped, so shared ancestors
                    // in a diamond hierarchy are expanded once.
                    if (visited.add(current)) {
                        // Capturing may produce no new type. In that case the uncaptured type
                        // itself is what gets tested and collected.
                        n36 captured = context.b(current, CaptureStatus.FOR_SUBTYPING);
                        if (captured == null) {
                            captured = current;
                        }
                        b11 policy;
                        // Three cases pick how to continue past this type: a match is collected
                        // and not expanded; a type with zero arguments is expanded with nt6.l; any
                        // other type asks context.F for the policy to use.
                        if (context.h0(context.V(captured), constructor)) {
                            result.add(captured);
                            policy = nonePolicy;
                        } else if (context.c(captured) == 0) {
                            policy = nt6.l;
                        } else {
                            policy = context.F(captured);
                        }
                        // The policy nt6.m is treated as "do not expand", the same as having no
                        // policy at all.
                        if (policy.equals(nonePolicy)) {
                            policy = null;
                        }
                        if (policy == null) {
                            continue;
                        }
                        // Supertypes come from the constructor of the uncaptured current type.
                        // Each one is mapped through the chosen policy before it is queued.
                        for (id3 supertype : (Collection<id3>) context.w(context.V(current))) {
                            deque.add(policy.R(state, supertype));
                        }
                    }
                }
                // Releases the shared deque and visited set so the next walk starts from state.b()
                // again.
                state.a();
                return result;
            }
            // When v0 holds for constructor, no walk is done. The result is a single-element list
            // from h31.V, holding the captured base type (or the base type itself), and only if
            // its own constructor already matches.
            if (context.h0(context.V(baseType), constructor)) {
                l36 captured = context.b(baseType, CaptureStatus.FOR_SUBTYPING);
                return h31.V(captured != null ? captured : baseType);
            }
        }
        return dq1.k;
    }

    /**
     * Narrows the result of collectSupertypes when it holds several candidates. It drops each
     * candidate that has any argument whose type gives a non-null n0. If that would drop every
     * candidate, the unfiltered list is returned. For example, with three candidates of which one
     * is dropped, two come back; if all three would be dropped, all three come back.
     */
    public static List filterSupertypes(TypeCheckerState state, n36 baseType, rt6 constructor) {
        List supertypes = collectSupertypes(state, baseType, constructor);
        pl0 context = state.c;
        // A list of zero or one candidates is returned as collected, without filtering.
        if (supertypes.size() >= 2) {
            ArrayList filtered = new ArrayList<>();
            Iterator iterator = supertypes.iterator();
            candidates: while (iterator.hasNext()) {
                Object next = iterator.next();
                jt6 arguments = context.g((n36) next);
                int count = context.f(arguments);
                for (int i = 0; i < count; i++) {
                    // A single such argument is enough to skip the whole candidate. The labelled
                    // continue moves straight on to the next candidate.
                    if (context.n0(context.P(context.u0(arguments, i))) != null) {
                        continue candidates;
                    }
                }
                filtered.add(next);
            }
            if (!filtered.isEmpty()) {
                return filtered;
            }
        }
        return supertypes;
    }

    /**
     * Decides whether a and b denote the same type. It tries a cheap comparison for plain class
     * types and otherwise falls back to checking subtyping in both directions.
     */
    public static boolean isEqualType(TypeCheckerState state, id3 a, id3 b) {
        Intrinsics.r(a, "a");
        Intrinsics.r(b, "b");
        pl0 context = state.c;
        // The same reference is equal without any context calls.
        if (a != b) {
            // Both types are first passed through state.d and then state.c, the same preparation
            // isSubtypeOf applies, so the comparison sees the forms the subtype check would see.
            if (isSimpleClassType(context, a) && isSimpleClassType(context, b)) {
                ry6 preparedA = state.c(state.d(a));
                ry6 preparedB = state.c(state.d(b));
                l36 lowerA = context.s(preparedA);
                // Different constructors settle the question as not equal, without running a
                // subtype check.
                if (!context.h0(context.o0(preparedA), context.o0(preparedB))) {
                    return false;
                }
                // For argument-free types with the same constructor, equality reduces to q holding
                // on either side, or to both lower bounds agreeing on k0. Types with arguments
                // drop to the two-way subtype check.
                if (context.c(lowerA) == 0) {
                    return context.q(preparedA) || context.q(preparedB)
                            || context.k0(lowerA) == context.k0(context.s(preparedB));
                }
            }
            // Equality is taken as a <: b and b <: a, so each direction may itself walk
            // supertypes.
            ModeDispatcher dispatcher = MODE_1;
            return isSubtypeOf(dispatcher, state, a, b) && isSubtypeOf(dispatcher, state, b, a);
        }
        return true;
    }

    /**
     * Searches the type arguments of type depth-first for target. It returns the parameter of the
     * enclosing constructor at the position where target was found, or null when no argument
     * anywhere in the nesting matches. For example, if target is the first argument of type's
     * second argument Y, the result is parameter 0 of Y's constructor, not of type's.
     */
    public static mu6 findSuperArgument(pl0 context, id3 type, id3 target) {
        int count = context.c(type);
        int i = 0;
        while (true) {
            su6 argument = null;
            // Null is returned only after every argument at this level and every nested level has
            // been tried.
            if (i >= count) {
                return null;
            }
            su6 candidate = context.x0(type, i);
            // Arguments for which m0 holds are skipped, since they carry no type to compare.
            if (!context.m0(candidate)) {
                argument = candidate;
            }
            if (argument != null) {
                ed3 argumentType = context.P(argument);
                if (argumentType != null) {
                    // Two types that both pass the W test on their lower bound's w0 form count as
                    // matching when their constructors are the same, even if the types themselves
                    // differ.
                    boolean bothMatch = context.W(context.w0(context.s(argumentType)))
                            && context.W(context.w0(context.s(target)));
                    if (argumentType.equals(target)
                            || bothMatch && Intrinsics.k(context.o0(argumentType), context.o0(target))) {
                        return context.f0(context.o0(type), i);
                    }
                    // The recursion enters this argument's own arguments before moving on to the
                    // next sibling. The first hit at any depth ends the whole search.
                    mu6 found = findSuperArgument(context, argumentType, target);
                    if (found != null) {
                        return found;
                    }
                }
            }
            i++;
        }
    }

    /**
     * True only when x holds for the constructor, the type is neither D nor j0, and its lower
     * bound (s) and upper bound (U) share one constructor. isEqualType uses this to choose its
     * fast path.
     */
    public static boolean isSimpleClassType(pl0 context, id3 type) {
        if (context.x(context.o0(type))) {
            context.h(type);
            if (!context.D(type) && !context.j0(type)
                    && Intrinsics.k(context.V(context.s(type)), context.V(context.U(type)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the arguments of a captured subtype against superType position by position, according
     * to each parameter's effective variance. The argument list, the constructor's parameter list
     * and superType's argument list must all have the same length, otherwise the result is false.
     * Positions where superType's argument satisfies m0 are not checked.
     */
    public static boolean capturedArgumentsMatch(TypeCheckerState state, jt6 capturedSubArguments, n36 superType) {
        Intrinsics.r(capturedSubArguments, "capturedSubArguments");
        pl0 context = state.c;
        qt6 constructor = context.V(superType);
        int argumentCount = context.f(capturedSubArguments);
        int parameterCount = context.R(constructor);
        if (argumentCount == parameterCount && argumentCount == context.c(superType)) {
            for (int index = 0; index < parameterCount; index++) {
                su6 superArgument = context.x0(superType, index);
                if (!context.m0(superArgument)) {
                    ry6 superArgumentType = context.P(superArgument);
                    su6 subArgument = context.u0(capturedSubArguments, index);
                    context.I(subArgument);
                    iv6 invariant = iv6.INV;
                    ry6 subArgumentType = context.P(subArgument);
                    iv6 variance = context.l(context.f0(constructor, index));
                    iv6 useSite = context.I(superArgument);
                    Intrinsics.r(variance, "declared");
                    Intrinsics.r(useSite, "useSite");
                    // Effective variance: declaration and use site must agree unless one is invariant
                    if (variance == invariant) {
                        variance = useSite;
                    } else if (useSite != invariant && variance != useSite) {
                        variance = null;
                    }
                    // Conflicting variances, such as a declared OUT parameter used at an IN site,
                    // end the whole check with the state's flag state.a rather than with a
                    // computed answer.
                    if (variance == null) {
                        return state.a;
                    }
                    // Under invariance both directions are passed to restrictCapturedSubtype
                    // before the equality test.
                    if (variance == invariant) {
                        restrictCapturedSubtype(context, subArgumentType, superArgumentType);
                        restrictCapturedSubtype(context, superArgumentType, subArgumentType);
                    }
                    int depth = state.f;
                    // Limits recursion through nested type arguments to 100 levels. Deeper nesting
                    // throws IllegalStateException and names one argument involved.
                    if (depth > 100) {
                        throw new IllegalStateException(("Arguments depth is too high. Some related argument: " + subArgumentType)
                                .toString());
                    }
                    depth++;
                    state.f = depth;
                    // The variance ordinal chooses the test: ordinal 2 requires equal types,
                    // ordinal 1 requires the sub argument to be a subtype of the super argument,
                    // and ordinal 0 checks the reverse direction. Any other ordinal throws gr0.
                    int ordinal = variance.ordinal();
                    boolean matches;
                    switch (ordinal) {
                        case 2:
                            matches = isEqualType(state, subArgumentType, superArgumentType);
                            break;
                        default:
                            {
                                ModeDispatcher dispatcher = MODE_1;
                                switch (ordinal) {
                                    case 1:
                                        matches = isSubtypeOf(dispatcher, state, subArgumentType, superArgumentType);
                                        break;
                                    case 0:
                                        matches = isSubtypeOf(dispatcher, state, superArgumentType, subArgumentType);
                                        break;
                                    default:
                                        throw new gr0(false);
                                }
                                break;
                            }
                    }
                    // The depth counter is put back before the result is examined, so a failed
                    // argument still leaves state.f at its value on entry.
                    state.f--;
                    if (!matches) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Decides subType <: superType in four stages, each of which may return early. The first is a
     * fast check that yields TRUE, FALSE or null for "undecided". The second is a reachability
     * search over supertypes. The third handles the N cases. The last compares constructors and
     * type arguments. Reaching the final line of the method means true.
     */
    public static boolean isSubtypeOf(ModeDispatcher dispatcher, TypeCheckerState state, id3 subType, id3 superType) {
        pl0 context = state.c;
        Intrinsics.r(subType, "subType");
        Intrinsics.r(superType, "superType");
        // Identical references are subtypes of each other without further work.
        if (subType != superType) {
            state.getClass();
            // Both sides pass through state.d and then state.c. The sub side is then used by its
            // lower bound (s) and the super side by its upper bound (U).
            ry6 preparedSub = state.c(state.d(subType));
            ry6 preparedSuper = state.c(state.d(superType));
            l36 subLower = context.s(preparedSub);
            l36 superUpper = context.U(preparedSuper);
            Boolean result;
            // This labelled block only sets result. A non-null value ends the method at the check
            // after the block; null moves on to the slower stages.
            quickCheck: {
                // The detailed fast path runs only when A holds for neither bound. Otherwise the
                // state flag, the k0 flags or y61.M settle the fast result.
                if (!context.A(subLower) && !context.A(superUpper)) {
                    context.j(subLower);
                    context.E(subLower);
                    context.E(superUpper);
                    oc1 notNullType = context.D0(superUpper);
                    l36 unwrapped;
                    // When the super bound has a D0 form and C unwraps it, the unwrapped type is
                    // used to look for a captured pf0. Otherwise the bound is used as it is.
                    if (notNullType == null || (unwrapped = context.C(notNullType)) == null) {
                        unwrapped = superUpper;
                    }
                    pf0 captured = context.Y(unwrapped);
                    id3 lowerType;
                    if (captured != null) {
                        lowerType = context.t(captured);
                    } else {
                        lowerType = null;
                    }
                    ModeDispatcher subtypeDispatcher = MODE_1;
                    // A captured super type that has a lower type (t) is accepted when the sub
                    // type fits under that lower type. The lower type is first adjusted with C0
                    // when the super bound is k0, or with O when it is D.
                    if (captured != null && lowerType != null) {
                        if (context.k0(superUpper)) {
                            lowerType = context.C0(lowerType);
                        } else if (context.D(superUpper)) {
                            lowerType = context.O(lowerType);
                        }
                        // The policy is fixed here, so only the CHECK_SUBTYPE_AND_LOWER case runs.
                        // A failed lower-type check does not reject; it falls through to the
                        // checks below.
                        mt6 policy = mt6.CHECK_SUBTYPE_AND_LOWER;
                        switch (policy) {
                            case CHECK_ONLY_LOWER:
                                result = isSubtypeOf(subtypeDispatcher, state, subLower, lowerType);
                                break quickCheck;
                            case CHECK_SUBTYPE_AND_LOWER:
                                if (isSubtypeOf(subtypeDispatcher, state, subLower, lowerType)) {
                                    result = Boolean.TRUE;
                                    break quickCheck;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    qt6 superConstructor = context.V(superUpper);
                    // For a super constructor with the i property, the sub type must be a subtype
                    // of every supertype of that constructor. An empty supertype collection makes
                    // the result true.
                    if (context.i(superConstructor)) {
                        context.k0(superUpper);
                        Iterable supertypes = (Iterable) context.w(superConstructor);
                        boolean all;
                        allCheck: {
                            emptyOrAll: {
                                // The loop ends as soon as one supertype is not a supertype of
                                // subLower. That case sets all to false, while running out of
                                // supertypes sets it to true.
                                if (!(supertypes instanceof Collection) || !((Collection) supertypes).isEmpty()) {
                                    Iterator iterator = supertypes.iterator();
                                    do {
                                        if (!iterator.hasNext()) {
                                            break emptyOrAll;
                                        }
                                    } while (isSubtypeOf(subtypeDispatcher, state, subLower, (id3) iterator.next()));
                                    all = false;
                                    break allCheck;
                                }
                            }
                            all = true;
                        }
                        result = all;
                    } else {
                        qt6 subConstructor = context.V(subLower);
                        capturedCheck: {
                            // A sub bound that is not a pf0 is only looked at further when its
                            // constructor has the i property and all of its supertypes are pf0.
                            // Otherwise the fast stage gives up with null.
                            if (!(subLower instanceof pf0)) {
                                if (!context.i(subConstructor)) {
                                    result = null;
                                    break quickCheck;
                                }
                                Iterable supertypes = (Iterable) context.w(subConstructor);
                                if (!(supertypes instanceof Collection) || !((Collection) supertypes).isEmpty()) {
                                    Iterator iterator = supertypes.iterator();
                                    do {
                                        if (!iterator.hasNext()) {
                                            break capturedCheck;
                                        }
                                    } while ((id3) iterator.next() instanceof pf0);
                                    result = null;
                                    break quickCheck;
                                }
                            }
                        }
                        // Succeeds when subLower occurs, at any depth, as an argument of the super
                        // bound and S holds for the parameter found there together with the super
                        // constructor. A miss is only "undecided", not false.
                        mu6 parameter = findSuperArgument(context, superUpper, subLower);
                        if (parameter != null && context.S(parameter, context.V(superUpper))) {
                            result = Boolean.TRUE;
                        } else {
                            result = null;
                        }
                    }
                } else if (state.a) {
                    result = Boolean.TRUE;
                } else if (context.k0(subLower) && !context.k0(superUpper)) {
                    result = Boolean.FALSE;
                } else {
                    // Both bounds are converted with H(..., false) before y61.M gives the verdict,
                    // which may be null.
                    l36 a = context.H(subLower, false);
                    l36 b = context.H(superUpper, false);
                    Intrinsics.r(a, "a");
                    Intrinsics.r(b, "b");
                    result = y61.M(context, a, b);
                }
            }
            if (result != null) {
                return result;
            }
            l36 lower = context.s(preparedSub);
            l36 upper = context.U(preparedSuper);
            b11 nonePolicy = nt6.m;
            b11 lowerPolicy = nt6.l;
            // Reachability is checked only when none of these exemptions apply to the bounds.
            // Exempt pairs go straight to the nullability stage.
            if (!context.k0(upper) && !context.D(lower) && !context.j0(lower)
                    && (!(lower instanceof pf0) || !context.r0((pf0) lower)) && !ru0.A(state, lower, lowerPolicy)) {
                // A super bound that is D, passes ru0.A with nt6.n, or faces an m sub bound, makes
                // the pair fail here.
                if (context.D(upper) || ru0.A(state, upper, nt6.n) || context.m(lower)) {
                    return false;
                }
                qt6 end = context.V(upper);
                Intrinsics.r(end, "end");
                // If ru0.C already links lower to the super constructor end, the search is
                // skipped. Otherwise the supertypes of lower are searched for one that ru0.C
                // accepts.
                if (!ru0.C(state, lower, end)) {
                    state.b();
                    ArrayDeque deque = state.g;
                    Intrinsics.o(deque);
                    j66 visited = state.h;
                    Intrinsics.o(visited);
                    deque.push(lower);
                    // Running out of supertypes without a hit proves the pair is not a subtype. A
                    // hit leaves the loop and lets the later stages decide.
                    search: while (true) {
                        if (deque.isEmpty()) {
                            state.a();
                            return false;
                        }
                        if (visited.l > 1000) {
                            throw new IllegalStateException(("Too many supertypes for type: " + lower + ". Supertypes = "
                                    + CollectionsKt.G0(visited, null, null, null, null, 63)).toString());
                        }
                        n36 current = (n36) deque.pop();
                        Intrinsics.q(current, "current");
                        if (visited.add(current)) {
                            b11 policy;
                            // k0 types are not expanded further, since nt6.m is turned into "no
                            // policy" below. Every other type has its supertypes mapped with
                            // nt6.l.
                            if (context.k0(current)) {
                                policy = nonePolicy;
                            } else {
                                policy = lowerPolicy;
                            }
                            if (policy.equals(nonePolicy)) {
                                policy = null;
                            }
                            if (policy == null) {
                                continue;
                            }
                            for (id3 supertype : (Collection<id3>) context.w(context.V(current))) {
                                n36 next = policy.R(state, supertype);
                                // The shared state is released before breaking out, because the
                                // later stages may start walks of their own.
                                if (ru0.C(state, next, end)) {
                                    state.a();
                                    break search;
                                }
                                deque.add(next);
                            }
                        }
                    }
                }
            }
            // The nullability stage works on the bounds of the already bounded types and applies
            // only when N holds for at least one side.
            l36 subBound = context.s(lower);
            l36 superBound = context.U(upper);
            Boolean notNullResult;
            notNullCheck: {
                if (context.N(subBound) || context.N(superBound)) {
                    // When both sides pass isDefinitelyNotNull, that settles the check as true.
                    if (isDefinitelyNotNull(context, subBound) && isDefinitelyNotNull(context, superBound)) {
                        notNullResult = Boolean.TRUE;
                    } else if (context.N(subBound)) {
                        if (hasMatchingArgument(context, state, subBound, superBound, false)) {
                            notNullResult = Boolean.TRUE;
                        } else {
                            notNullResult = null;
                        }
                    } else if (context.N(superBound)) {
                        qt6 constructor = context.V(subBound);
                        intersectionCheck: {
                            // An ix2 sub constructor is accepted as soon as one of its supertypes
                            // has a simple form (n) for which N holds.
                            if (constructor instanceof ix2) {
                                Iterable supertypes = (Iterable) context.w(constructor);
                                if (!(supertypes instanceof Collection) || !((Collection) supertypes).isEmpty()) {
                                    Iterator iterator = supertypes.iterator();
                                    l36 simple;
                                    do {
                                        if (!iterator.hasNext()) {
                                            break intersectionCheck;
                                        }
                                        simple = context.n((id3) iterator.next());
                                    } while (simple == null || !context.N(simple));
                                    notNullResult = Boolean.TRUE;
                                    break notNullCheck;
                                }
                            }
                        }
                        // Otherwise the super side's arguments are searched with the subtype test
                        // on. A miss leaves the result undecided.
                        if (!hasMatchingArgument(context, state, superBound, subBound, true)) {
                            notNullResult = null;
                        } else {
                            notNullResult = Boolean.TRUE;
                        }
                    } else {
                        notNullResult = null;
                    }
                } else {
                    notNullResult = null;
                }
            }
            if (notNullResult != null) {
                return notNullResult;
            }
            qt6 superConstructor = context.V(upper);
            // Argument comparison is needed only when the constructors differ or the super
            // constructor has parameters, and when q0 does not hold for it. Equal constructors
            // with no parameters fall through to true.
            if ((!context.h0(context.V(lower), superConstructor) || context.R(superConstructor) != 0)
                    && !context.q0(context.V(upper))) {
                Intrinsics.r(superConstructor, "superConstructor");
                Iterable supertypes;
                // The supertypes of lower that carry the super constructor are gathered in one of
                // three ways: filtered directly when lower satisfies m, collected directly when
                // the constructor is neither p nor p0, or otherwise found through every m type
                // reachable from lower.
                if (context.m(lower)) {
                    supertypes = filterSupertypes(state, lower, superConstructor);
                } else if (!context.p(superConstructor) && !context.p0(superConstructor)) {
                    supertypes = collectSupertypes(state, lower, superConstructor);
                } else {
                    // The walk gathers each reachable type for which m holds and stops expanding
                    // at it. Each gathered type then contributes its own filtered supertypes to
                    // one combined list.
                    i66 classTypes = new i66();
                    state.b();
                    ArrayDeque deque = state.g;
                    Intrinsics.o(deque);
                    j66 visited = state.h;
                    Intrinsics.o(visited);
                    deque.push(lower);
                    while (!deque.isEmpty()) {
                        if (visited.l > 1000) {
                            throw new IllegalStateException(("Too many supertypes for type: " + lower + ". Supertypes = "
                                    + CollectionsKt.G0(visited, null, null, null, null, 63)).toString());
                        }
                        n36 current = (n36) deque.pop();
                        Intrinsics.q(current, "current");
                        if (visited.add(current)) {
                            b11 policy;
                            if (context.m(current)) {
                                classTypes.add(current);
                                policy = nonePolicy;
                            } else {
                                policy = lowerPolicy;
                            }
                            if (policy.equals(nonePolicy)) {
                                policy = null;
                            }
                            if (policy == null) {
                                continue;
                            }
                            for (id3 supertype : (Collection<id3>) context.w(context.V(current))) {
                                deque.add(policy.R(state, supertype));
                            }
                        }
                    }
                    state.a();
                    ArrayList collected = new ArrayList<>();
                    for (n36 type : (Iterable<n36>) classTypes) {
                        Intrinsics.q(type, "it");
                        zo0.n0(collected, filterSupertypes(state, type, superConstructor));
                    }
                    supertypes = collected;
                }
                // Each candidate is prepared with state.c and replaced by its simple form (n) when
                // one exists, so the argument checks below see the same forms.
                ArrayList prepared = new ArrayList<>(vo0.l0(supertypes, 10));
                for (n36 type : (Iterable<n36>) supertypes) {
                    l36 simple = context.n(state.c(type));
                    if (simple != null) {
                        type = simple;
                    }
                    prepared.add(type);
                }
                // Zero candidates means the super constructor was not found among the supertypes.
                // One candidate is compared argument by argument. Several candidates need their
                // arguments merged first.
                int size = prepared.size();
                if (size != 0) {
                    // With exactly one candidate, its arguments (g) decide the result through
                    // capturedArgumentsMatch against upper.
                    if (size == 1) {
                        return capturedArgumentsMatch(state, context.g((n36) CollectionsKt.A0(prepared)), upper);
                    }
                    // Merging is attempted only while every parameter so far is declared OUT. For
                    // each such position, the invariant argument types of all candidates are
                    // combined with b0 and wrapped with d0. For example, with two OUT parameters
                    // and three candidates, arguments gets two entries, each built from three
                    // argument types.
                    mo arguments = new mo(context.R(superConstructor));
                    int parameterCount = context.R(superConstructor);
                    boolean anyNonOutParameter = false;
                    // Once a parameter that is not OUT is seen, the flag stays true, and later
                    // positions are not merged.
                    for (int index = 0; index < parameterCount; index++) {
                        if (!anyNonOutParameter && context.l(context.f0(superConstructor, index)) == iv6.OUT) {
                            anyNonOutParameter = false;
                        } else {
                            anyNonOutParameter = true;
                        }
                        if (!anyNonOutParameter) {
                            ArrayList argumentTypes = new ArrayList<>(vo0.l0(prepared, 10));
                            for (n36 type : (ArrayList<n36>) prepared) {
                                su6 argument = context.l0(type, index);
                                if (argument != null) {
                                    // Only an invariant argument with a type (P) can be merged. A
                                    // missing argument, a non-invariant one, or one without a type
                                    // throws IllegalStateException naming the candidate and both
                                    // sides.
                                    if (context.I(argument) != iv6.INV) {
                                        argument = null;
                                    }
                                    if (argument != null) {
                                        ry6 argumentType = context.P(argument);
                                        if (argumentType != null) {
                                            argumentTypes.add(argumentType);
                                            continue;
                                        }
                                    }
                                }
                                throw new IllegalStateException(("Incorrect type: " + type + ", subType: " + lower
                                        + ", superType: " + upper).toString());
                            }
                            arguments.add(context.d0(context.b0(argumentTypes)));
                        }
                    }
                    // If merging stopped early, or the merged arguments fail the match, the y1
                    // intersector is invoked and the result is read from the flag a of its lt6
                    // context. A successful merge falls through to the final true.
                    if (anyNonOutParameter || !capturedArgumentsMatch(state, arguments, upper)) {
                        y1 intersector = new y1(prepared, state, context, upper, 0);
                        lt6 forkContext = new lt6();
                        intersector.invoke(forkContext);
                        return forkContext.a;
                    }
                } else {
                    qt6 subConstructor = context.V(lower);
                    // With no candidate and a p sub constructor, the answer is whatever s0 reports
                    // for that constructor.
                    if (context.p(subConstructor)) {
                        return context.s0(subConstructor);
                    }
                    // Otherwise a sub constructor with s0 falls through to true. If s0 does not
                    // hold, the supertypes of lower are searched for one whose constructor has s0;
                    // a hit returns true and exhaustion returns false.
                    if (!context.s0(context.V(lower))) {
                        state.b();
                        ArrayDeque deque = state.g;
                        Intrinsics.o(deque);
                        j66 visited = state.h;
                        Intrinsics.o(visited);
                        deque.push(lower);
                        while (!deque.isEmpty()) {
                            if (visited.l > 1000) {
                                throw new IllegalStateException(("Too many supertypes for type: " + lower
                                        + ". Supertypes = " + CollectionsKt.G0(visited, null, null, null, null, 63)).toString());
                            }
                            n36 current = (n36) deque.pop();
                            Intrinsics.q(current, "current");
                            if (visited.add(current)) {
                                b11 policy;
                                if (context.m(current)) {
                                    policy = nonePolicy;
                                } else {
                                    policy = lowerPolicy;
                                }
                                if (policy.equals(nonePolicy)) {
                                    policy = null;
                                }
                                if (policy == null) {
                                    continue;
                                }
                                for (id3 supertype : (Collection<id3>) context.w(context.V(current))) {
                                    n36 next = policy.R(state, supertype);
                                    if (context.s0(context.V(next))) {
                                        state.a();
                                        return true;
                                    }
                                    deque.add(next);
                                }
                            }
                        }
                        state.a();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Takes the simple form of type and goes on only for a pf0 that is not e, whose k projection
     * satisfies m0, and which was captured FOR_SUBTYPING.
     */
    public static void restrictCapturedSubtype(pl0 context, id3 type, id3 otherType) {
        l36 simple = context.n(type);
        if (simple instanceof pf0) {
            pf0 captured = (pf0) simple;
            if (!context.e(captured) && context.m0(context.o(context.k(captured)))
                    && context.B(captured) == CaptureStatus.FOR_SUBTYPING) {
                context.o0(otherType);
            }
        }
    }

    @Override
    public void failOnVisibilityInference(hd0 descriptor) {
        // No visibility can be produced here, so every call ends in an IllegalStateException that
        // names the descriptor.
        Intrinsics.r(descriptor, "descriptor");
        throw new IllegalStateException("Cannot infer visibility for " + descriptor);
    }

    /**
     * Merges the three latest media-session values into one SessionSnapshot: the playback status
     * with its skip abilities, the queue entries that can be decoded, the current item, the
     * position, the speed and the active queue item id.
     */
    @Override
    public Object apply(Object stateValue, Object queueValue, Object metadataValue) {
        PlaybackStateCompat playbackState = (PlaybackStateCompat) stateValue;
        Iterable queue = (List) queueValue;
        MediaMetadataCompat metadata = (MediaMetadataCompat) metadataValue;
        Intrinsics.r(playbackState, "state");
        Intrinsics.r(queue, "queue");
        Intrinsics.r(metadata, "metadata");
        ArrayList empty = ListDefaults.EMPTY;
        long actions = playbackState.o;
        // The actions bitmask is tested with the PlaybackStateCompat skip-to-previous (16) and
        // skip-to-next (32) action bits. For example, actions 48 allows both skips, while 16
        // allows only skipping back.
        boolean canSkipToPrevious = LongExtKt.has(actions, 16L);
        boolean canSkipToNext = LongExtKt.has(actions, 32L);
        PlayerStatus status;
        // Each playback state code maps to one PlayerStatus. Paused and playing map directly, code
        // 7 maps to Error, the transitional codes are all shown as Loading, and any unlisted code
        // counts as Stopped.
        switch (playbackState.k) {
            case 1:
                {
                    // A stopped state is reported as Closed only when its extras hold
                    // "state.CLOSED" set to true. Missing extras or a false flag give Stopped.
                    BaseBundle extras = playbackState.u;
                    status = Intrinsics.k(extras != null ? Boolean.valueOf(extras.getBoolean("state.CLOSED")) : null, Boolean.TRUE)
                            ? PlayerStatus.Closed : PlayerStatus.Stopped;
                    break;
                }
            case 2:
                status = PlayerStatus.Paused;
                break;
            case 3:
                status = PlayerStatus.Playing;
                break;
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                status = PlayerStatus.Loading;
                break;
            case 7:
                status = PlayerStatus.Error;
                break;
            default:
                status = PlayerStatus.Stopped;
                break;
        }
        PlaybackInfo info = new PlaybackInfo(status, canSkipToNext, canSkipToPrevious);
        long position = playbackState.l;
        float speed = playbackState.n;
        long activeQueueItemId = playbackState.r;
        ArrayList entries;
        // The reference comparison recognizes the shared empty queue and reuses ListDefaults.EMPTY
        // instead of allocating a list.
        if (queue == QueueDefaults.EMPTY_QUEUE) {
            entries = ListDefaults.EMPTY;
        } else {
            entries = new ArrayList<>();
            for (MediaSessionCompat.QueueItem item : (Iterable<MediaSessionCompat.QueueItem>) queue) {
                MediaDescriptionCompat description = item.k;
                Intrinsics.q(description, "getDescription(...)");
                Bundle extras = description.q;
                PlayerMediaItem mediaItem;
                // A queue item whose description has no extras, or whose extras BundleConverter
                // cannot turn into a PlayerMediaItem, is left out, so entries may be shorter than
                // the queue.
                if (extras != null) {
                    mediaItem = BundleConverter.fromBundle(extras);
                } else {
                    mediaItem = null;
                }
                QueueEntry entry;
                if (mediaItem != null) {
                    long queueId = item.l;
                    entry = new QueueEntry(mediaItem, queueId);
                } else {
                    entry = null;
                }
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        Bundle metadataBundle = metadata.k;
        // The metadata bundle is converted through a new Bundle built from it, so BundleConverter
        // works on a separate Bundle rather than the metadata's own.
        PlayerMediaItem currentItem = BundleConverter.fromBundle(new Bundle(metadataBundle));
        return new SessionSnapshot(info, entries, currentItem, position, speed, activeQueueItemId);
    }

    @Override
    public float getDensity(Context context) {
        // Reports the display's logical density, the factor that turns dp values into pixels for
        // this context's resources.
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Iterable getMembers(Object value) {
        hd0 descriptor = (hd0) value;
        ia3[] properties = v53.q;
        // The members are whatever m() returns on the descriptor's a() value, cast to Iterable.
        return (Iterable) descriptor.a().m();
    }

    @Override
    public Object convert(Object value) {
        // Mode 0 turns any value into its string. Mode 3 returns the value unchanged but cast, so
        // anything other than an AudioManagerHolder throws ClassCastException. Every other mode
        // unboxes the holder's float.
        switch (mode) {
            case 0:
                return value.toString();
            case 3:
                return (AudioManagerHolder) value;
            default:
                return Float.valueOf(((AudioManagerHolder) value).floatValue());
        }
    }

    @Override
    public void reportIncompleteHierarchy(tk0 descriptor, ArrayList unresolved) {
        // Every call fails with IllegalStateException, naming the class and listing the unresolved
        // classes.
        throw new IllegalStateException("Incomplete hierarchy for class " + descriptor.getName() + ", unresolved classes "
                + unresolved);
    }

    /**
     * Attaches the given block to the client in one of three ways chosen by mode: mode 24 adds a
     * BeforeReceive phase, mode 27 adds to an installed plugin, and any other mode intercepts at
     * phase no2.l of client.n.
     */
    @Override
    public void install(HttpClient client, dh6 block) {
        // Any Throwable raised while installing, checked exceptions included, reaches the caller
        // unchanged through sneakyThrow.
        try {
            switch (mode) {
                case 24:
                    {
                        tc2 handler = (tc2) block;
                        Intrinsics.r(client, "client");
                        // The BeforeReceive phase is created on each call, so the e check decides
                        // whether an equal phase is already registered in the pipeline.
                        un1 phase = new un1("BeforeReceive", 7, false);
                        nr4 pipeline = client.o;
                        un1 reference = no2.o;
                        pipeline.getClass();
                        Intrinsics.r(reference, "reference");
                        // A missing phase is inserted at the index of the reference phase no2.o,
                        // which puts it just before that phase. If the reference is not
                        // registered, the index is -1 and i1 is thrown.
                        if (!pipeline.e(phase)) {
                            int index = pipeline.c(reference);
                            if (index == -1) {
                                throw new i1("Phase " + reference + " was not registered for this pipeline");
                            }
                            pipeline.a.add(index, new jr4(phase, new rr4(20)));
                        }
                        // The handler is registered on the phase whether it was just inserted or
                        // already present, so installing twice adds two interceptors.
                        pipeline.f(phase, new ce5(handler, null, 0));
                        return;
                    }
                case 27:
                    {
                        tc2 handler = (tc2) block;
                        Intrinsics.r(client, "client");
                        tx6 pluginKey = fp2.b;
                        yr pluginsKey = sn2.a;
                        // The plugin registry is read from the client's r attributes under sn2.a.
                        // A registry that is missing and a plugin that is not registered both lead
                        // to the same IllegalStateException below.
                        ev0 plugins = (ev0) client.r.d(sn2.a);
                        Object plugin;
                        if (plugins != null) {
                            plugin = plugins.d(fp2.c);
                        } else {
                            plugin = null;
                        }
                        if (plugin == null) {
                            throw new IllegalStateException("Plugin " + pluginKey
                                    + " is not installed. Consider using `install(" + fp2.c
                                    + ")` in client config first.");
                        }
                        fp2 installed = (fp2) plugin;
                        kn2 interceptor = new kn2(handler, client, null, 2);
                        // The new interceptor is appended to the plugin's a list, so it runs after
                        // any interceptors added before it, if that list is run in order.
                        installed.a.add(interceptor);
                        return;
                    }
                default:
                    {
                        xc2 handler = (xc2) block;
                        Intrinsics.r(client, "client");
                        // Uses a different pipeline (n) and phase (no2.l) from mode 24, and takes
                        // an xc2 block instead of tc2.
                        client.n.f(no2.l, new ac1(handler, null, 5));
                        return;
                    }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public String toString() {
        // Only mode 28 has its own text. Every other mode uses Object's default class-and-hash
        // form.
        switch (this.mode) {
            case 28:
                return "Start";
            default:
                return super.toString();
        }
    }

    @Override
    public Object provideExecutor(il container) {
        // Fetches the Executor registered under the n40 qualifier from the container and adapts it
        // with bw6.t. The non-null check fails if the container has no such executor.
        Object executor = container.l(new l75(n40.class, Executor.class));
        Intrinsics.q(executor, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
        return bw6.t((Executor) executor);
    }

    @Override
    public Object apply(Object value) {
        // Each mode reads one kind of API result. Modes 4 to 6 read the app config, 20 and 21 read
        // podcasts, 22 reads an issue list, and any other mode reads an archive search result.
        switch (mode) {
            case 4:
                {
                    AppConfigResponse response = (AppConfigResponse) value;
                    Intrinsics.r(response, "it");
                    // Copies the statistics settings, analytics key and analytics name out of the
                    // config into one AnalyticsSettings value.
                    AppConfig config = response.config;
                    Statistics statistics = config.statistics;
                    String analyticsKey = config.analyticsKey;
                    String analyticsName = config.analyticsName;
                    return new AnalyticsSettings(statistics, analyticsKey, analyticsName);
                }
            case 5:
                {
                    AppConfigResponse response = (AppConfigResponse) value;
                    Intrinsics.r(response, "it");
                    AppConfigFavorites favorites = response.config.favorites;
                    // A config without a favorites block reports favorite titles as disabled.
                    return favorites != null ? Boolean.valueOf(favorites.getTitlesEnabled()) : Boolean.FALSE;
                }
            case 6:
                {
                    AppConfigResponse response = (AppConfigResponse) value;
                    Intrinsics.r(response, "it");
                    PublicationModeCompanion companion = PublicationMode.Companion;
                    String publicationMode = response.config.publicationMode;
                    companion.getClass();
                    // The comparison ignores case, so "FREQUENT_PUBLICATIONS" also matches. A
                    // missing or different value, null included, selects NEVER.
                    return "frequent_publications".equalsIgnoreCase(publicationMode)
                            ? PublicationMode.FREQUENT_PUBLICATIONS : PublicationMode.NEVER;
                }
            case 20:
                {
                    PodcastEpisodeTO episode = (PodcastEpisodeTO) value;
                    Intrinsics.r(episode, "episode");
                    // One episode is converted on its own by bw6.W.
                    return bw6.W(episode);
                }
            case 21:
                {
                    PodcastStartPageEpisodeResultTO episodesResponse = (PodcastStartPageEpisodeResultTO) value;
                    Intrinsics.r(episodesResponse, "episodesResponse");
                    // Each start-page episode becomes a PodcastStartPageEpisode field by field, in
                    // the order the list returns them. Its audio info is reduced to duration and
                    // file size.
                    Iterable episodes = episodesResponse.getEpisodes();
                    int capacity = vo0.l0(episodes, 10);
                    ArrayList list = new ArrayList<>(capacity);
                    for (PodcastStartPageEpisodeTO episode : (Iterable<PodcastStartPageEpisodeTO>) episodes) {
                        Intrinsics.r(episode, "<this>");
                        String slug = episode.getSlug();
                        String guid = episode.getGuid();
                        String channelSlug = episode.getChannelSlug();
                        String channelTitle = episode.getChannelTitle();
                        String coverImageUrl = episode.getCoverImageUrl();
                        String title = episode.getTitle();
                        String description = episode.getDescription();
                        String category = episode.getCategory();
                        LocalDate publishDate = episode.getPublishDate();
                        Integer episodeNumber = episode.getEpisodeNumber();
                        boolean isPremium = episode.isPremium();
                        boolean showPremiumLabel = episode.getShowPremiumLabel();
                        AudioTO audio = episode.getAudio();
                        // The audio object is checked for null before its fields are read, so an
                        // episode without audio fails the non-null check.
                        Intrinsics.r(audio, "<this>");
                        int duration = audio.getDuration();
                        long fileSize = audio.getFileSize();
                        Audio audio2 = new Audio(duration, fileSize);
                        String audioUrl = episode.getAudioUrl();
                        list.add(new PodcastStartPageEpisode(slug, guid, channelSlug, channelTitle, coverImageUrl,
                                title, description, category, publishDate, episodeNumber, isPremium, showPremiumLabel,
                                audio2, audioUrl));
                    }
                    return list;
                }
            case 22:
                {
                    IssueListTO response = (IssueListTO) value;
                    Intrinsics.r(response, "response");
                    Iterable issues = response.getIssues();
                    Intrinsics.q(issues, "getIssues(...)");
                    int capacity = vo0.l0(issues, 10);
                    ArrayList<IssueInfo> list = new ArrayList<>(capacity);
                    // Issues are converted one by one with IssueMapper, in response order.
                    for (IssueTO issue : (Iterable<IssueTO>) issues) {
                        list.add(IssueMapper.toIssueInfo(issue));
                    }
                    list.isEmpty();
                    // A reported total of zero or less is replaced by the number of issues
                    // received. For example, a total of 0 with 12 issues gives 12, while a total
                    // of 40 with 12 issues stays 40.
                    int totalCount = response.getTotalCount() > 0 ? response.getTotalCount() : list.size();
                    return new IssueCollectionResult(list, totalCount);
                }
            default:
                {
                    // Converts every non-null search hit into an ArchiveSearchEntry. Each nested
                    // part (issue, section, replica, article, title, media) is copied when present
                    // and left null when absent.
                    ArchiveSearchResultTO response = (ArchiveSearchResultTO) value;
                    Intrinsics.r(response, "response");
                    Iterable searchResults = response.getSearchResults();
                    Intrinsics.q(searchResults, "getSearchResults(...)");
                    ArrayList<ArchiveSearchEntry> list = new ArrayList<>();
                    for (ArchiveSearchEntryTO result : (Iterable<ArchiveSearchEntryTO>) searchResults) {
                        ArchiveSearchEntry entry;
                        // Null entries in the result list are skipped, so the returned list can be
                        // shorter than the server's list.
                        if (result == null) {
                            entry = null;
                        } else {
                            String description = result.getDescription();
                            String excerpt = result.getExcerpt();
                            String headline = result.getHeadline();
                            String type = result.getType();
                            SearchIssueTO issue = result.getIssue();
                            SearchIssue searchIssue;
                            if (issue == null) {
                                searchIssue = null;
                            } else {
                                String id = issue.getId();
                                LocalDate publicationDate = issue.getPublicationDate();
                                String defaultView = issue.getDefaultView();
                                searchIssue = new SearchIssue(id, publicationDate, defaultView);
                            }
                            SearchSectionTO section = result.getSection();
                            SearchSection searchSection;
                            if (section == null) {
                                searchSection = null;
                            } else {
                                int id = section.id;
                                String name = section.name;
                                searchSection = new SearchSection(id, name);
                            }
                            SearchReplicaTO replica = result.getReplica();
                            SearchReplica searchReplica;
                            if (replica == null) {
                                searchReplica = null;
                            } else {
                                int spreadId = replica.getSpreadId();
                                int spreadNo = replica.getSpreadNo();
                                int pageNo = replica.getPageNo();
                                searchReplica = new SearchReplica(spreadId, spreadNo, pageNo);
                            }
                            SearchArticleTO article = result.getArticle();
                            SearchArticle searchArticle;
                            if (article == null) {
                                searchArticle = null;
                            } else {
                                int id = article.getId();
                                int articleVersionId = article.getArticleVersionId();
                                int spreadNo = article.getSpreadNo();
                                int pageNo = article.getPageNo();
                                List<String> authors = article.getAuthors();
                                searchArticle = new SearchArticle(id, articleVersionId, spreadNo, pageNo, authors);
                            }
                            SearchTitleTO title = result.getTitle();
                            SearchTitle searchTitle;
                            if (title == null) {
                                searchTitle = null;
                            } else {
                                int id = title.getId();
                                String name = title.getName();
                                searchTitle = new SearchTitle(id, name);
                            }
                            Iterable hitBoxes = result.getHitBoxes();
                            Intrinsics.q(hitBoxes, "getHitBoxes(...)");
                            int capacity = vo0.l0(hitBoxes, 10);
                            ArrayList<ReplicaPageBox> boxes = new ArrayList<>(capacity);
                            for (HitBoxTO hitBox : (Iterable<HitBoxTO>) hitBoxes) {
                                String hitBoxType = hitBox.getType();
                                String lowerType;
                                // The box type is lower-cased with a fixed English locale, so
                                // "WORD" and "Word" both match, and the result does not depend on
                                // the device's language. A null type leads to Unknown.
                                if (hitBoxType != null) {
                                    Locale locale = Locale.ENGLISH;
                                    Intrinsics.q(locale, "ENGLISH");
                                    lowerType = hitBoxType.toLowerCase(locale);
                                    Intrinsics.q(lowerType, "toLowerCase(...)");
                                } else {
                                    lowerType = null;
                                }
                                ReplicaPageBoxType boxType;
                                // Only "word" boxes keep their text, with a missing word turned
                                // into an empty string. Every other type becomes the shared
                                // Unknown instance.
                                if (Intrinsics.k(lowerType, "word")) {
                                    String word = hitBox.getWord();
                                    if (word == null) {
                                        word = "";
                                    }
                                    boxType = new ReplicaPageBoxType.SearchWord(word);
                                } else {
                                    boxType = ReplicaPageBoxType.Unknown.INSTANCE;
                                }
                                double left = hitBox.getLeft();
                                double top = hitBox.getTop();
                                double width = hitBox.getWidth();
                                double height = hitBox.getHeight();
                                // Every hit box starts out visible, and only its position, size
                                // and type come from the server.
                                ReplicaPageBox.Visibility visibility = ReplicaPageBox.Visibility.Show;
                                boxes.add(new ReplicaPageBox(left, top, width, height, boxType, null, visibility, null,
                                        160, null));
                            }
                            MediaTO media = result.getMedia();
                            Media entryMedia;
                            // Only the checksum and the two URLs with their fingerprints come from
                            // the server. The remaining Media fields are filled with fixed values.
                            if (media == null) {
                                entryMedia = null;
                            } else {
                                String checksum = media.getChecksum();
                                String thumbnailUrl = media.getThumbnailUrl();
                                String thumbnailUrlFingerprint = media.getThumbnailUrlFingerprint();
                                String url = media.getUrl();
                                String urlFingerprint = media.getUrlFingerprint();
                                entryMedia = new Media(checksum, thumbnailUrl, thumbnailUrlFingerprint, url, urlFingerprint,
                                        null, 0L, 0.0F, 0.0F, 384, null);
                            }
                            entry = new ArchiveSearchEntry(description, excerpt, headline, type, searchIssue, searchSection,
                                    searchReplica, searchArticle, searchTitle, boxes, entryMedia);
                        }
                        if (entry != null) {
                            list.add(entry);
                        }
                    }
                    // Unlike the issue list in mode 22, the total is taken exactly as reported,
                    // even when it is zero and hits were returned.
                    int totalCount = response.getTotalCount();
                    return new ArchiveSearchResult(list, totalCount);
                }
        }
    }
}
