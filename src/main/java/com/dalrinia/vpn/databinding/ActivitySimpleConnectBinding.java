/*
 * Binds the activity_simple_connect layout, a ConstraintLayout root, to a holder exposing a
 * BottomNavigationView, a FrameLayout, an ImageView and two LinearLayouts. inflate builds the tree
 * and passes it to bind. bind looks up bottomNav, container, ivLogoHeader, sectionFooter and
 * sectionHeader in that order and returns the holder only when all five are found. A missing view
 * ends bind with a NullPointerException naming its resource.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivitySimpleConnectBinding implements ViewBinding {
  /**
   * Only getRoot exposes the root, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivLogoHeader;

  @NonNull
  public final LinearLayout sectionFooter;

  @NonNull
  public final LinearLayout sectionHeader;

  /**
   * Private, so the only path to an instance is bind, after its null checks.
   */
  private ActivitySimpleConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull FrameLayout container,
      @NonNull ImageView ivLogoHeader, @NonNull LinearLayout sectionFooter,
      @NonNull LinearLayout sectionHeader) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.container = container;
    this.ivLogoHeader = ivLogoHeader;
    this.sectionFooter = sectionFooter;
    this.sectionHeader = sectionHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from adding the root itself; the parent, if any, only shapes the
    // root's layout params, and the add happens just below.
    View root = inflater.inflate(R.layout.activity_simple_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleConnectBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.bottomNav;
      // The generic lookup casts to the declared type, so a view with this ID of another class
      // throws ClassCastException here instead of being reported as missing.
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivLogoHeader;
      ImageView ivLogoHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoHeader == null) {
        break missingId;
      }

      id = R.id.sectionFooter;
      LinearLayout sectionFooter = ViewBindings.findChildViewById(rootView, id);
      if (sectionFooter == null) {
        break missingId;
      }

      id = R.id.sectionHeader;
      LinearLayout sectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeader == null) {
        break missingId;
      }

      return new ActivitySimpleConnectBinding((ConstraintLayout) rootView, bottomNav, container,
          ivLogoHeader, sectionFooter, sectionHeader);
    }
    // id holds the ID being tried when the block exited: if container is found but ivLogoHeader is
    // not, the message names ivLogoHeader and the two section lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
