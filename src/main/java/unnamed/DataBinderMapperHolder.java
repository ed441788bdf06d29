/*
 * Holds one DataBinderMapperImpl, created when the class first loads and shared by every reader of
 * the field.
 */
package unnamed;

import androidx.databinding.DataBinderMapperImpl;

public abstract class DataBinderMapperHolder {
    public static final DataBinderMapperImpl dataBinderMapper = new DataBinderMapperImpl();
}
