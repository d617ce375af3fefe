/*
 * Holds typed references to twenty views of the activity_subscription layout: the buttons, the
 * user info views, the status card, the three sections and the progress bar. With them, the
 * screen's code needs no id lookups. inflate builds the tree and passes its root to bind, which
 * requires every one of those views in field order. The private constructor stores what bind
 * found, and getRoot returns the ConstraintLayout root for setContentView or for a parent.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public final class ActivitySubscriptionBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns this same instance on every
   * call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnGoogleSignIn;

  /**
   * Declared as ImageView rather than MaterialButton, so only ImageView methods are available on
   * it without a cast, unlike the other btn fields.
   */
  @NonNull
  public final ImageView btnLogout;

  @NonNull
  public final MaterialButton btnStartTrial;

  @NonNull
  public final MaterialButton btnSubscribeMonthly;

  @NonNull
  public final MaterialButton btnSubscribeYearly;

  /**
   * Typed as CardView, so the layout must place a CardView, or a subclass of it, under the
   * cardStatus id.
   */
  @NonNull
  public final CardView cardStatus;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout layoutFeatures;

  @NonNull
  public final LinearLayout layoutLogin;

  @NonNull
  public final LinearLayout layoutSubscription;

  @NonNull
  public final LinearLayout layoutUserInfo;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A ScrollView and not a LinearLayout like the other two section fields; bind reports
   * sectionContent by name if it is absent.
   */
  @NonNull
  public final ScrollView sectionContent;

  @NonNull
  public final LinearLayout sectionFooter;

  @NonNull
  public final LinearLayout sectionHeader;

  @NonNull
  public final TextView tvSubscriptionExpires;

  @NonNull
  public final TextView tvSubscriptionStatus;

  @NonNull
  public final TextView tvUserEmail;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so instances come only from bind, which passes each argument only after a non-null
   * check.
   */
  private ActivitySubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnGoogleSignIn,
      @NonNull ImageView btnLogout, @NonNull MaterialButton btnStartTrial,
      @NonNull MaterialButton btnSubscribeMonthly, @NonNull MaterialButton btnSubscribeYearly,
      @NonNull CardView cardStatus, @NonNull ImageView ivUserAvatar,
      @NonNull LinearLayout layoutFeatures, @NonNull LinearLayout layoutLogin,
      @NonNull LinearLayout layoutSubscription, @NonNull LinearLayout layoutUserInfo,
      @NonNull ProgressBar progressBar, @NonNull ScrollView sectionContent,
      @NonNull LinearLayout sectionFooter, @NonNull LinearLayout sectionHeader,
      @NonNull TextView tvSubscriptionExpires, @NonNull TextView tvSubscriptionStatus,
      @NonNull TextView tvUserEmail, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnGoogleSignIn = btnGoogleSignIn;
    this.btnLogout = btnLogout;
    this.btnStartTrial = btnStartTrial;
    this.btnSubscribeMonthly = btnSubscribeMonthly;
    this.btnSubscribeYearly = btnSubscribeYearly;
    this.cardStatus = cardStatus;
    this.ivUserAvatar = ivUserAvatar;
    this.layoutFeatures = layoutFeatures;
    this.layoutLogin = layoutLogin;
    this.layoutSubscription = layoutSubscription;
    this.layoutUserInfo = layoutUserInfo;
    this.progressBar = progressBar;
    this.sectionContent = sectionContent;
    this.sectionFooter = sectionFooter;
    this.sectionHeader = sectionHeader;
    this.tvSubscriptionExpires = tvSubscriptionExpires;
    this.tvSubscriptionStatus = tvSubscriptionStatus;
    this.tvUserEmail = tvUserEmail;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached until
    // the caller attaches getRoot(), for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself, which bind
    // requires; returning parent instead would make every child lookup run against the wrong view.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    // parent is declared nullable, but this branch dereferences it, so a caller passing true must
    // also pass a non-null parent or get a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.btnBack;
      // The lookup's return type is inferred from the variable, so if btnBack names a view of
      // another class, this assignment throws ClassCastException instead of taking the null
      // branch.
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnGoogleSignIn;
      MaterialButton btnGoogleSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleSignIn == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      ImageView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnStartTrial;
      MaterialButton btnStartTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrial == null) {
        break missingId;
      }

      id = R.id.btnSubscribeMonthly;
      MaterialButton btnSubscribeMonthly = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribeMonthly == null) {
        break missingId;
      }

      id = R.id.btnSubscribeYearly;
      MaterialButton btnSubscribeYearly = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribeYearly == null) {
        break missingId;
      }

      // A failure here means all six button lookups above have already succeeded, because the
      // checks run strictly in this order.
      id = R.id.cardStatus;
      CardView cardStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardStatus == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.layoutFeatures;
      LinearLayout layoutFeatures = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeatures == null) {
        break missingId;
      }

      id = R.id.layoutLogin;
      LinearLayout layoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }

      id = R.id.layoutSubscription;
      LinearLayout layoutSubscription = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscription == null) {
        break missingId;
      }

      id = R.id.layoutUserInfo;
      LinearLayout layoutUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sectionContent;
      ScrollView sectionContent = ViewBindings.findChildViewById(rootView, id);
      if (sectionContent == null) {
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

      id = R.id.tvSubscriptionExpires;
      TextView tvSubscriptionExpires = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionExpires == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionStatus;
      TextView tvSubscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionStatus == null) {
        break missingId;
      }

      id = R.id.tvUserEmail;
      TextView tvUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmail == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null; the cast requires the inflated
      // root to be a ConstraintLayout.
      return new ActivitySubscriptionBinding((ConstraintLayout) rootView, btnBack,
          btnGoogleSignIn, btnLogout, btnStartTrial, btnSubscribeMonthly, btnSubscribeYearly,
          cardStatus, ivUserAvatar, layoutFeatures, layoutLogin, layoutSubscription,
          layoutUserInfo, progressBar, sectionContent, sectionFooter, sectionHeader,
          tvSubscriptionExpires, tvSubscriptionStatus, tvUserEmail, tvUserName);
    }
    // Reached only through a break. getResourceName gives the full name, so if btnGoogleSignIn
    // exists but btnLogout does not, the message reads "Missing required view with ID:
    // <package>:id/btnLogout".
    String missingId = rootView.getResources().getResourceName(id);
    // The error is thrown instead of returning a partial binding, so every public field of a
    // returned binding is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
