/*
 * Holds the single EditText of the activity_server_trojan layout next to its ScrollView root;
 * inflate creates the tree and bind looks up et_id, so a holder exists only once that view has
 * been found.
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

public final class ActivityServerTrojanBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etId;

  private ActivityServerTrojanBinding(@NonNull ScrollView rootView, @NonNull EditText etId) {
    this.rootView = rootView;
    this.etId = etId;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerTrojanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerTrojanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; attaching is done separately below so that the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_server_trojan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerTrojanBinding bind(@NonNull View rootView) {
    int id = R.id.et_id;
    EditText etId = ViewBindings.findChildViewById(rootView, id);
    if (etId == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // With one view there is no labeled block; the message carries the resource name in the
      // package:id/entry form returned by getResourceName.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout root to be a ScrollView; another root type fails here with
    // ClassCastException.
    return new ActivityServerTrojanBinding((ScrollView) rootView, etId);
  }
}
