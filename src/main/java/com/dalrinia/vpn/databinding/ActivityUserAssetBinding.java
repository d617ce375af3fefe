/*
 * Wraps the activity_user_asset layout: a progress indicator, a scrolling main content area, a
 * list, and a geo files sources row with its summary text, all under a RelativeLayout root.
 * inflate creates the tree and hands its root to bind. bind checks the five views in field order
 * and stops at the first missing one, reporting it by resource name. Only when all five are
 * present does it build the binding.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ActivityUserAssetBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; its type forces the layout root to be a RelativeLayout, because
   * bind casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutGeoFilesSources;

  /**
   * Typed as NestedScrollView, so a plain ScrollView under main_content would fail the typed
   * assignment in bind.
   */
  @NonNull
  public final NestedScrollView mainContent;

  /**
   * Shares the pb_waiting id name with the sub setting binding; each binding resolves it only
   * within its own inflated tree.
   */
  @NonNull
  public final LinearProgressIndicator pbWaiting;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvGeoFilesSourcesSummary;

  /**
   * Reached only from bind after all five lookups succeeded, so every field is non-null after
   * construction.
   */
  private ActivityUserAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutGeoFilesSources, @NonNull NestedScrollView mainContent,
      @NonNull LinearProgressIndicator pbWaiting, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvGeoFilesSourcesSummary) {
    this.rootView = rootView;
    this.layoutGeoFilesSources = layoutGeoFilesSources;
    this.mainContent = mainContent;
    this.pbWaiting = pbWaiting;
    this.recyclerView = recyclerView;
    this.tvGeoFilesSourcesSummary = tvGeoFilesSourcesSummary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root lacks parent layout params until the caller attaches
    // getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root, which bind inspects, rather
    // than parent.
    View root = inflater.inflate(R.layout.activity_user_asset, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserAssetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was missing.
    missingId: {
      id = R.id.layout_geo_files_sources;
      LinearLayout layoutGeoFilesSources = ViewBindings.findChildViewById(rootView, id);
      if (layoutGeoFilesSources == null) {
        break missingId;
      }

      id = R.id.main_content;
      NestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.pb_waiting;
      LinearProgressIndicator pbWaiting = ViewBindings.findChildViewById(rootView, id);
      if (pbWaiting == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_geo_files_sources_summary;
      TextView tvGeoFilesSourcesSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoFilesSourcesSummary == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the inflated root has another
      // type.
      return new ActivityUserAssetBinding((RelativeLayout) rootView, layoutGeoFilesSources,
          mainContent, pbWaiting, recyclerView, tvGeoFilesSourcesSummary);
    }
    // For example, if the first four views are found but tv_geo_files_sources_summary is not, id
    // holds that summary id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
