/*
 * Inflates the item_config_home layout, or wraps one already inflated, and returns an object
 * holding its CardView root plus five views found by ID beneath it. bind checks btnDelete, tvPing,
 * tvServerAddress, tvServerName and viewSelected in that order and throws naming the first one
 * absent. cardConfig is not looked up; it is taken from the root.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;

public final class ItemConfigHomeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btnDelete;

  /**
   * Refers to the same CardView object as rootView, so a change made through one field shows
   * through the other.
   */
  @NonNull
  public final CardView cardConfig;

  @NonNull
  public final TextView tvPing;

  @NonNull
  public final TextView tvServerAddress;

  @NonNull
  public final TextView tvServerName;

  /**
   * Typed as plain View, so viewSelected may be any view class; its lookup can fail only through
   * absence.
   */
  @NonNull
  public final View viewSelected;

  private ItemConfigHomeBinding(@NonNull CardView rootView, @NonNull ImageView btnDelete,
      @NonNull CardView cardConfig, @NonNull TextView tvPing, @NonNull TextView tvServerAddress,
      @NonNull TextView tvServerName, @NonNull View viewSelected) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.cardConfig = cardConfig;
    this.tvPing = tvPing;
    this.tvServerAddress = tvServerAddress;
    this.tvServerName = tvServerName;
    this.viewSelected = viewSelected;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConfigHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it; the
   * inflater never attaches, so bind gets the root itself.
   */
  @NonNull
  public static ItemConfigHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_config_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConfigHomeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // The root is cast directly instead of searched for, since the lookups search beneath the
      // root. This cast runs after btnDelete is found and before the other lookups, so a root that
      // is not a CardView throws ClassCastException here even if later views are also absent.
      CardView cardConfig = (CardView) rootView;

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

      id = R.id.viewSelected;
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      // rootView is passed twice in effect, once as the root and once as cardConfig, so both
      // fields hold the same object.
      return new ItemConfigHomeBinding((CardView) rootView, btnDelete, cardConfig, tvPing,
          tvServerAddress, tvServerName, viewSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
