package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil creates: the additive module's mapper, which brings in
 * the mappers of its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.gallalor.additive.DataBinderMapperImpl());
    }
}
