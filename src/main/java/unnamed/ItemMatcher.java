/*
 * Single-argument function whose behaviour depends on kind. Kind 0 looks up the stored KeyedItem
 * in the given Annotations. Any other kind tests whether an item is not deleted and its key
 * matches.
 */
package unnamed;

public final class ItemMatcher extends LambdaBase implements ArgAction {
    public final KeyedItem value;
    public final int kind;

    public ItemMatcher(KeyedItem item, int i2) {
        super(1);
        this.kind = i2;
        this.value = item;
    }

    @Override // unnamed.ArgAction
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Annotations annotations = (Annotations) obj;
                Intrinsics.checkNotNullParameter(annotations, "it");
                return annotations.findByKey(this.value);
            default:
                KeyedItem item = (KeyedItem) obj;
                Intrinsics.checkNotNullParameter(item, "it");
                // getKey() is compared by equals against the stored value object, and only for
                // items that are not deleted.
                return Boolean.valueOf(!item.isDeleted() && item.getKey().equals(this.value));
        }
    }
}
