/*
 * Wraps a possibly null product id with value equality, a matching hash and a readable string
 * form.
 */
package unnamed;

public final class ProductData {

    public final Integer productId;

    public ProductData(Integer productId) {
        this.productId = productId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ProductData) {
            ProductData other = (ProductData) obj;
            Integer otherProductId = other.productId;
            // Two null ids are equal, and a null id never equals a non-null one.
            return productId == null ? otherProductId == null : productId.equals(otherProductId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is 1 times 1000003 XOR the id's hash: id 5 gives 1000006, and a null id gives
        // 1000003.
        int hash = 1;
        hash *= 1000003;
        hash ^= productId == null ? 0 : productId.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "ProductData{"
            + "productId=" + productId
            + "}";
    }
}
