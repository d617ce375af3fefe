/*
 * Binds the activity_user_asset_url layout: two text fields, remarks and url, inside a ScrollView
 * root. inflate builds the tree and passes it to bind, which requires et_remarks and then et_url.
 * If either is missing, bind throws instead of returning a binding.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;

public final class ActivityUserAssetUrlBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind, so the layout root must be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etRemarks;

  @NonNull
  public final EditText etUrl;

  /**
   * Only bind calls this, after both fields were found non-null.
   */
  private ActivityUserAssetUrlBinding(@NonNull ScrollView rootView, @NonNull EditText etRemarks,
      @NonNull EditText etUrl) {
    this.rootView = rootView;
    this.etRemarks = etRemarks;
    this.etUrl = etUrl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAssetUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserAssetUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the layout root; parent, if given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.activity_user_asset_url, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserAssetUrlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If et_remarks is missing, the break leaves id at its value and et_url is never looked up.
    missingId: {
      id = R.id.et_remarks;
      EditText etRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etRemarks == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      return new ActivityUserAssetUrlBinding((ScrollView) rootView, etRemarks, etUrl);
    }
    // The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
