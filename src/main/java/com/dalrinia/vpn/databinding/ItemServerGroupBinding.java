/*
 * Wraps one item_server_group view tree and holds typed references to its root LinearLayout and
 * eighteen child views, so callers reach buttons, sections and text fields without repeated id
 * lookups. Both inflate overloads end in bind, and callers holding an existing view can call bind
 * directly. bind resolves every child by id and builds an instance only when all of them are
 * found; otherwise it throws, naming the first absent id. All references are final and set at
 * construction, so a binding stays tied to the one view tree it was built from.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;

/**
 * Implements ViewBinding so generic code can call getRoot without knowing this layout; the
 * constructor is private, so instances come only from bind.
 */
public final class ItemServerGroupBinding implements ViewBinding {
  /**
   * The layout's top view, typed as LinearLayout because bind casts the view it receives to that
   * class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field refers to the child that bind found under the matching R.id; the fields are
   * final, so they keep pointing at those exact views for the life of the binding.
   */
  @NonNull
  public final ImageButton btnDeleteGroup;

  @NonNull
  public final Button btnUpgradePremium;

  @NonNull
  public final Button btnUpsellTelegram;

  @NonNull
  public final Button btnUpsellWebsite;

  @NonNull
  public final LinearLayout layoutFeatures;

  @NonNull
  public final LinearLayout layoutFeaturesContent;

  @NonNull
  public final LinearLayout layoutLimitReached;

  @NonNull
  public final LinearLayout layoutServers;

  @NonNull
  public final LinearLayout layoutTrafficProgress;

  @NonNull
  public final LinearLayout layoutTrialInfo;

  @NonNull
  public final LinearLayout layoutUpsell;

  @NonNull
  public final TextView tvFeaturesTitle;

  @NonNull
  public final TextView tvGroupDescription;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvLimitReachedMessage;

  @NonNull
  public final TextView tvLimitResetTime;

  @NonNull
  public final TextView tvUpsellDescription;

  @NonNull
  public final TextView tvUpsellTitle;

