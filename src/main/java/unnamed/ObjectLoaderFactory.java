/*
 * Builds s04 load data per variant: 0 accepts any model, 1 treats every model as a File, and any
 * other variant handles nothing and builds null.
 */
package unnamed;

import java.io.File;

public final class ObjectLoaderFactory implements t04 {
  public final int variant;

  public static final ObjectLoaderFactory defaultInstance = new ObjectLoaderFactory(0);

  public ObjectLoaderFactory(int variant) {
    this.variant = variant;
  }

  @Override
  public final s04 buildLoadData(Object model, int width, int height, qj4 options) {
    switch (this.variant) {
      case 0:
        // The trailing aa0 argument differs by variant, 1 here and 0 for files, and the model is
        // passed unchanged to both wrappers.
        return new s04(new rc4(model), new aa0(model, 1));
      case 1: {
        File file = (File) model;
        return new s04(new rc4(file), new aa0(file, 0));
      }
      default:
        return null;
    }
  }

  @Override
  public final boolean handles(Object model) {
    switch (this.variant) {
      case 0:
        return true;
      case 1: {
        // The cast makes handles throw ClassCastException for a non-File model instead of
        // returning false.
        File file = (File) model;
        return true;
      }
      default:
        return false;
    }
  }
}
