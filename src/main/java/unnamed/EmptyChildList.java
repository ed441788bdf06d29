/*
 * A single shared ChildList instance whose size is always 0.
 */
package unnamed;

public final class EmptyChildList extends ChildList
{
    public static final EmptyChildList INSTANCE;
    
    @Override
    public final int size() {
        return 0;
    }
    
    static {
        INSTANCE = new EmptyChildList();
    }
}
