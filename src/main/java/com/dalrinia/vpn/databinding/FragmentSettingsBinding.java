/*
 * Holds typed references to the settings screen's views, rooted at a ConstraintLayout. inflate
 * loads fragment_settings and optionally adds it to a parent, then calls bind. bind looks up
 * eleven required children one after another, stops at the first absent id, and throws with its
 * resource name; otherwise it returns a binding with every field set. Bindings are independent
 * objects tied only to the view tree they were built from.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;
import com.google.android.material.button.MaterialButton;

/**
 * Instances exist only through bind, so all eleven public fields and the root are non-null and
 * never reassigned.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSubscription;

  /**
   * Typed LinearLayout, unlike the CardView fields beside it; the lookup in bind enforces exactly
   * this type.
   */
  @NonNull
  public final LinearLayout cardAbout;

  @NonNull
  public final CardView cardLicenseAgreement;

  @NonNull
  public final CardView cardPrivacyPolicy;

  @NonNull
  public final CardView cardTelegram;

  @NonNull
  public final CardView cardTermsOfService;

  /**
   * A ScrollView nested inside the ConstraintLayout root; only this section, not the root, has
   * that type.
   */
  @NonNull
  public final ScrollView sectionLegal;

  @NonNull
  public final LinearLayout sectionSubscription;

  @NonNull
  public final TextView tvSubscriptionExpiry;

  @NonNull
  public final TextView tvSubscriptionStatus;

  @NonNull
  public final TextView tvVersion;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSubscription, @NonNull LinearLayout cardAbout,
      @NonNull CardView cardLicenseAgreement, @NonNull CardView cardPrivacyPolicy,
      @NonNull CardView cardTelegram, @NonNull CardView cardTermsOfService,
      @NonNull ScrollView sectionLegal, @NonNull LinearLayout sectionSubscription,
      @NonNull TextView tvSubscriptionExpiry, @NonNull TextView tvSubscriptionStatus,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnSubscription = btnSubscription;
    this.cardAbout = cardAbout;
    this.cardLicenseAgreement = cardLicenseAgreement;
    this.cardPrivacyPolicy = cardPrivacyPolicy;
    this.cardTelegram = cardTelegram;
    this.cardTermsOfService = cardTermsOfService;
    this.sectionLegal = sectionLegal;
    this.sectionSubscription = sectionSubscription;
    this.tvSubscriptionExpiry = tvSubscriptionExpiry;
    this.tvSubscriptionStatus = tvSubscriptionStatus;
    this.tvVersion = tvVersion;
  }

  /**
   * Gives back the ConstraintLayout that bind was called with.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root is created without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to derive layout params, with attaching forced off. Adding
    // to parent happens in the step below, and only when asked.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of fragment_settings. A root that is not a ConstraintLayout throws
   * ClassCastException at the final cast, after all eleven lookups succeed.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.btnSubscription;
      // The lookup result is cast to MaterialButton. A view under this id with another class
      // throws ClassCastException rather than the missing-view error.
      MaterialButton btnSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscription == null) {
        break missingId;
      }

      id = R.id.cardAbout;
      LinearLayout cardAbout = ViewBindings.findChildViewById(rootView, id);
      if (cardAbout == null) {
        break missingId;
      }

      id = R.id.cardLicenseAgreement;
      CardView cardLicenseAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cardLicenseAgreement == null) {
        break missingId;
      }

      id = R.id.cardPrivacyPolicy;
      CardView cardPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (cardPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.cardTelegram;
      CardView cardTelegram = ViewBindings.findChildViewById(rootView, id);
      if (cardTelegram == null) {
        break missingId;
      }

      id = R.id.cardTermsOfService;
      CardView cardTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (cardTermsOfService == null) {
        break missingId;
      }

      id = R.id.sectionLegal;
      ScrollView sectionLegal = ViewBindings.findChildViewById(rootView, id);
      if (sectionLegal == null) {
        break missingId;
      }

      id = R.id.sectionSubscription;
      LinearLayout sectionSubscription = ViewBindings.findChildViewById(rootView, id);
      if (sectionSubscription == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionExpiry;
      TextView tvSubscriptionExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionExpiry == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionStatus;
      TextView tvSubscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionStatus == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Runs only when none of the eleven locals is null; the arguments match the field order.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, btnSubscription, cardAbout,
          cardLicenseAgreement, cardPrivacyPolicy, cardTelegram, cardTermsOfService, sectionLegal,
          sectionSubscription, tvSubscriptionExpiry, tvSubscriptionStatus, tvVersion);
    }
    // Only the first missing id in field order is named, for example "Missing required view with
    // ID: com.dalrinia.vpn:id/tvVersion".
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message joins the fixed prefix with the name from getResourceName. No binding is
    // returned, so callers never see a partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
