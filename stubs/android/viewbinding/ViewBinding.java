// Stand-in: com.android.databinding:viewbinding is served under no version. The data binding
// runtime's ViewDataBinding implements this one-method interface, so javac needs it.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
