/*
 * Bundles many unrelated roles behind one class: the int kind picked at construction decides which
 * role an instance plays, and target holds the object that role works on. Each method casts target
 * to the type its role needs, so calling a method that does not match the stored target throws
 * ClassCastException. Some constructors build the target for a given kind, and others take it
 * ready-made. The render methods share renderFunctionBody, e() is built on o(), and u() goes
 * through rethrow.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The kinds tested below are 6 in the render methods, 25 in f() and 16 in toString(). The
 * constructors assign 8, 12, 16, 18, 23 and 24, or whatever the caller passes.
 */
public class DispatchHolder implements j01, ng4, y01, xw1, u04, xn, aa1, h36, fp0, rk0, k3, yw1, nd2, z34{

	// Selects which of the implemented behaviours this instance serves.
	public final int kind;

	// The wrapped object the selected behaviour works on.
    public Object target;

	
	@Override
    public Object A(final yt5 scope, final Float from, final Float to, final dc2 action, k76 continuation) {
        // Unboxing from and to throws NullPointerException if either is null. The to value reaches
        // p76.a only after passing through tb7.a together with 28 and 0.0F.
        final Object result = p76.a(scope, from.floatValue(), tb7.a(28, 0.0F, to.floatValue()), (d81) target, action, continuation);
        // COROUTINE_SUSPENDED is handed back unchanged so the caller can tell suspension apart
        // from a finished result.
        if (result == d21.COROUTINE_SUSPENDED) {
            return result;
        }
        // Any other result must be an fh, or the cast throws.
        return (fh) result;
    }
	
	
	/**
	 * This and every other builder-style method here returns this instance and stores none of its
	 * arguments, so a chain of calls changes nothing. build() then hands back the target itself.
	 */
	@Override
	public nd2 B(){return this;}
	
	@Override
	public nd2 a(final gd0 kind){
		px2.r(kind, "kind");
		return this;
	}
	
	@Override
	public nd2 r(final ed3 type){
		px2.r(type, "type");
		return this;
	}
	
	@Override
	public nd2 x(final o64 name){
		px2.r(name, "name");
		return this;
	}
	
	@Override
	public nd2 h(){return this;}
	
	@Override
	public nd2 i(){return this;}
	
	@Override
	public nd2 l(final gf1 visibility){
		px2.r(visibility, "visibility");
		return this;
	}
	
	@Override
	public nd2 j(){return this;}
	
	@Override
	public nd2 v(final e81 owner){
		px2.r(owner, "owner");
		return this;
	}
	
	@Override
	public nd2 m(){return this;}
	
	@Override
	public nd2 p(o04 modality){return this;}
	
	@Override
	public od2 build(){
		// The result is the target cast to vs1, so it fits only instances constructed with a vs1
		// as target.
		return (vs1) target;
	}
	
	@Override
	public nd2 q(){return this;}
	
	@Override
	public nd2 c(List parameters){return this;}
	
	@Override
	public nd2 t(){return this;}
	
	@Override
	public nd2 k(final vi additionalAnnotations){
		px2.r(additionalAnnotations, "additionalAnnotations");
		return this;
	}
	
	@Override
	public nd2 g(xf3 value){return this;}
	
