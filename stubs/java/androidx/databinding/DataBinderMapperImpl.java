// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data binding compiler
// generates for the app (this build does not run that compiler): joins the app's own mapper,
// com.aws.android.DataBinderMapperImpl, looked up by name as the runtime does for feature modules.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String APP_MAPPER = "com.aws.android.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app's data binding mapper is missing: " + APP_MAPPER, e);
        }
    }
}
