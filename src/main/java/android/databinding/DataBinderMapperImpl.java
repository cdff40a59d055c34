package android.databinding;

/**
 * The merged mapper the data-binding compiler generates for an app: DataBindingUtil creates it and
 * asks it for each layout's binding. It holds the app's own mapper, which brings in its
 * dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.renvaria.android.sfband.DataBinderMapperImpl());
    }
}
