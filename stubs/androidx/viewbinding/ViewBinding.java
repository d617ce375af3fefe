// Stands in for androidx.viewbinding.ViewBinding (library not served): the binding classes' common interface.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