	@Override
	public t04 build(g34 builder){
		// The builder argument is ignored. The target must be a ua7, as built by the kind 8
		// constructor, and every call wraps it in a new s90 with 1.
		return new s90((ua7) target, 1);
	}
	
	
    public Object renderProperty(final c25 descriptor, final Object data) {
		// Kind 6 turns the descriptor into one of six x83-family objects tied to the l83 target.
		// Every other kind appends text to the StringBuilder passed as data and returns qx6.a.
		switch(kind){
			case 6:
				final qx6 unit = (qx6) data;
				final l83 container = (l83) target;
				px2.r(descriptor, "descriptor");
				// n counts how many of D and E are set, so it is 0, 1 or 2. For example, D set and
				// E null gives 1.
				final int n = ((descriptor.D != null) ? 1 : 0) + ((descriptor.E != null) ? 1 : 0);
				// The p flag splits the choice into two groups of three. With p false and n equal
				// to 1, the result is a ca3, and with p true and n equal to 2 it is an e93.
				if (descriptor.p) {
					if (n == 0) {
						return new x83(container, descriptor);
					}
					if (n == 1) {
						return new b93(container, descriptor);
					}
					if (n == 2) {
						return new e93(container, descriptor);
					}
				}
				else {
					if (n == 0) {
						return new x93(container, descriptor);
					}
					if (n == 1) {
						return new ca3(container, descriptor);
					}
					if (n == 2) {
						return new ha3(container, descriptor);
					}
				}
				throw new ad3("Unsupported property: " + descriptor);
			default:
				final StringBuilder sb = (StringBuilder) data;
				px2.r(descriptor, "descriptor");
				// The target must be a we1, and the text goes straight into the caller's
				// StringBuilder.
				we1.n((we1) target, descriptor, sb);
				return qx6.a;
		}
        
    }

    public Object renderFunction(final od2 function, final Object data) {
		switch(kind){
			case 6:
				final qx6 unit = (qx6) data;
				// Kind 6 builds an o83 for the function and writes no text.
				return new o83((l83) target, function);
			default:
				renderFunctionBody(function, (StringBuilder) data);
				return qx6.a;
		}
		
    }

    public Object renderConstructor(final pk0 constructor, final Object data) {
		switch(kind){
			case 6:
				// Under kind 6 a constructor takes the same path as any function and is wrapped in
				// an o83.
				return renderFunction(constructor, data);
			default:
				final boolean primary = constructor.N;
				final StringBuilder sb = (StringBuilder) data;
				final we1 renderer = (we1) target;
				renderer.getClass();
				renderer.x(sb, constructor, null);
				final bf1 options = renderer.a;
				final boolean visibilityRendered;
				// Visibility is written when option 13 is on, or when constructor.w().f() is
				// anything but SEALED. visibilityRendered keeps the result of g0 for the keyword
				// decision below.
				if ((Boolean) options.o.getValue(options, bf1.W[13]) || constructor.w().f() != o04.SEALED) {
					final gf1 visibility = constructor.getVisibility();
					px2.q(visibility, "constructor.visibility");
					visibilityRendered = renderer.g0(visibility, sb);
				}
				else {
					visibilityRendered = false;
				}
				renderer.I(constructor, sb);
				// The keyword appears when option 39 is on, when the constructor is not primary (N
				// false), or when a visibility was written. A primary constructor with option 39
				// off and no visibility written therefore gets no keyword.
				final boolean renderKeyword = (Boolean) options.O.getValue(options, bf1.W[39]) || !primary || visibilityRendered;
				if (renderKeyword) {
					sb.append(renderer.H("constructor"));
				}
				final tk0 owner = constructor.l();
				px2.q(owner, "constructor.containingDeclaration");
				if ((Boolean) options.z.getValue(options, bf1.W[24])) {
					// The space separates the keyword from the owner name and is only needed when
					// a keyword came first.
					if (renderKeyword) {
						sb.append(" ");
					}
					renderer.O(owner, sb, true);
					renderer.c0(sb, constructor.getTypeParameters(), false);
				}
				final List valueParameters = constructor.Q();
				px2.q(valueParameters, "constructor.valueParameters");
				renderer.f0(sb, valueParameters, constructor.B());
				// With option 15 on, a secondary constructor gets a ": this(...)" suffix. It lists
				// the owner's primary-constructor parameters for which n1() is false and t is
				// null, and nothing is added when no parameter qualifies.
				if ((Boolean) options.q.getValue(options, bf1.W[15]) && !primary) {
					final pk0 primaryConstructor = owner.J();
					if (primaryConstructor != null) {
						final Iterable primaryParameters = ((qd2) primaryConstructor).Q();
						px2.q(primaryParameters, "primaryConstructor.valueParameters");
						final ArrayList delegated = new ArrayList<>();
						for (Object parameter : primaryParameters) {
							final b17 valueParameter = (b17) parameter;
							if (!valueParameter.n1() && valueParameter.t == null) {
								delegated.add(parameter);
							}
						}
						if (!delegated.isEmpty()) {
							sb.append(" : ");
							sb.append(renderer.H("this"));
							sb.append(uo0.G0(delegated, ", ", "(", ")", nl0.t, 24));
						}
					}
				}
				// Option 24 also controls the h0 output that follows the parameter list, matching
				// the owner and type-parameter output above.
				if ((Boolean) options.z.getValue(options, bf1.W[24])) {
					renderer.h0(constructor.getTypeParameters(), sb);
				}
				return qx6.a;
		}
		
    }