  private ItemServerGroupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDeleteGroup, @NonNull Button btnUpgradePremium,
      @NonNull Button btnUpsellTelegram, @NonNull Button btnUpsellWebsite,
      @NonNull LinearLayout layoutFeatures, @NonNull LinearLayout layoutFeaturesContent,
      @NonNull LinearLayout layoutLimitReached, @NonNull LinearLayout layoutServers,
      @NonNull LinearLayout layoutTrafficProgress, @NonNull LinearLayout layoutTrialInfo,
      @NonNull LinearLayout layoutUpsell, @NonNull TextView tvFeaturesTitle,
      @NonNull TextView tvGroupDescription, @NonNull TextView tvGroupName,
      @NonNull TextView tvLimitReachedMessage, @NonNull TextView tvLimitResetTime,
      @NonNull TextView tvUpsellDescription, @NonNull TextView tvUpsellTitle) {
    this.rootView = rootView;
    this.btnDeleteGroup = btnDeleteGroup;
    this.btnUpgradePremium = btnUpgradePremium;
    this.btnUpsellTelegram = btnUpsellTelegram;
    this.btnUpsellWebsite = btnUpsellWebsite;
    this.layoutFeatures = layoutFeatures;
    this.layoutFeaturesContent = layoutFeaturesContent;
    this.layoutLimitReached = layoutLimitReached;
    this.layoutServers = layoutServers;
    this.layoutTrafficProgress = layoutTrafficProgress;
    this.layoutTrialInfo = layoutTrialInfo;
    this.layoutUpsell = layoutUpsell;
    this.tvFeaturesTitle = tvFeaturesTitle;
    this.tvGroupDescription = tvGroupDescription;
    this.tvGroupName = tvGroupName;
    this.tvLimitReachedMessage = tvLimitReachedMessage;
    this.tvLimitResetTime = tvLimitResetTime;
    this.tvUpsellDescription = tvUpsellDescription;
    this.tvUpsellTitle = tvUpsellTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater build layout params for the
    // root from parent, while still returning the layout's own root rather than parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.item_server_group, parent, false);
    // Attaching is done by hand here, so attachToParent true requires a non-null parent because
    // addView is called on it; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerGroupBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id, which names it in the error.
    int id;
    missingId: {
      // Children are looked up in the fixed order below, and the first absent one stops the
      // search: if both btnUpsellTelegram and tvGroupName are missing, the error names only
      // btnUpsellTelegram.
      id = R.id.btnDeleteGroup;
      // findChildViewById searches only below rootView, not rootView itself, and its result is
      // cast to the declared type here, so a view of another class under this id fails with
      // ClassCastException rather than null.
      ImageButton btnDeleteGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteGroup == null) {
        break missingId;
      }

      id = R.id.btnUpgradePremium;
      Button btnUpgradePremium = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradePremium == null) {
        break missingId;
      }

      id = R.id.btnUpsellTelegram;
      Button btnUpsellTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnUpsellTelegram == null) {
        break missingId;
      }

      id = R.id.btnUpsellWebsite;
      Button btnUpsellWebsite = ViewBindings.findChildViewById(rootView, id);
      if (btnUpsellWebsite == null) {
        break missingId;
      }

      id = R.id.layoutFeatures;
      LinearLayout layoutFeatures = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeatures == null) {
        break missingId;
      }

      id = R.id.layoutFeaturesContent;
      LinearLayout layoutFeaturesContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeaturesContent == null) {
        break missingId;
      }

      id = R.id.layoutLimitReached;
      LinearLayout layoutLimitReached = ViewBindings.findChildViewById(rootView, id);
      if (layoutLimitReached == null) {
        break missingId;
      }

      id = R.id.layoutServers;
      LinearLayout layoutServers = ViewBindings.findChildViewById(rootView, id);
      if (layoutServers == null) {
        break missingId;
      }

      id = R.id.layoutTrafficProgress;
      LinearLayout layoutTrafficProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrafficProgress == null) {
        break missingId;
      }

      id = R.id.layoutTrialInfo;
      LinearLayout layoutTrialInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrialInfo == null) {
        break missingId;
      }

      id = R.id.layoutUpsell;
      LinearLayout layoutUpsell = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpsell == null) {
        break missingId;
      }

      id = R.id.tvFeaturesTitle;
      TextView tvFeaturesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturesTitle == null) {
        break missingId;
      }

      id = R.id.tvGroupDescription;
      TextView tvGroupDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupDescription == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvLimitReachedMessage;
      TextView tvLimitReachedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitReachedMessage == null) {
        break missingId;
      }

      id = R.id.tvLimitResetTime;
      TextView tvLimitResetTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitResetTime == null) {
        break missingId;
      }

      id = R.id.tvUpsellDescription;
      TextView tvUpsellDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvUpsellDescription == null) {
        break missingId;
      }

      id = R.id.tvUpsellTitle;
      TextView tvUpsellTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpsellTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast requires the given root to be a
      // LinearLayout and throws ClassCastException here otherwise, after all the lookups have run.
      return new ItemServerGroupBinding((LinearLayout) rootView, btnDeleteGroup, btnUpgradePremium,
          btnUpsellTelegram, btnUpsellWebsite, layoutFeatures, layoutFeaturesContent,
          layoutLimitReached, layoutServers, layoutTrafficProgress, layoutTrialInfo, layoutUpsell,
          tvFeaturesTitle, tvGroupDescription, tvGroupName, tvLimitReachedMessage, tvLimitResetTime,
          tvUpsellDescription, tvUpsellTitle);
    }
    // Reached only through a break, so id still holds the lookup that failed; getResourceName
    // turns it into the package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required child fails here at bind time, not later when code first
    // touches the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
