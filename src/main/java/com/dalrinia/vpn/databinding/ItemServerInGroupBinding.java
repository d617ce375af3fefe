/*
 * Holds typed references to a server row inflated from item_server_in_group: its root
 * LinearLayout, a delete image, three text views and a selection indicator. Both inflate overloads
 * end in bind. bind looks up five children by id, reuses the root itself as layoutServerItem, and
 * throws naming the first child it cannot find.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;

public final class ItemServerInGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  /**
   * Same object as rootView; bind fills it from the root instead of by lookup.
   */
  @NonNull
  public final LinearLayout layoutServerItem;

  @NonNull
  public final TextView tvPing;

  @NonNull
  public final TextView tvServerAddress;

  @NonNull
  public final TextView tvServerName;

  /**
   * Declared as plain View, so any view class placed under this id is accepted without a cast
   * failure.
   */
  @NonNull
  public final View viewSelectedIndicator;

  private ItemServerInGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDelete,
      @NonNull LinearLayout layoutServerItem, @NonNull TextView tvPing,
      @NonNull TextView tvServerAddress, @NonNull TextView tvServerName,
      @NonNull View viewSelectedIndicator) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.layoutServerItem = layoutServerItem;
    this.tvPing = tvPing;
    this.tvServerAddress = tvServerAddress;
    this.tvServerName = tvServerName;
    this.viewSelectedIndicator = viewSelectedIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerInGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerInGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent-derived layout params on the row's
    // root and returns that root for bind.
    View root = inflater.inflate(R.layout.item_server_in_group, parent, false);
    // addView is called on parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerInGroupBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // This field is the root itself, taken by a cast because findChildViewById searches only
      // below the root; a root that is not a LinearLayout throws ClassCastException here, before
      // the remaining lookups.
      LinearLayout layoutServerItem = (LinearLayout) rootView;

      // Lookups continue in declaration order: with both tvPing and tvServerName absent, the
      // message names tvPing.
      id = R.id.tvPing;
      TextView tvPing = ViewBindings.findChildViewById(rootView, id);
      if (tvPing == null) {
        break missingId;
      }

      id = R.id.tvServerAddress;
      TextView tvServerAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvServerAddress == null) {
        break missingId;
      }

      id = R.id.tvServerName;
      TextView tvServerName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerName == null) {
        break missingId;
      }

      id = R.id.viewSelectedIndicator;
      View viewSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedIndicator == null) {
        break missingId;
      }

      return new ItemServerInGroupBinding((LinearLayout) rootView, btnDelete, layoutServerItem,
          tvPing, tvServerAddress, tvServerName, viewSelectedIndicator);
    }
    // id still holds the failed lookup, because every break comes right after the assignment whose
    // result it tested.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