    public void renderFunctionBody(final od2 function, final StringBuilder sb) {
        final we1 renderer = (we1) target;
        final bf1 options = renderer.a;
        // options and modifierOptions are the same renderer.a object under two names.
        final bf1 modifierOptions = renderer.a;
        // When renderer.q() is true, annotations, modifiers, "fun", type parameters and the U
        // output are all skipped, and the text starts at the name.
        if (!renderer.q()) {
            // Option 5 skips only annotations and modifiers. "fun" and the type parameters are
            // still written.
            if (!(Boolean) modifierOptions.g.getValue(modifierOptions, bf1.W[5])) {
                renderer.x(sb, function, null);
                final List contextReceivers = function.d0();
                px2.q(contextReceivers, "function.contextReceiverParameters");
                renderer.B(contextReceivers, sb);
                final gf1 visibility = function.getVisibility();
                px2.q(visibility, "function.visibility");
                renderer.g0(visibility, sb);
                renderer.L(function, sb);
                if ((Boolean) modifierOptions.R.getValue(modifierOptions, bf1.W[42])) {
                    renderer.J(function, sb);
                }
                renderer.R(function, sb);
                if ((Boolean) modifierOptions.R.getValue(modifierOptions, bf1.W[42])) {
                    // "operator" is shown unless an overridden function already carries it
                    boolean operator = false;
                    if (function.isOperator()) {
                        final Collection overridden = function.m();
                        px2.q(overridden, "functionDescriptor.overriddenDescriptors");
                        boolean overridesOperator = false;
                        for (final Object overriddenFunction : overridden) {
                            if (((od2) overriddenFunction).isOperator()) {
                                overridesOperator = true;
                                break;
                            }
                        }
                        // "operator" is written when the function is an operator and either none
                        // of its overridden functions is one or option 38 is on. For example,
                        // overriding an operator function with option 38 off omits the keyword.
                        operator = !overridesOperator || (Boolean) modifierOptions.N.getValue(modifierOptions, bf1.W[38]);
                    }
                    // "infix" follows the same rule
                    boolean infix = false;
                    if (function.isInfix()) {
                        final Collection overridden = function.m();
                        px2.q(overridden, "functionDescriptor.overriddenDescriptors");
                        boolean overridesInfix = false;
                        for (final Object overriddenFunction : overridden) {
                            if (((od2) overriddenFunction).isInfix()) {
                                overridesInfix = true;
                                break;
                            }
                        }
                        infix = !overridesInfix || (Boolean) modifierOptions.N.getValue(modifierOptions, bf1.W[38]);
                    }
                    // Modifiers are always written in this order: tailrec, suspend, inline, infix,
                    // operator.
                    renderer.M(sb, function.I(), "tailrec");
                    renderer.M(sb, function.isSuspend(), "suspend");
                    renderer.M(sb, function.isInline(), "inline");
                    renderer.M(sb, infix, "infix");
                    renderer.M(sb, operator, "operator");
                }
                else {
                    renderer.M(sb, function.isSuspend(), "suspend");
                }
                renderer.I(function, sb);
                // renderer.t() adds two marker comments that reflect h0() and l0() on the
                // function.
                if (renderer.t()) {
                    if (function.h0()) {
                        sb.append("/*isHiddenToOvercomeSignatureClash*/ ");
                    }
                    if (function.l0()) {
                        sb.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ");
                    }
                }
            }
            sb.append(renderer.H("fun"));
            sb.append(" ");
            final List typeParameters = function.getTypeParameters();
            px2.q(typeParameters, "function.typeParameters");
            renderer.c0(sb, typeParameters, true);
            renderer.U(function, sb);
        }
        renderer.O(function, sb, true);
        final List valueParameters = function.Q();
        px2.q(valueParameters, "function.valueParameters");
        renderer.f0(sb, valueParameters, function.B());
        renderer.V(function, sb);
        final ed3 returnType = function.getReturnType();
        // The return type is left out when option 10 is on. Otherwise it is written when option 9
        // is on, when the type is null, or when qc3.C with eb6.d is false. A null type prints as
        // "[NULL]".
        if (!(Boolean) options.l.getValue(options, bf1.W[10]) && ((Boolean) options.k.getValue(options, bf1.W[9]) || returnType == null || !qc3.C(returnType, eb6.d))) {
            sb.append(": ");
            String s;
            if (returnType == null) {
                s = "[NULL]";
            }
            else {
                s = renderer.X(returnType);
            }
            sb.append(s);
        }
        final List typeParameters2 = function.getTypeParameters();
        px2.q(typeParameters2, "function.typeParameters");
        renderer.h0(typeParameters2, sb);
    }

