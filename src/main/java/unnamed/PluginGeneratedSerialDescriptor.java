/*
 * Class serial descriptor whose element names, optionality and annotations are filled in after
 * construction, by calling addElement once per element in index order. Until the last element is
 * added, names hold a placeholder and the name-to-index map is empty, so lookups by name find
 * nothing. Child serializers, type parameter descriptors and the hash code are computed lazily by
 * DescriptorLazyInit in PUBLICATION mode, which may run an initializer more than once under
 * contention but publishes a single value. Equality and hashing build on those lazy values.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginGeneratedSerialDescriptor implements SerialDescriptor, NamedElements {
    public ArrayList annotations;
    public final String serialName;
    public final SerializerProvider serializerSource;
    public final int elementsCount;
    /**
     * Index of the last element added; -1 before any addElement call.
     */
    public int position;
    public final String[] names;
    public final List[] propertiesAnnotations;
    public final boolean[] elementsOptionality;
    /**
     * Map from element name to index; empty until addElement fills the last slot.
     */
    public Object indices;
    public final Object childSerializers;
    public final Object typeParameterDescriptors;
    public final Object hashCodeCache;

    public PluginGeneratedSerialDescriptor(String str, SerializerProvider serializerSource, int i) {
        this.serialName = str;
        this.serializerSource = serializerSource;
        this.elementsCount = i;
        this.position = -1;
        String[] strArr = new String[i];
        for (int i3 = 0; i3 < i; i3++) {
            // Placeholder name for slots not yet set by addElement.
            strArr[i3] = "[UNINITIALIZED]";
        }
        this.names = strArr;
        int count = this.elementsCount;
        this.propertiesAnnotations = new List[count];
        this.elementsOptionality = new boolean[count];
        this.indices = EmptyMaps.INSTANCE;
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION;
        this.childSerializers = LazyFactory.lazy(lazyThreadSafetyMode, new DescriptorLazyInit(this, 0));
        this.typeParameterDescriptors = LazyFactory.lazy(lazyThreadSafetyMode, new DescriptorLazyInit(this, 1));
        this.hashCodeCache = LazyFactory.lazy(lazyThreadSafetyMode, new DescriptorLazyInit(this, 2));
    }

    @Override
    public final String getSerialName() {
        return this.serialName;
    }

    @Override
    public final Set getSerialNames() {
        // Empty until every element has been added.
        return ((Map) this.indices).keySet();
    }

    @Override
    public DescriptorKind getKind() {
        return StructureKinds.CLASS;
    }

    @Override
    public final boolean isNullable() {
        return false;
    }

    @Override
    public final int getElementIndex(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        Integer num = (Integer) ((Map) this.indices).get(str);
        if (num != null) {
            return num;
        }
        // -3 means the name is not among the elements, which is true of every name while the
        // descriptor is still being filled.
        return -3;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PluginGeneratedSerialDescriptor) {
                SerialDescriptor other = (SerialDescriptor) obj;
                String otherName = other.getSerialName();
                if (this.serialName.equals(otherName)) {
                    PluginGeneratedSerialDescriptor otherDescriptor = (PluginGeneratedSerialDescriptor) obj;
                    // Equal descriptors need the same serial name, equal type parameter
                    // descriptors, the same element count and, at each index, element descriptors
                    // with matching serial name and kind; element names and annotations are not
                    // compared.
                    if (Arrays.equals((SerialDescriptor[]) ((Lazy) this.typeParameterDescriptors).getValue(), (SerialDescriptor[]) ((Lazy) otherDescriptor.typeParameterDescriptors).getValue())) {
                        int size = other.getElementsCount();
                        int count = this.elementsCount;
                        if (count == size) {
                            for (int i = 0; i < count; i++) {
                                if (!Intrinsics.areEqual(getElementDescriptor(i).getSerialName(), other.getElementDescriptor(i).getSerialName()) || !Intrinsics.areEqual(getElementDescriptor(i).getKind(), other.getElementDescriptor(i).getKind())) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int getElementsCount() {
        return this.elementsCount;
    }

    @Override
    public final String getElementName(int i) {
        return this.names[i];
    }

    @Override
    public final List getAnnotations() {
        List list = this.annotations;
        return list == null ? CreateOptions.INSTANCE : list;
    }

    @Override
    public final List getElementAnnotations(int i) {
        // A null slot, as addElement leaves it, reads as CreateOptions.INSTANCE.
        List list = this.propertiesAnnotations[i];
        return list == null ? CreateOptions.INSTANCE : list;
    }

    @Override
    public int hashCode() {
        return ((Number) ((Lazy) this.hashCodeCache).getValue()).intValue();
    }

    @Override
    public SerialDescriptor getElementDescriptor(int i) {
        // Forces the lazy child serializer array on the first call; the index must be below
        // elementsCount.
        return ((ElementSerializer[]) ((Lazy) this.childSerializers).getValue())[i].getDescriptor();
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public final boolean isElementOptional(int i) {
        return this.elementsOptionality[i];
    }

    public final void addElement(String str, boolean isOptional) {
        Intrinsics.checkNotNullParameter(str, "name");
        // Elements go to consecutive indexes; calling this more than elementsCount times runs past
        // the arrays and throws ArrayIndexOutOfBoundsException.
        int i2 = this.position + 1;
        this.position = i2;
        String[] names = this.names;
        names[i2] = str;
        this.elementsOptionality[i2] = isOptional;
        this.propertiesAnnotations[i2] = null;
        // Once the last element is added, build the name-to-index map.
        if (i2 == this.elementsCount - 1) {
            HashMap map = new HashMap<>();
            int length = names.length;
            for (int index = 0; index < length; index++) {
                // With duplicate names the later index wins, because put overwrites; e.g. names
                // [a, b, a] map a to 2.
                map.put(names[index], index);
            }
            this.indices = map;
        }
    }

    public final void addAnnotation(Annotation annotation) {
        Intrinsics.checkNotNullParameter(annotation, "a");
        // Created on the first annotation with capacity 1, so a descriptor without annotations
        // allocates no list.
        if (this.annotations == null) {
            this.annotations = new ArrayList<>(1);
        }
        ArrayList list = this.annotations;
        Intrinsics.checkNotNull(list);
        list.add(annotation);
    }

    @Override
    public String toString() {
        return DescriptorUtils.describe(this);
    }
}
