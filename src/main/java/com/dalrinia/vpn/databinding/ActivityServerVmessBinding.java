/*
 * Gives typed access to the activity_server_vmess layout: a ScrollView root, the EditText etId and
 * the Spinner spSecurity. inflate inflates the layout and defers to bind, which resolves both
 * children by ID and throws if either is absent, so a returned holder never has a null field.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;

public final class ActivityServerVmessBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etId;

  @NonNull
  public final Spinner spSecurity;

  private ActivityServerVmessBinding(@NonNull ScrollView rootView, @NonNull EditText etId,
      @NonNull Spinner spSecurity) {
    this.rootView = rootView;
    this.etId = etId;
    this.spSecurity = spSecurity;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerVmessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and receives no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerVmessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_server_vmess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerVmessBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its ID.
    int id;
    // The label and the String below share the name missingId; Java keeps labels apart from
    // variables, so they do not clash.
    missingId: {
      id = R.id.et_id;
      EditText etId = ViewBindings.findChildViewById(rootView, id);
      if (etId == null) {
        break missingId;
      }

      id = R.id.sp_security;
      // A view with this ID that is not a Spinner fails with ClassCastException here, since the
      // generic lookup casts at assignment.
      Spinner spSecurity = ViewBindings.findChildViewById(rootView, id);
      if (spSecurity == null) {
        break missingId;
      }

      return new ActivityServerVmessBinding((ScrollView) rootView, etId, spSecurity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
