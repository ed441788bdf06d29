/*
 * A value key that combines an Android theme with an integer id for use in hash-based maps. Two
 * keys are equal only when their themes are equal and their ids match.
 */
package unnamed;

import android.content.res.Resources;

public final class ThemeKey {
   public final Resources.Theme theme;
   public final int id;

   public ThemeKey(Resources.Theme theme, int id) {
      this.theme = theme;
      this.id = id;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ThemeKey)) {
         return false;
      } else {
         ThemeKey otherKey = (ThemeKey)other;
         if (!Intrinsics.areEqual(this.theme, otherKey.theme)) {
            return false;
         } else {
            return this.id == otherKey.id;
         }
      }
   }

   @Override
   public final int hashCode() {
      // For example, id 7 with a theme hash of 2 gives 7 + 31 * 2 = 69. A null theme throws here.
      return Integer.hashCode(this.id) + this.theme.hashCode() * 31;
   }

   @Override
   public final String toString() {
      return StringUtils2.appendAndClose(new StringBuilder("Key(theme=").append(this.theme).append(", id="), this.id, ')');
   }
}
