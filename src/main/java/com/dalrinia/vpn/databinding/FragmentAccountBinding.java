/*
 * Holds typed references to the account screen's views. inflate loads the fragment_account layout,
 * attaches it to a parent if asked, and passes the root to bind. bind looks up ten required child
 * views by id and returns a binding with all of them set, or throws naming the first id it could
 * not find. Each call to inflate or bind builds a new, independent binding, and no state is shared
 * between instances.
 */
package com.dalrinia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;
import com.google.android.material.button.MaterialButton;

/**
 * Cannot change after construction: the private constructor assigns every field once, and only
 * bind calls it after all lookups have succeeded, so no field is ever null.
 */
public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBuySubscription;

  @NonNull
  public final MaterialButton btnImportClipboard;

  @NonNull
  public final MaterialButton btnImportQR;

  @NonNull
  public final MaterialButton btnManageConfigs;

  @NonNull
  public final CardView cardSubscription;

  @NonNull
  public final TextView tvAccountTitle;

  @NonNull
  public final TextView tvImportTitle;

  @NonNull
  public final TextView tvSettings;

  @NonNull
  public final TextView tvSubscriptionExpiry;

  @NonNull
  public final TextView tvSubscriptionStatus;

  private FragmentAccountBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnBuySubscription, @NonNull MaterialButton btnImportClipboard,
      @NonNull MaterialButton btnImportQR, @NonNull MaterialButton btnManageConfigs,
      @NonNull CardView cardSubscription, @NonNull TextView tvAccountTitle,
      @NonNull TextView tvImportTitle, @NonNull TextView tvSettings,
      @NonNull TextView tvSubscriptionExpiry, @NonNull TextView tvSubscriptionStatus) {
    this.rootView = rootView;
    this.btnBuySubscription = btnBuySubscription;
    this.btnImportClipboard = btnImportClipboard;
    this.btnImportQR = btnImportQR;
    this.btnManageConfigs = btnManageConfigs;
    this.cardSubscription = cardSubscription;
    this.tvAccountTitle = tvAccountTitle;
    this.tvImportTitle = tvImportTitle;
    this.tvSettings = tvSettings;
    this.tvSubscriptionExpiry = tvSubscriptionExpiry;
    this.tvSubscriptionStatus = tvSubscriptionStatus;
  }

  /**
   * Returns the ScrollView that bind received, which is the top of the hierarchy the other fields
   * live under.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument form with no parent and no attach, so the root is built without
   * layout params from any container.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // always left to the next step, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a layout missing a view still throws even though its root may
    // already sit inside parent.
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of fragment_account, a ScrollView. The cast at the end
   * throws ClassCastException otherwise, but only after every child lookup has passed.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.btnBuySubscription;
      // The lookup is cast to the local's declared type. A view with this id but a different class
      // therefore throws ClassCastException instead of breaking out to the missing-id error.
      MaterialButton btnBuySubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnBuySubscription == null) {
        break missingId;
      }

      id = R.id.btnImportClipboard;
      MaterialButton btnImportClipboard = ViewBindings.findChildViewById(rootView, id);
      if (btnImportClipboard == null) {
        break missingId;
      }

      id = R.id.btnImportQR;
      MaterialButton btnImportQR = ViewBindings.findChildViewById(rootView, id);
      if (btnImportQR == null) {
        break missingId;
      }

      id = R.id.btnManageConfigs;
      MaterialButton btnManageConfigs = ViewBindings.findChildViewById(rootView, id);
      if (btnManageConfigs == null) {
        break missingId;
      }

      id = R.id.cardSubscription;
      CardView cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.tvAccountTitle;
      TextView tvAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTitle == null) {
        break missingId;
      }

      id = R.id.tvImportTitle;
      TextView tvImportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImportTitle == null) {
        break missingId;
      }

      id = R.id.tvSettings;
      TextView tvSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvSettings == null) {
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

      // Reached only when all ten locals are non-null; the arguments follow field order.
      return new FragmentAccountBinding((ScrollView) rootView, btnBuySubscription,
          btnImportClipboard, btnImportQR, btnManageConfigs, cardSubscription, tvAccountTitle,
          tvImportTitle, tvSettings, tvSubscriptionExpiry, tvSubscriptionStatus);
    }
    // Only the first missing id in field order is reported, for example "Missing required view
    // with ID: com.dalrinia.vpn:id/btnImportQR".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the package:type/name form from getResourceName. No
    // partial binding escapes, because the located views go out of scope with the labelled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
