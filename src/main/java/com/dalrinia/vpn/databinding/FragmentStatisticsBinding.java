/*
 * Inflates the fragment_statistics layout, or wraps one already inflated, and returns one object
 * holding typed references to its root ScrollView and 28 views found beneath it. Both inflate
 * overloads end in bind, which looks each view up by ID in a fixed order and either builds the
 * object through the private constructor or throws naming the first ID it could not find. The
 * references are final, so a binding stays tied to the view tree it was built from, and inflating
 * again yields a new binding over new views.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;
import com.google.android.material.button.MaterialButton;

/**
 * Implementing ViewBinding lets code written against that interface reach the root through
 * getRoot; the other views are reached through the public fields.
 */
public final class FragmentStatisticsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object that was passed to bind,
   * cast once when the binding is created.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is assigned once, in the constructor, and is never null, because bind
   * reaches the constructor only after every lookup has returned a view.
   */
  @NonNull
  public final MaterialButton btnUpsellTelegram;

  @NonNull
  public final MaterialButton btnUpsellWebsite;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * All four section fields are bound as LinearLayout, so each must be a LinearLayout or a
   * subclass in the layout for bind to succeed.
   */
  @NonNull
  public final LinearLayout sectionFree;

  @NonNull
  public final LinearLayout sectionSubscription;

  @NonNull
  public final LinearLayout sectionTotal;

  @NonNull
  public final LinearLayout sectionUpsell;

  @NonNull
  public final TextView tvDailyTrafficInfo;

  @NonNull
  public final TextView tvFreeSectionTitle;

  @NonNull
  public final TextView tvFreeTodayTime;

  @NonNull
  public final TextView tvFreeTodayTraffic;

  @NonNull
  public final TextView tvFreeTotalTime;

  @NonNull
  public final TextView tvFreeTotalTraffic;

  @NonNull
  public final TextView tvFreeUsername;

  @NonNull
  public final TextView tvLastUpdated;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvSubscriptionName;

  @NonNull
  public final TextView tvSubscriptionSectionTitle;

  @NonNull
  public final TextView tvSubscriptionTodayTime;

  @NonNull
  public final TextView tvSubscriptionTodayTraffic;

  @NonNull
  public final TextView tvSubscriptionTotalTime;

  @NonNull
  public final TextView tvSubscriptionTotalTraffic;

  @NonNull
  public final TextView tvTotalSectionTitle;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvTotalTodayTime;

  @NonNull
  public final TextView tvTotalTodayTraffic;

  @NonNull
  public final TextView tvTotalTraffic;

  /**
   * Private, so instances come only from bind, directly or through inflate. The parameters follow
   * the field order, and bind must pass its arguments in that same order; many share the TextView
   * type, so a swapped pair would still compile and silently exchange two views.
   */
  private FragmentStatisticsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnUpsellTelegram, @NonNull MaterialButton btnUpsellWebsite,
      @NonNull ProgressBar progressLoading, @NonNull LinearLayout sectionFree,
      @NonNull LinearLayout sectionSubscription, @NonNull LinearLayout sectionTotal,
      @NonNull LinearLayout sectionUpsell, @NonNull TextView tvDailyTrafficInfo,
      @NonNull TextView tvFreeSectionTitle, @NonNull TextView tvFreeTodayTime,
      @NonNull TextView tvFreeTodayTraffic, @NonNull TextView tvFreeTotalTime,
      @NonNull TextView tvFreeTotalTraffic, @NonNull TextView tvFreeUsername,
      @NonNull TextView tvLastUpdated, @NonNull TextView tvNoData, @NonNull TextView tvPageTitle,
      @NonNull TextView tvSubscriptionName, @NonNull TextView tvSubscriptionSectionTitle,
      @NonNull TextView tvSubscriptionTodayTime, @NonNull TextView tvSubscriptionTodayTraffic,
      @NonNull TextView tvSubscriptionTotalTime, @NonNull TextView tvSubscriptionTotalTraffic,
      @NonNull TextView tvTotalSectionTitle, @NonNull TextView tvTotalTime,
      @NonNull TextView tvTotalTodayTime, @NonNull TextView tvTotalTodayTraffic,
      @NonNull TextView tvTotalTraffic) {
    this.rootView = rootView;
    this.btnUpsellTelegram = btnUpsellTelegram;
    this.btnUpsellWebsite = btnUpsellWebsite;
    this.progressLoading = progressLoading;
    this.sectionFree = sectionFree;
    this.sectionSubscription = sectionSubscription;
    this.sectionTotal = sectionTotal;
    this.sectionUpsell = sectionUpsell;
    this.tvDailyTrafficInfo = tvDailyTrafficInfo;
    this.tvFreeSectionTitle = tvFreeSectionTitle;
    this.tvFreeTodayTime = tvFreeTodayTime;
    this.tvFreeTodayTraffic = tvFreeTodayTraffic;
    this.tvFreeTotalTime = tvFreeTotalTime;
    this.tvFreeTotalTraffic = tvFreeTotalTraffic;
    this.tvFreeUsername = tvFreeUsername;
    this.tvLastUpdated = tvLastUpdated;
    this.tvNoData = tvNoData;
    this.tvPageTitle = tvPageTitle;
    this.tvSubscriptionName = tvSubscriptionName;
    this.tvSubscriptionSectionTitle = tvSubscriptionSectionTitle;
    this.tvSubscriptionTodayTime = tvSubscriptionTodayTime;
    this.tvSubscriptionTodayTraffic = tvSubscriptionTodayTraffic;
    this.tvSubscriptionTotalTime = tvSubscriptionTotalTime;
    this.tvSubscriptionTotalTraffic = tvSubscriptionTotalTraffic;
    this.tvTotalSectionTitle = tvTotalSectionTitle;
    this.tvTotalTime = tvTotalTime;
    this.tvTotalTodayTime = tvTotalTodayTime;
    this.tvTotalTodayTraffic = tvTotalTodayTraffic;
    this.tvTotalTraffic = tvTotalTraffic;
  }

  /**
   * The return type is narrowed from View to ScrollView, so callers can use scrolling methods
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the inflater has no container to build layout params from, so the
   * root's layout_ attributes from XML are dropped and the view gets default params from whichever
   * parent later adds it.
   */
  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it; with attachToParent false, parent may be null.
   */
  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent is still passed so the root gets layout params
    // built from it, and attachment is done below as a separate step so that bind receives the
    // layout's root rather than the parent, which the inflater would return if it attached.
    View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
    if (attachToParent) {
      // This runs before bind, so if bind then throws, the root stays attached to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a ScrollView holding all 28 IDs with matching view types.
   * The root's type is checked only by the cast at the end, after every lookup has passed, so a
   * wrong root type surfaces as a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public static FragmentStatisticsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    // The label marks a plain block, not a loop: break jumps to just after its closing brace, and
    // the return inside the block is the only other exit.
    missingId: {
      // id is overwritten before each lookup so that a break leaves it holding the ID that failed.
      // Lookups run in the order written, so if both tvNoData and tvPageTitle are absent, the
      // error names tvNoData.
      id = R.id.btnUpsellTelegram;
      // findChildViewById returns null rather than throwing when no view has the ID. A view with
      // the ID but a different class passes this check and fails on the assignment with a
      // ClassCastException.
      MaterialButton btnUpsellTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnUpsellTelegram == null) {
        break missingId;
      }

      id = R.id.btnUpsellWebsite;
      MaterialButton btnUpsellWebsite = ViewBindings.findChildViewById(rootView, id);
      if (btnUpsellWebsite == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.sectionFree;
      LinearLayout sectionFree = ViewBindings.findChildViewById(rootView, id);
      if (sectionFree == null) {
        break missingId;
      }

      id = R.id.sectionSubscription;
      LinearLayout sectionSubscription = ViewBindings.findChildViewById(rootView, id);
      if (sectionSubscription == null) {
        break missingId;
      }

      id = R.id.sectionTotal;
      LinearLayout sectionTotal = ViewBindings.findChildViewById(rootView, id);
      if (sectionTotal == null) {
        break missingId;
      }

      id = R.id.sectionUpsell;
      LinearLayout sectionUpsell = ViewBindings.findChildViewById(rootView, id);
      if (sectionUpsell == null) {
        break missingId;
      }

      // Every lookup is independent. Adding a view to the binding means adding a field, a
      // constructor parameter and its assignment, a block here, and an argument in the final call,
      // all in matching order.
      id = R.id.tvDailyTrafficInfo;
      TextView tvDailyTrafficInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyTrafficInfo == null) {
        break missingId;
      }

      id = R.id.tvFreeSectionTitle;
      TextView tvFreeSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvFreeTodayTime;
      TextView tvFreeTodayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTodayTime == null) {
        break missingId;
      }

      id = R.id.tvFreeTodayTraffic;
      TextView tvFreeTodayTraffic = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTodayTraffic == null) {
        break missingId;
      }

      id = R.id.tvFreeTotalTime;
      TextView tvFreeTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTotalTime == null) {
        break missingId;
      }

      id = R.id.tvFreeTotalTraffic;
      TextView tvFreeTotalTraffic = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTotalTraffic == null) {
        break missingId;
      }

      id = R.id.tvFreeUsername;
      TextView tvFreeUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeUsername == null) {
        break missingId;
      }

      id = R.id.tvLastUpdated;
      TextView tvLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdated == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionName;
      TextView tvSubscriptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionName == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionSectionTitle;
      TextView tvSubscriptionSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionTodayTime;
      TextView tvSubscriptionTodayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTodayTime == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionTodayTraffic;
      TextView tvSubscriptionTodayTraffic = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTodayTraffic == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionTotalTime;
      TextView tvSubscriptionTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTotalTime == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionTotalTraffic;
      TextView tvSubscriptionTotalTraffic = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTotalTraffic == null) {
        break missingId;
      }

      id = R.id.tvTotalSectionTitle;
      TextView tvTotalSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tvTotalTodayTime;
      TextView tvTotalTodayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTodayTime == null) {
        break missingId;
      }

      id = R.id.tvTotalTodayTraffic;
      TextView tvTotalTodayTraffic = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTodayTraffic == null) {
        break missingId;
      }

      id = R.id.tvTotalTraffic;
      TextView tvTotalTraffic = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTraffic == null) {
        break missingId;
      }

      // Reached only when no break fired; the constructor receives the same rootView object, now
      // cast, plus every found view in parameter order.
      return new FragmentStatisticsBinding((ScrollView) rootView, btnUpsellTelegram,
          btnUpsellWebsite, progressLoading, sectionFree, sectionSubscription, sectionTotal,
          sectionUpsell, tvDailyTrafficInfo, tvFreeSectionTitle, tvFreeTodayTime,
          tvFreeTodayTraffic, tvFreeTotalTime, tvFreeTotalTraffic, tvFreeUsername, tvLastUpdated,
          tvNoData, tvPageTitle, tvSubscriptionName, tvSubscriptionSectionTitle,
          tvSubscriptionTodayTime, tvSubscriptionTodayTraffic, tvSubscriptionTotalTime,
          tvSubscriptionTotalTraffic, tvTotalSectionTitle, tvTotalTime, tvTotalTodayTime,
          tvTotalTodayTraffic, tvTotalTraffic);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // gives the package:type/entry form, for example "com.dalrinia.vpn:id/progressLoading".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // that catch by type must catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
