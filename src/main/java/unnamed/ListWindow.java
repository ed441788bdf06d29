/*
 * Read-only view over a contiguous range of a BaseList that translates each index on read rather
 * than copying elements.
 */
package unnamed;

import java.util.List;

  public final class ListWindow extends Mapper2 implements ReadonlyList {
     @Override
    public final List subList(int i, int i2) {
        EnumUtils.checkRangeIndexes(i, i2, length);
        int initialMinLength = this.initialMinLength;
        // Sub-ranges are rebased onto the parent list, so views never nest. A window starting at 2
        // with subList(1, 3) reads parent indexes 3 and 4.
        return new ListWindow(list, i + initialMinLength, initialMinLength + i2);
    }

     @Override
    public final int getSize() {
        return length;
    }

       public final int length;

       public final BaseList list;

       /**
        * Start offset of the window inside list; get adds it to every index.
        */
       public final int initialMinLength;

         public ListWindow(BaseList list, int i, int i2) {
            super(0);
            this.list = list;
            initialMinLength = i;
            // The range is checked against the parent's size before length is derived.
            EnumUtils.checkRangeIndexes(i, i2, list.getSize());
            length = i2 - i;
       }

     @Override
    public final Object get(int index) {
        EnumUtils.checkElementIndex(index, length);
        return list.get(initialMinLength + index);
    }
}