    public void renderModifier(final y15 accessor, final StringBuilder sb, final String keyword) {
        final we1 renderer = (we1) target;
        // Option 31 picks the style. PRETTY writes the keyword followed by " for " and the m1()
        // descriptor, DEBUG writes the accessor as a full function, and any other mode appends
        // nothing.
        final z15 mode = (z15) renderer.a.G.getValue(renderer.a, bf1.W[31]);
        switch (mode) {
            case PRETTY:
                renderer.J(accessor, sb);
                sb.append(keyword.concat(" for "));
                final a25 property = accessor.m1();
                px2.q(property, "descriptor.correspondingProperty");
                we1.n(renderer, property, sb);
                return;
            case DEBUG:
                renderFunctionBody(accessor, sb);
                return;
            default:
                return;
        }
    }

    public Object renderClass(final k14 klass, Object data) {
		switch(kind){
			case 6:
				// Kind 6 produces no object for classes and returns null.
				return null;
			default:
				final StringBuilder sb = (StringBuilder) data;
				final we1 renderer = (we1) target;
				final bf1 options = renderer.a;
				// Enum entries skip visibility, type parameters, the primary constructor and
				// supertypes.
				final boolean enumEntry = klass.c() == bl0.ENUM_ENTRY;
				if (!renderer.q()) {
					renderer.x(sb, klass, null);
					final List contextReceivers = klass.q0();
					px2.q(contextReceivers, "klass.contextReceivers");
					renderer.B(contextReceivers, sb);
					if (!enumEntry) {
						final gf1 visibility = klass.getVisibility();
						px2.q(visibility, "klass.visibility");
						renderer.g0(visibility, sb);
					}
					// Modality is written unless the class is an abstract interface or a final
					// singleton.
					if (klass.c() != bl0.INTERFACE || klass.f() != o04.ABSTRACT) {
						if (!klass.c().isSingleton() || klass.f() != o04.FINAL) {
							final o04 modality = klass.f();
							px2.q(modality, "klass.modality");
							renderer.K(modality, sb, we1.u(klass));
						}
					}
					renderer.J(klass, sb);
					// Each of these keywords needs both its flag in renderer.p() and the matching
					// class property. For example, "data" requires ye1.DATA and t0() to both be
					// true.
					renderer.M(sb, renderer.p().contains(ye1.INNER) && klass.E(), "inner");
					renderer.M(sb, renderer.p().contains(ye1.DATA) && klass.t0(), "data");
					renderer.M(sb, renderer.p().contains(ye1.INLINE) && klass.isInline(), "inline");
					renderer.M(sb, renderer.p().contains(ye1.VALUE) && klass.i(), "value");
					renderer.M(sb, renderer.p().contains(ye1.FUN) && klass.y(), "fun");
					String s;
					// A companion (u() true) is always labelled "companion object" whatever c()
					// returns. Any class kind not listed below throws gr0.
					if (klass.u()) {
						s = "companion object";
					}
					else {
						switch (klass.c()) {
							default: {
								throw new gr0(false);
							}
							case INTERFACE: {
								s = "interface";
								break;
							}
							case CLASS: {
								s = "class";
								break;
							}
							case ENUM_CLASS: {
								s = "enum class";
								break;
							}
							case ANNOTATION_CLASS: {
								s = "annotation class";
								break;
							}
							case ENUM_ENTRY: {
								s = "enum entry";
								break;
							}
							case OBJECT: {
								s = "object";
								break;
							}
						}
					}
					sb.append(renderer.H(s));
				}
				// When df1.l(klass) holds, option 30 appends "of" followed by the containing
				// declaration's name, and "companion object" is written here only if the keyword
				// step above was skipped.
				if (df1.l(klass)) {
					if ((Boolean) options.F.getValue(options, bf1.W[30])) {
						if (renderer.q()) {
							sb.append("companion object");
						}
						we1.W(sb);
						final e81 containingDeclaration = klass.l_3();
						if (containingDeclaration != null) {
							sb.append("of ");
							final o64 name = containingDeclaration.getName();
							px2.q(name, "containingDeclaration.name");
							sb.append(renderer.N(name, false));
						}
					}
					// The class name is written when renderer.t() is on or the name differs from
					// y96.b. Other classes get their name through O.
					if (renderer.t() || !px2.k(klass.getName(), y96.b)) {
						if (!renderer.q()) {
							we1.W(sb);
						}
						final o64 name2 = klass.getName();
						px2.q(name2, "descriptor.name");
						sb.append(renderer.N(name2, true));
					}
				}
				else {
					if (!renderer.q()) {
						we1.W(sb);
					}
					renderer.O(klass, sb, true);
				}
				if (!enumEntry) {
					final List typeParameters = klass.p();
					px2.q(typeParameters, "klass.declaredTypeParameters");
					renderer.c0(sb, typeParameters, false);
					renderer.z(klass, sb);
					if (!klass.c().isSingleton()) {
						// Option 7 adds a primary-constructor clause, and only for classes that
						// are not singletons and have a primary constructor.
						if ((Boolean) options.i.getValue(options, bf1.W[7])) {
							final ed0 primaryConstructor = klass.J();
							if (primaryConstructor != null) {
								sb.append(" ");
								renderer.x(sb, primaryConstructor, null);
								final qd2 constructor = (qd2) primaryConstructor;
								final gf1 visibility = constructor.getVisibility();
								px2.q(visibility, "primaryConstructor.visibility");
								renderer.g0(visibility, sb);
								sb.append(renderer.H("constructor"));
								final List valueParameters = constructor.Q();
								px2.q(valueParameters, "primaryConstructor.valueParameters");
								renderer.f0(sb, valueParameters, primaryConstructor.B());
							}
						}
					}
					// Supertypes are written unless option 21 is on or qc3.D(klass.o()) holds.
					// They are also dropped when the list is empty, or when it holds exactly one
					// type for which qc3.w is true.
					if (!(Boolean) options.w.getValue(options, bf1.W[21]) && !qc3.D(klass.o())) {
						final Collection collection = klass.t().b();
						px2.q(collection, "klass.typeConstructor.supertypes");
						if (!collection.isEmpty() && (collection.size() != 1 || !qc3.w((ed3) collection.iterator().next()))) {
							we1.W(sb);
							sb.append(": ");
							uo0.F0((Iterable) collection, sb, ", ", null, null, new ve1(renderer, 2), 60);
						}
					}
					renderer.h0(typeParameters, sb);
				}
				return qx6.a;
		}
		
    }
	
	
    public Object lookupValue(final dy5 descriptor, final n27 key) {
        px2.r(descriptor, "descriptor");
        // The lookup runs in two levels, first by descriptor and then by key. The result is null
        // when either level has no entry, and the target must be the ConcurrentHashMap built for
        // kind 18.
        final Map map = (Map) ((ConcurrentHashMap) target).get(descriptor);
        final Object value;
        if (map != null) {
            value = map.get(key);
        }
        else {
            value = null;
        }
        if (value == null) {
            return null;
        }
        return value;
    }
	
	
    public dc6 createDeferredResult() {
        final wo1 registry = wo1.a();
        // When registry.b() is 1, a new ls2(true) is returned at once and nothing is registered.
        if (registry.b() == 1) {
            return new ls2(true);
        }
        // Otherwise the returned do4 starts from Boolean.FALSE, and a ca1 holding both it and this
        // instance is passed to registry.g.
        final do4 deferred = qg7.B0(Boolean.FALSE);
        final ca1 callback = new ca1(deferred, this);
        registry.g(callback);
        return deferred;
    }

	
	@Override
    public long b() {
        // Three sources are tried in turn, and 16L counts as "no value" at each step. For example,
        // D yields 16, the jn5.b lookup yields 5, and the result is 5.
        final jd1 node = (jd1) target;
        final long b = node.D.b();
        if (b != 16L) {
            return b;
        }
        final hn5 local = (hn5) tb7.z(node, jn5.b);
        if (local != null) {
            final long a = local.a;
            if (a != 16L) {
                return a;
            }
        }
        // When the first two sources give nothing, the xy0.a value is used as is, and it is not
        // compared with 16L.
        return ((ap0) tb7.z(node, xy0.a)).a;
    }	
	
	
	@Override
    public boolean d(final View view) {
        final DrawerLayout drawerLayout = (DrawerLayout) target;
        // The method acts only on a view for which DrawerLayout.j is true and f(view) is not 2. It
        // calls b(view, true) and returns true. Otherwise it returns false without changing
        // anything.
        if (!DrawerLayout.j(view) || drawerLayout.f(view) == 2) {
            return false;
        }
        drawerLayout.b(view, true);
        return true;
    }
	
