/*
 * PrimitiveTypeProvider that answers with the INT primitive type taken from the given module's
 * built-ins; the constructor only forwards its int.
 */
package unnamed;

public final class IntPrimitiveTypeProvider extends PrimitiveTypeProvider{
   public IntPrimitiveTypeProvider(int i){
      super(i);
   }

   @Override   // unnamed.PrimitiveTypeProvider
   public final PrimitiveTypeRef getIntType(ModuleInfo module){
      Intrinsics.r(module, "module");
      BuiltInTypes builtIns = module.getBuiltIns();
      return builtIns.getPrimitiveType(PrimitiveKind.INT);
   }
}
