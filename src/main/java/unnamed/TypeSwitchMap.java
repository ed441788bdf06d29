/*
 * Maps FieldJavaType ordinals to case numbers: 1 for MESSAGE, 2 for ENUM, and 0 for every other
 * type.
 */
package unnamed;

public abstract class TypeSwitchMap
{
    public static final int[] $SwitchMap$unnamed$FieldJavaType = new int[FieldJavaType.values().length];
    
    static {
        try {
            $SwitchMap$unnamed$FieldJavaType[FieldJavaType.MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FieldJavaType[FieldJavaType.ENUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