	@Override
    public int e() throws IOException {
        // Java evaluates the left operand first, so the first byte read becomes the high byte. For
        // example, bytes 1 then 2 give 258, and end of stream on either read throws z91 from o().
        return this.o() << 8 | this.o();
    }
	
	
    @Override
    public Object f() {
        // Kind 25 builds an r81 from the tn's c and d. Every other kind expects a gp6 and passes
        // its seven fields to a new gr1.
        switch (kind) {
            case 25: {
                final tn source = (tn) target;
                return new r81((br1) source.c, (an0) source.d);
            }
            default: {
                final gp6 parts = (gp6) target;
                return new gr1((ig2) parts.a, (ig2) parts.b, (ig2) parts.c, (ig2) parts.d, (cr1) parts.e, (cr1) parts.f, (an0) parts.g);
            }
        }
    }
	
	
	@Override
    public Object get() {
        // Each call creates a new an0 from the Context held in the y2's k field plus fresh q35 and
        // l35 objects, so nothing is cached.
        final Context context = (Context) ((y2) target).k;
        final q35 first = new q35(12);
        final l35 second = new l35(10);
        final int n = 16;
        final an0 result = new an0(context, first, second, n);
        return result;
    }
	
	
	@Override
    public Object u(final qj6 task) {
        try {
            // The task argument is not used. Whatever the Callable throws, checked or not, leaves
            // this method unwrapped.
            return ((Callable) target).call();
        } catch (Throwable thrown) {
            // rethrow never returns normally. The throw keyword only lets the method end without a
            // return value.
            throw rethrow(thrown);
        }
    }	
	
	
	
