/*
 * Binds the layout_shared_connect_button view, giving typed access to its root LinearLayout and a
 * MaterialButton inside it. It follows the same path of inflate then bind. With one child to find,
 * bind checks it directly and throws at once if it is absent.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;
import com.google.android.material.button.MaterialButton;

public final class LayoutSharedConnectButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConnect;

  /**
   * Same object as rootView, exposed under the layout's own name.
   */
  @NonNull
  public final LinearLayout layoutConnectButton;

  private LayoutSharedConnectButtonBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConnect, @NonNull LinearLayout layoutConnectButton) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.layoutConnectButton = layoutConnectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSharedConnectButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSharedConnectButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params and
    // returns the layout's own root.
    View root = inflater.inflate(R.layout.layout_shared_connect_button, parent, false);
    // addView is called on parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSharedConnectButtonBinding bind(@NonNull View rootView) {
    int id = R.id.btnConnect;
    // Searches only below rootView; a view under this id that is not a MaterialButton fails with
    // ClassCastException at this assignment.
    MaterialButton btnConnect = ViewBindings.findChildViewById(rootView, id);
    if (btnConnect == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Taken from the root by cast, since findChildViewById never matches the root itself; a root
    // that is not a LinearLayout throws ClassCastException here.
    LinearLayout layoutConnectButton = (LinearLayout) rootView;
    return new LayoutSharedConnectButtonBinding((LinearLayout) rootView, btnConnect,
        layoutConnectButton);
  }
}
