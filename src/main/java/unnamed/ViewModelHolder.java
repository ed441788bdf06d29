/*
 * Holds one ViewModelData in a final field and has no behavior of its own.
 */
package unnamed;

public final class ViewModelHolder {
   public final ViewModelData viewModel;

   public ViewModelHolder(ViewModelData viewModel) {
      this.viewModel = viewModel;
   }
}