	/**
	 * These delegate to the ReentrantLock target. Each lock() needs a matching unlock() from the
	 * same thread, or unlock() throws IllegalMonitorStateException.
	 */
	@Override
    public void lock() {
        ((ReentrantLock) target).lock();
    }

    @Override
    public void unlock() {
        ((ReentrantLock) target).unlock();
    }	
	
	@Override
    public boolean n(final h01 contentType) {
        px2.r(contentType, "contentType");
        // The argument is the receiver here, so the result is contentType.x applied to the stored
        // h01, not the other way round.
        return contentType.x((h01) target);
    }	
	
	
	@Override
    public short o() throws IOException {
        // InputStream.read returns one byte as 0 to 255, or -1 at end of stream. The -1 case
        // becomes a z91 rather than a value.
        final int read = ((InputStream) target).read();
        if (read == -1) {
            throw new z91();
        }
        return (short)read;
    }
	
	
	@Override
    public ga7 w(final View view, final ga7 insets) {
        final da7 a = insets.a;
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) target;
        // Insets equal to the stored x leave everything alone, including the relayout.
        if (!Objects.equals(coordinatorLayout.x, insets)) {
            coordinatorLayout.x = insets;
            final boolean y = insets.d() > 0;
            coordinatorLayout.y = y;
            // The view skips drawing only when d() is not above zero and there is no background.
            coordinatorLayout.setWillNotDraw(!y && coordinatorLayout.getBackground() == null);
            if (!a.o()) {
                for (int childCount = coordinatorLayout.getChildCount(), i = 0; i < childCount; ++i) {
                    final View child = coordinatorLayout.getChildAt(i);
                    final WeakHashMap views = r37.a;
                    if (child.getFitsSystemWindows() && ((androidx.coordinatorlayout.widget.c) child.getLayoutParams()).a != null && a.o()) {
                        break;
                    }
                }
            }
            // Each real change of insets requests a new layout. The same insets object is returned
            // unchanged.
            coordinatorLayout.requestLayout();
        }
        return insets;
    }
	
	
	
    public void addNode(final ef3 node) {
        // The H() check runs before every add, and yt2.b receives the message when it fails.
        if (!node.H()) {
            yt2.b("DepthSortedSet.add called on an unattached node");
        }
        ((cs6) target).add(node);
    }

    public boolean removeNode(final ef3 node) {
        // removeNode makes the same H() check as addNode and then returns the result of the cs6
        // removal.
        if (!node.H()) {
            yt2.b("DepthSortedSet.remove called on an unattached node");
        }
        return ((cs6) target).remove(node);
    }

    @Override
    public String toString() {
        // Only kind 16, whose target is the cs6 built in the constructor, prints the set's
        // contents. Other kinds use Object.toString.
        switch (kind) {
            default: {
                return super.toString();
            }
            case 16: {
                return ((cs6) target).toString();
            }
        }
    }
	
	
    public void handleUncaughtException(final ax syncTask, final Thread thread, final Throwable t) {
        final x21 handler = (x21) target;
        // Holding the handler's monitor means uncaught exceptions from several threads are
        // processed one after another.
        synchronized (handler) {
			final String s = "Handling uncaught exception \"" +  t + "\" from thread " + thread.getName();
            // Level 3 is Log.DEBUG, so the message is built every time but logged only when debug
            // logging is on for the tag.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", s,  null);
            }
            final long currentTimeMillis = System.currentTimeMillis();
            // The current time, the throwable, the thread and the sync task go into an s21, which
            // is given to handler.e.B.
            final vm7 b = handler.e.B(new s21(handler, currentTimeMillis, t, thread, syncTask));
            try {
                // A TimeoutException from i07.a is logged as a settings timeout, and any other
                // Exception is logged with its stack trace. Neither leaves this method.
                i07.a(b);
            }
			catch (TimeoutException ex) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.",  null);
            }
			catch (Exception ex2) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception",  ex2);
            }
        }
    }	
	
	
	@Override
    public int y(int read, final byte[] b) throws IOException {
        int i = 0;
        int read2 = 0;
        // The loop keeps reading into b from offset i until read bytes are filled or the stream
        // ends, because a single read may return fewer bytes.
        while (i < read) {
            read2 = ((InputStream) target).read(b, i, read - i);
            if (read2 == -1) {
                break;
            }
            i += read2;
        }
        // End of stream before any byte is the only case that throws z91. For example, with read
        // equal to 10 and 4 bytes left, the result is 4, and a read of 0 returns 0 without
        // touching the stream.
        if (i != 0 || read2 != -1) {
            read = i;
        }
        else {
            read = -1;
        }
        if (read != -1) {
            return i;
        }
        throw new z91();
    }
	
	@Override
    public String z(String string) {
        // Pairs are applied in array order, so later pairs see the output of earlier ones. For
        // example, with pairs {a,b} then {b,c}, "a" becomes "c".
        for (final String[] array : (String[][]) target) {
            string = string.replace(array[0], array[1]);
        }
        return string;
    }


	@Override
    public qk0 s(final al0 classId) {
        px2.r(classId, "classId");
        final al4 provider = (al4) target;
        final g92 packageName = classId.g();
        px2.q(packageName, "classId.packageFqName");
        // Only x80 fragments of the class's package are asked, in the order tb7.G returns them.
        // The first non-null answer wins, and null means none of them had the class.
        for (final xk4 fragment : (ArrayList<xk4>) tb7.G(provider, packageName)) {
            if (fragment instanceof x80) {
                final qk0 s = ((x80) fragment).s.s(classId);
                if (s == null) {
                    continue;
                }
                return s;
            }
        }
        return null;
    }

	
    @Override
    public long skip(final long n) throws IOException {
        // A negative count skips nothing and returns 0.
        if (n < 0L) {
            return 0L;
        }
        long i = n;
        while (i > 0L) {
            final long skip = ((InputStream) target).skip(i);
            // InputStream.skip may return 0 before the end. Reading one byte tells a stall apart
            // from end of stream, and a successful read counts as one byte skipped.
            if (skip <= 0L) {
                if (((InputStream) target).read() == -1) {
                    break;
                }
                i -= 1L;
            }
            else {
                i -= skip;
            }
        }
        // The result is the number actually skipped. It is less than n only when the stream ended
        // first.
        return n - i;
    }
	
	
	public DispatchHolder(int kindVal) {
		kind=kindVal;
		// The kind selects which target to build. Any kind not listed gets an no1 built from
		// xj6.h, and TimeUnit.MINUTES is only passed to px2.r.
		switch(kind){
			case 8:
				target = new ua7(11);
				break;
			case 12:
				target = h91.q(Looper.getMainLooper());
				break;
			case 16:
				target = new cs6(ju6.a);
				break;
			case 18:
				target = new ConcurrentHashMap<>(16);
				break;
			default:
				px2.r(TimeUnit.MINUTES, "timeUnit");
				target = new no1(xj6.h);
				break;
		}
	}
	
	public DispatchHolder(int arg, boolean flag){
		// The flag is ignored, and target stays null until someone assigns it.
		kind = arg;
	}
	
	public DispatchHolder(Object obj, int arg){
		kind = arg;
		// The caller must pass a target of the type that the methods used with this kind expect.
		target = obj;
	}
	
	public DispatchHolder(TextView view){
		// The kind is fixed at 24, and the TextView is wrapped in an lp1.
		kind = 24;
		target = new lp1(view);
	}
	
	public DispatchHolder(EditText text){
		// The kind is fixed at 23, and the EditText is wrapped in a be1 together with 8.
		kind = 23;
		target = new be1(text, 8);
	}
	
    public void closeIdleConnections() {
        final no1 pool = (no1) target;
        final Iterator<xd5> iterator = ((ConcurrentLinkedQueue) pool.d).iterator();
        px2.q(iterator, "connections.iterator()");
        // The iterator of a ConcurrentLinkedQueue is weakly consistent and supports remove, so
        // connections can be dropped while other threads change the queue.
        while (iterator.hasNext()) {
            final xd5 connection = iterator.next();
            px2.q(connection, "connection");
            Socket socket;
            synchronized (connection) {
                // Under each connection's own lock, a connection whose p collection is empty is
                // taken off the queue, marked with j set to true, and its socket d is kept.
                if (connection.p.isEmpty()) {
                    iterator.remove();
                    connection.j = true;
                    socket = connection.d;
                    px2.o(socket);
                }
                else {
                    socket = null;
                }
            }
            // zz6.e runs on the socket only after the connection's lock is released.
            if (socket != null) {
                zz6.e(socket);
            }
        }
        // Once the queue is empty, a() is called on pool.b.
        if (((ConcurrentLinkedQueue) pool.d).isEmpty()) {
            ((wj6) pool.b).a();
        }
    }

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, and the cast is erased. The original
		// throwable, even a checked one, therefore passes through without a throws clause.
		throw (T) thrown;
	}
	
}
