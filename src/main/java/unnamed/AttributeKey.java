/*
 * Named, typed key whose equality and hash combine the name with the type information.
 */
package unnamed;

public final class AttributeKey {

    public final String name;

    public final KeyTypeInfo type;

    public AttributeKey(String str, KeyTypeInfo type) {
        this.name = str;
        this.type = type;
        // Checked after both fields are set; a blank name, such as one made only of spaces, throws
        // IllegalArgumentException.
        if (StringExt.isBlank(str)) {
            throw new IllegalArgumentException("Name can't be blank");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AttributeKey)) {
            return false;
        }
        AttributeKey attributeKey = (AttributeKey) obj;
        if (!Intrinsics.areEqual(this.name, attributeKey.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, attributeKey.type)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the name's hash times 31 plus the type's hash, matching equals, which
        // compares both fields.
        return this.type.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "AttributeKey: " + this.name;
    }
}
