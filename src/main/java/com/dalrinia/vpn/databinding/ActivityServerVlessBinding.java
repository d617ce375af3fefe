/*
 * Maps the activity_server_vless layout onto a holder with two EditTexts and a Spinner under a
 * ScrollView root. Callers go through inflate, or call bind on a tree that is already inflated.
 * bind checks et_id, et_security and sp_flow in that order and stops at the first one absent,
 * reporting its resource name in a NullPointerException. The fields are final and set once in the
 * private constructor.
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

public final class ActivityServerVlessBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etId;

  @NonNull
  public final EditText etSecurity;

  @NonNull
  public final Spinner spFlow;

  /**
   * Reached only from bind, after all three lookups returned non-null views.
   */
  private ActivityServerVlessBinding(@NonNull ScrollView rootView, @NonNull EditText etId,
      @NonNull EditText etSecurity, @NonNull Spinner spFlow) {
    this.rootView = rootView;
    this.etId = etId;
    this.etSecurity = etSecurity;
    this.spFlow = spFlow;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerVlessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerVlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout's root; when a parent is given it
    // only shapes that root's layout params.
    View root = inflater.inflate(R.layout.activity_server_vless, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerVlessBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.et_id;
      EditText etId = ViewBindings.findChildViewById(rootView, id);
      if (etId == null) {
        break missingId;
      }

      id = R.id.et_security;
      EditText etSecurity = ViewBindings.findChildViewById(rootView, id);
      if (etSecurity == null) {
        break missingId;
      }

      id = R.id.sp_flow;
      Spinner spFlow = ViewBindings.findChildViewById(rootView, id);
      if (spFlow == null) {
        break missingId;
      }

      return new ActivityServerVlessBinding((ScrollView) rootView, etId, etSecurity, spFlow);
    }
    // id holds the last ID tried, so if et_id and et_security resolve but sp_flow does not, the
    // message names sp_flow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
