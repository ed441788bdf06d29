/*
 * Holds an app name as a value object: equality and hash depend only on the name, and the string
 * form always reports the version as null.
 */
package unnamed;

public final class AppInfo {
    public final String name;

    public AppInfo(String name) {
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AppInfo) {
                AppInfo that = (AppInfo) other;
                if (px2.k(this.name, that.name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.name;
        // A null name hashes to 0; otherwise the name's hash is multiplied by 31, so a name
        // hashing to 2 gives 62.
        int hash = (str == null ? 0 : str.hashCode()) * 31;

        return hash;
    }

    @Override
    public final String toString() {
        return HashCodeUtils.concat("App(name=", this.name, ", version=null)");
    }
}
