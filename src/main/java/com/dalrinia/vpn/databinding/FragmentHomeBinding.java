/*
 * Holds typed references to the home screen's views, under a ConstraintLayout root. inflate loads
 * fragment_home, attaches it to a parent only on request, and delegates to bind. bind checks
 * twelve required children in a fixed order and either builds the binding or throws for the first
 * id it cannot find. Callers keep the returned object and read its public final fields; each
 * binding refers only to the hierarchy it was bound to.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;

/**
 * Every field is final and non-null once constructed, because only bind creates instances and it
 * does so only after every lookup has returned a view.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddConfig;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout layoutDots;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerConfigs;

  @NonNull
  public final LinearLayout sectionConfigs;

  @NonNull
  public final LinearLayout sectionConnectionStatus;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so any view class carrying this id is accepted without a cast failure.
   */
  @NonNull
  public final View viewConnectionIndicator;

  /**
   * Private, so the only way to obtain a binding is through inflate or bind, which guarantee every
   * argument was found.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAddConfig,
      @NonNull ImageView ivQrCode, @NonNull LinearLayout layoutDots,
      @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutHeader,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerConfigs,
      @NonNull LinearLayout sectionConfigs, @NonNull LinearLayout sectionConnectionStatus,
      @NonNull TextView tvConnectionStatus, @NonNull TextView tvTitle,
      @NonNull View viewConnectionIndicator) {
    this.rootView = rootView;
    this.ivAddConfig = ivAddConfig;
    this.ivQrCode = ivQrCode;
    this.layoutDots = layoutDots;
    this.layoutEmpty = layoutEmpty;
    this.layoutHeader = layoutHeader;
    this.progressBar = progressBar;
    this.recyclerConfigs = recyclerConfigs;
    this.sectionConfigs = sectionConfigs;
    this.sectionConnectionStatus = sectionConnectionStatus;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvTitle = tvTitle;
    this.viewConnectionIndicator = viewConnectionIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to bind, the same object on every call.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so layout attributes that depend on a container are not
    // applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. Passing parent here only shapes the
    // root's layout params, and the explicit attach below decides whether the root is added.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; with parent null and attachToParent true this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the inflated fragment_home root. The closing cast to ConstraintLayout throws
   * ClassCastException for any other root class, and it is reached only once all twelve children
   * are present.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.ivAddConfig;
      // The generic lookup casts its result to ImageView. A view with this id but another class
      // throws ClassCastException here rather than reaching the missing-id message.
      ImageView ivAddConfig = ViewBindings.findChildViewById(rootView, id);
      if (ivAddConfig == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.layoutDots;
      LinearLayout layoutDots = ViewBindings.findChildViewById(rootView, id);
      if (layoutDots == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerConfigs;
      RecyclerView recyclerConfigs = ViewBindings.findChildViewById(rootView, id);
      if (recyclerConfigs == null) {
        break missingId;
      }

      id = R.id.sectionConfigs;
      LinearLayout sectionConfigs = ViewBindings.findChildViewById(rootView, id);
      if (sectionConfigs == null) {
        break missingId;
      }

      id = R.id.sectionConnectionStatus;
      LinearLayout sectionConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (sectionConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewConnectionIndicator;
      // The last of the twelve checks; passing it means every local above holds a view.
      View viewConnectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewConnectionIndicator == null) {
        break missingId;
      }

      // The arguments follow the field order, and the same order is used for the lookups above.
      return new FragmentHomeBinding((ConstraintLayout) rootView, ivAddConfig, ivQrCode, layoutDots,
          layoutEmpty, layoutHeader, progressBar, recyclerConfigs, sectionConfigs,
          sectionConnectionStatus, tvConnectionStatus, tvTitle, viewConnectionIndicator);
    }
    // Lookups run in field order and stop at the first missing view, for example "Missing required
    // view with ID: com.dalrinia.vpn:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the integer id into its readable name. The error replaces the return
    // value, so the caller gets either a complete binding or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
