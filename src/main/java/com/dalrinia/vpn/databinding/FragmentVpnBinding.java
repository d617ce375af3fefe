/*
 * Inflates the fragment_vpn layout, or wraps one already inflated, and returns an object with
 * typed references to its root ScrollView and 15 views found beneath it, one of them a Google Maps
 * MapView. Both inflate overloads end in bind, which finds each view by ID in a fixed order and
 * throws on the first one that is absent. Only when all are found does the private constructor
 * store them in final fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrinia.vpn.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;

public final class FragmentVpnBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnConnect;

  @NonNull
  public final LinearLayout mapPlaceholder;

  /**
   * bind only finds this MapView and calls none of its lifecycle methods; the Maps library expects
   * its owner to forward lifecycle events such as onCreate, onResume and onDestroy for the map to
   * work.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final LinearLayout sectionConnect;

  @NonNull
  public final LinearLayout sectionIpInfo;

  @NonNull
  public final LinearLayout sectionServerLocation;

  @NonNull
  public final LinearLayout sectionStatus;

  @NonNull
  public final TextView tvMapPlaceholder;

  @NonNull
  public final TextView tvRealIP;

  @NonNull
  public final TextView tvRealLocation;

  @NonNull
  public final TextView tvServerLocationInfo;

  @NonNull
  public final TextView tvTunneled;

  @NonNull
  public final TextView tvVpnIP;

  @NonNull
  public final TextView tvVpnLocation;

  /**
   * Declared as plain View, so the layout may use any view class for this ID; code needing more
   * than View methods must cast it itself.
   */
  @NonNull
  public final View viewTunneledIndicator;

  /**
   * Reached only from bind. The order of the 15 parameters must match the arguments at the end of
   * bind, because views sharing a type would compile swapped and silently exchange places.
   */
  private FragmentVpnBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnConnect,
      @NonNull LinearLayout mapPlaceholder, @NonNull MapView mapView,
      @NonNull LinearLayout sectionConnect, @NonNull LinearLayout sectionIpInfo,
      @NonNull LinearLayout sectionServerLocation, @NonNull LinearLayout sectionStatus,
      @NonNull TextView tvMapPlaceholder, @NonNull TextView tvRealIP,
      @NonNull TextView tvRealLocation, @NonNull TextView tvServerLocationInfo,
      @NonNull TextView tvTunneled, @NonNull TextView tvVpnIP, @NonNull TextView tvVpnLocation,
      @NonNull View viewTunneledIndicator) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.mapPlaceholder = mapPlaceholder;
    this.mapView = mapView;
    this.sectionConnect = sectionConnect;
    this.sectionIpInfo = sectionIpInfo;
    this.sectionServerLocation = sectionServerLocation;
    this.sectionStatus = sectionStatus;
    this.tvMapPlaceholder = tvMapPlaceholder;
    this.tvRealIP = tvRealIP;
    this.tvRealLocation = tvRealLocation;
    this.tvServerLocationInfo = tvServerLocationInfo;
    this.tvTunneled = tvTunneled;
    this.tvVpnIP = tvVpnIP;
    this.tvVpnLocation = tvVpnLocation;
    this.viewTunneledIndicator = viewTunneledIndicator;
  }

  /**
   * Returns the stored root, typed as ScrollView; it is the same object that was given to bind.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it. The inflater is
   * never told to attach, so it returns the layout root rather than the parent, and that root is
   * what bind receives.
   */
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vpn, parent, false);
    if (attachToParent) {
      // Attachment happens before bind, so a failure in bind leaves the root already in the
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a ScrollView root containing all 15 IDs. The cast runs only after every lookup
   * succeeds, so a wrong root type throws ClassCastException, not the missing-view exception.
   */
  @NonNull
  public static FragmentVpnBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // id is updated before each lookup in the order written, so if both tvVpnIP and
      // tvVpnLocation are absent, the exception names tvVpnIP.
      id = R.id.btnConnect;
      MaterialButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.mapPlaceholder;
      LinearLayout mapPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (mapPlaceholder == null) {
        break missingId;
      }

      id = R.id.mapView;
      // A view with the ID mapView but of another class passes the null check and fails on this
      // assignment with a ClassCastException.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.sectionConnect;
      LinearLayout sectionConnect = ViewBindings.findChildViewById(rootView, id);
      if (sectionConnect == null) {
        break missingId;
      }

      id = R.id.sectionIpInfo;
      LinearLayout sectionIpInfo = ViewBindings.findChildViewById(rootView, id);
      if (sectionIpInfo == null) {
        break missingId;
      }

      id = R.id.sectionServerLocation;
      LinearLayout sectionServerLocation = ViewBindings.findChildViewById(rootView, id);
      if (sectionServerLocation == null) {
        break missingId;
      }

      id = R.id.sectionStatus;
      LinearLayout sectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (sectionStatus == null) {
        break missingId;
      }

      id = R.id.tvMapPlaceholder;
      TextView tvMapPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvMapPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvRealIP;
      TextView tvRealIP = ViewBindings.findChildViewById(rootView, id);
      if (tvRealIP == null) {
        break missingId;
      }

      id = R.id.tvRealLocation;
      TextView tvRealLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvRealLocation == null) {
        break missingId;
      }

      id = R.id.tvServerLocationInfo;
      TextView tvServerLocationInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvServerLocationInfo == null) {
        break missingId;
      }

      id = R.id.tvTunneled;
      TextView tvTunneled = ViewBindings.findChildViewById(rootView, id);
      if (tvTunneled == null) {
        break missingId;
      }

      id = R.id.tvVpnIP;
      TextView tvVpnIP = ViewBindings.findChildViewById(rootView, id);
      if (tvVpnIP == null) {
        break missingId;
      }

      id = R.id.tvVpnLocation;
      TextView tvVpnLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvVpnLocation == null) {
        break missingId;
      }

      id = R.id.viewTunneledIndicator;
      // Because the variable is typed View, this lookup can fail only through absence, never
      // through type.
      View viewTunneledIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewTunneledIndicator == null) {
        break missingId;
      }

      return new FragmentVpnBinding((ScrollView) rootView, btnConnect, mapPlaceholder, mapView,
          sectionConnect, sectionIpInfo, sectionServerLocation, sectionStatus, tvMapPlaceholder,
          tvRealIP, tvRealLocation, tvServerLocationInfo, tvTunneled, tvVpnIP, tvVpnLocation,
          viewTunneledIndicator);
    }
    // Runs only after a break, with id naming the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
