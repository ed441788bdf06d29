/*
 * Holds a reflected member with its return type and the parameter types a caller must supply. When
 * a context class is given, it is put first in that list, ahead of the member's own parameter
 * types. Argument checking is delegated to CallerChecks, and checkInstance guards calls that need
 * a receiver.
 */
package unnamed;

import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class ReflectedParameter implements ReflectionCaller {
    public final Class contextClass;
    public final Member member;
    public final List parameterTypes;
    public final Type returnType;

    public ReflectedParameter(Member member, Type returnType, Class contextClass, Type[] parameterTypes) {
        this.member = member;
        this.returnType = returnType;
        this.contextClass = contextClass;
        List list;
        // the context class, when present, becomes the first parameter type
        if (contextClass != null) {
            // For context class Foo and parameter types int and String, the list becomes Foo, int,
            // String.
            TypeListBuilder builder = new TypeListBuilder(2);
            builder.add(contextClass);
            builder.addAll(parameterTypes);
            ArrayList classes = builder.items;
            Type[] elements = (Type[]) classes.toArray(new Type[classes.size()]);
            list = ListUtils.of(elements);
        } else {
            list = ArrayUtils2.toList(parameterTypes);
        }
        this.parameterTypes = list;
    }

    @Override
    public final List getParameterTypes() {
        return this.parameterTypes;
    }

    public void validateArgs(Object[] objArr) {
        CallerChecks.checkArguments(this, objArr);
    }

    public final void checkInstance(Object instance) {
        // isInstance also accepts subclasses of the declaring class; null is rejected before
        // isInstance is tried.
        if (instance == null || !this.member.getDeclaringClass().isInstance(instance)) {
            throw new IllegalArgumentException("An object member requires the object instance passed as the first argument.");
        }
    }

    @Override
    public final Member getMember() {
        return this.member;
    }

    @Override
    public final Type getReturnType() {
        return this.returnType;
    }
}
