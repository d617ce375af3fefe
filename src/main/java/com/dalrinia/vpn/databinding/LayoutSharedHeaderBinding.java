/*
 * Binds the layout_shared_header view, holding its root LinearLayout and the logo ImageView inside
 * it. Callers either inflate the layout or pass an existing tree to bind. bind finds the image by
 * id and throws, naming that id, when it is missing.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;

public final class LayoutSharedHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogoHeader;

  /**
   * Refers to the root, so this field and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout layoutSharedHeader;

  private LayoutSharedHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogoHeader,
      @NonNull LinearLayout layoutSharedHeader) {
    this.rootView = rootView;
    this.ivLogoHeader = ivLogoHeader;
    this.layoutSharedHeader = layoutSharedHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSharedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSharedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent-derived layout params and returns
    // the header's own root for bind.
    View root = inflater.inflate(R.layout.layout_shared_header, parent, false);
    // addView is called on parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSharedHeaderBinding bind(@NonNull View rootView) {
    int id = R.id.ivLogoHeader;
    // Searches only below rootView; a view of another class under this id fails with
    // ClassCastException at this assignment.
    ImageView ivLogoHeader = ViewBindings.findChildViewById(rootView, id);
    if (ivLogoHeader == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Reused from the root by cast rather than looked up; a root that is not a LinearLayout throws
    // ClassCastException here.
    LinearLayout layoutSharedHeader = (LinearLayout) rootView;
    return new LayoutSharedHeaderBinding((LinearLayout) rootView, ivLogoHeader, layoutSharedHeader);
  }
}
