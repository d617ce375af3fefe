/*
 * Wraps the activity_server_shadowsocks layout in a holder with typed fields; the layout's root is
 * a ScrollView holding an EditText and a Spinner. Both inflate overloads end in bind, which finds
 * each child by ID. bind builds the holder only when every child is present and otherwise throws,
 * naming the missing ID. Callers then use getRoot as the view to show and read etId and spSecurity
 * directly.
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

public final class ActivityServerShadowsocksBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etId;

  @NonNull
  public final Spinner spSecurity;

  /**
   * Private, so instances come only from bind after its null checks.
   */
  private ActivityServerShadowsocksBinding(@NonNull ScrollView rootView, @NonNull EditText etId,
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
  public static ActivityServerShadowsocksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerShadowsocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind receives the layout root itself; any parent
    // given only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_server_shadowsocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerShadowsocksBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.et_id;
      EditText etId = ViewBindings.findChildViewById(rootView, id);
      if (etId == null) {
        break missingId;
      }

      id = R.id.sp_security;
      Spinner spSecurity = ViewBindings.findChildViewById(rootView, id);
      if (spSecurity == null) {
        break missingId;
      }

      return new ActivityServerShadowsocksBinding((ScrollView) rootView, etId, spSecurity);
    }
    // Lookups run in field order, so the first absent view is reported: with et_id found and
    // sp_security missing, id still holds sp_security and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
