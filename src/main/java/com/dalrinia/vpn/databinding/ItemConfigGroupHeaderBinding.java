/*
 * Inflates the item_config_group_header layout, or wraps one already inflated, and holds its
 * LinearLayout root with two TextViews found by ID. Both inflate overloads end in bind, which
 * checks tvGroupDescription before tvGroupName and throws naming the first one absent; otherwise
 * the private constructor stores the three views in final fields.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;

public final class ItemConfigGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGroupDescription;

  @NonNull
  public final TextView tvGroupName;

  private ItemConfigGroupHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvGroupDescription, @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.tvGroupDescription = tvGroupDescription;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConfigGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the parent must be non-null because addView is called on it. The
   * inflater never attaches, so bind receives the layout root itself.
   */
  @NonNull
  public static ItemConfigGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_config_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConfigGroupHeaderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.tvGroupDescription;
      TextView tvGroupDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupDescription == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both lookups succeed, so a root of
      // another type throws ClassCastException instead of the missing-view error.
      return new ItemConfigGroupHeaderBinding((LinearLayout) rootView, tvGroupDescription,
          tvGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
