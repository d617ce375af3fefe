/*
 * Drives the VPN screen: a connect button, the device's real IP, the tunneled IP, and a map
 * marking where the selected server sits, all following the activity-shared view model's isRunning
 * and isSwitching values. Both observers funnel into updateStatsUI, updateMapUI and
 * updateConnectionUI, but while a switch is in progress the running observer ignores changes and
 * the switching observer re-applies the final state when the switch ends. A server's place is
 * taken first from currentServerLocation, then from the view model's cached map, and only then
 * from a network lookup run on the IO dispatcher whose result is posted back on the main thread
 * and stored in the view model. The map arrives asynchronously through onMapReady, and MapView
 * lifecycle calls are forwarded by hand. Because the binding is nulled in onDestroyView, every
 * coroutine callback checks _binding before touching views.
 */
package com.dalrinia.vpn.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.net.VpnService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.dalrinia.vpn.R
import com.dalrinia.vpn.databinding.FragmentVpnBinding
import com.dalrinia.vpn.extension.toast
import com.dalrinia.vpn.handler.MmkvManager
import com.dalrinia.vpn.handler.V2RayServiceManager
import com.dalrinia.vpn.subscription.ApiService
import com.dalrinia.vpn.subscription.IPInfoResponse
import com.dalrinia.vpn.viewmodel.MainViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VpnFragment : Fragment(), OnMapReadyCallback {

    private var _binding: FragmentVpnBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why async paths check _binding first.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so running state and cached locations outlive this fragment's view
     * and are reused when it is recreated.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private var googleMap: GoogleMap? = null
    private var realIPInfo: IPInfoResponse? = null
    /**
     * Null means the server's place still has to be found; it is reset on every disconnect.
     */
    private var currentServerLocation: ServerLocation? = null
    /**
     * Kept so each new lookup cancels the previous one and only the latest server's result reaches
     * the views.
     */
    private var locationJob: Job? = null
    private var wasRunning = false

    data class ServerLocation(
        val latitude: Double,
        val longitude: Double,
        val country: String?,
        val city: String?
    )

    /**
     * Registered at construction time, as the Activity Result API requires registration before the
     * fragment is started.
     */
    private val requestVpnPermission = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        /**
         * Only an accepted permission starts the service; a refusal leaves the screen disconnected
         * without a message.
         */
        if (it.resultCode == Activity.RESULT_OK) {
            startVpn()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVpnBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // At this point the map is not ready yet, so any location shown by setupUI only fills the
        // text, and onMapReady later places the marker.
        setupMap(savedInstanceState)
        setupObservers()
        fetchRealIPInfo()
    }

    private fun setupUI() {
        binding.btnConnect.setOnClickListener { toggleConnection() }

        // اگر VPN از قبل وصل بود، همون ماندن روی وصل
        val isConnected = mainViewModel.isRunning.value == true

        updateConnectionUI(isConnected)
        updateMapUI(isConnected)
    }

    private fun setupMap(savedInstanceState: Bundle?) {
        // MapView needs onCreate with the saved state before getMapAsync, or it renders nothing.
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync(this)
    }

    /**
     * Called once the map is ready; if a connection is already up, the place is looked up again so
     * a marker appears on the now-available map.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.uiSettings.apply {
            isZoomControlsEnabled = false
            isScrollGesturesEnabled = true
            isZoomGesturesEnabled = true
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
        if (mainViewModel.isRunning.value == true) {
            fetchServerLocation()
        }
    }

    private fun setupObservers() {
        // وقتی وضعیت وصل/قطع عوض شد (فقط وقتی سوئیچ نیست)
        mainViewModel.isRunning.observe(viewLifecycleOwner) { isRunning ->
            if (mainViewModel.isSwitching.value == true) return@observe
            // Order matters little for correctness, but stats go first so the IP placeholder is
            // set before the map lookup may overwrite it with the server's IP.
            updateStatsUI(isRunning)
            updateMapUI(isRunning)
            updateConnectionUI(isRunning)
        }

        // وقتی سوئیچ سرور شروع / تموم شد
        mainViewModel.isSwitching.observe(viewLifecycleOwner) { switching ->
            if (switching) {
                showSwitchingUI()
                // The running observer is silent meanwhile: drop the old server's place here, so
                // the server switched to is looked up once the switch ends.
                updateMapUI(false)
            } else {
                // بعد از سوئیچ، وضعیت فعلی VPN رو آپدیت کن
                val running = mainViewModel.isRunning.value == true
                // Running changes that happened during the switch were dropped by the other
                // observer, so the current value is applied here in full.
                updateStatsUI(running)
                updateMapUI(running)
                updateConnectionUI(running)
            }
        }
    }

    private fun toggleConnection() {
        if (mainViewModel.isRunning.value == true) disconnectVpn()
        else connectVpn()
    }

    private fun connectVpn() {
        val ctx = context ?: return
        // Without a selected server, nothing is started and only a toast is shown.
        if (MmkvManager.getSelectServer().isNullOrEmpty()) {
            ctx.toast(R.string.no_servers_available)
            return
        }
        // A missing preference counts as VPN mode; any other stored value is treated as proxy mode
        // and skips the system permission step.
        if ((MmkvManager.decodeSettingsString("pref_mode") ?: "VPN") == "VPN") {
            // VPN Mode
            val intent = VpnService.prepare(ctx)
            // prepare returns null when permission is already granted; otherwise the returned
            // intent is launched and the result handled by requestVpnPermission.
            if (intent == null) startVpn()
            else requestVpnPermission.launch(intent)
        } else {
            // Proxy Mode
            startVpn()
        }
    }

    private fun startVpn() {
        val ctx = context ?: return
        V2RayServiceManager.startVService(ctx)
    }

    private fun disconnectVpn() {
        val ctx = context ?: return
        V2RayServiceManager.stopVService(ctx)
    }

    /**
     * Both branches re-enable the button, undoing the disabled state set by showSwitchingUI.
     */
    private fun updateConnectionUI(isRunning: Boolean) {
        if (_binding == null) return
        val ctx = context ?: return

        if (isRunning) {
            binding.btnConnect.text = getString(R.string.tap_to_disconnect)
            binding.btnConnect.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(ctx, R.color.colorConnected)
            )
            binding.btnConnect.isEnabled = true
        } else {
            binding.btnConnect.text = getString(R.string.tap_to_connect)
            binding.btnConnect.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(ctx, R.color.colorDisconnected)
            )
            binding.btnConnect.isEnabled = true
        }
    }

    private fun showSwitchingUI() {
        if (_binding == null) return
        val ctx = context ?: return
        binding.btnConnect.text = getString(R.string.switching_server)
        binding.btnConnect.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(ctx, R.color.colorSwitching)
        )
        binding.btnConnect.isEnabled = false
    }

    /**
     * When running, the location comes from memory, then the view model cache, then the network.
     * For example, a cache of lat 35.7, lon 51.4, city and country yields ServerLocation(35.7,
     * 51.4, country, city); a key that is missing or not a Double becomes 0.0. When stopped, the
     * section is hidden, the in-memory location and the view model's VPN cache are dropped, and
     * markers are cleared.
     */
    private fun updateMapUI(isRunning: Boolean) {
        if (_binding == null) return

        if (isRunning) {
            binding.sectionServerLocation.visibility = View.VISIBLE

            if (currentServerLocation == null) {
                val cached = mainViewModel.cachedServerLocation.value
                if (cached != null) {
                    val lat = cached["lat"] as? Double ?: 0.0
                    val lon = cached["lon"] as? Double ?: 0.0
                    currentServerLocation = ServerLocation(
                        lat, lon,
                        cached["country"] as? String,
                        cached["city"] as? String
                    )
                }
            }

            if (currentServerLocation != null) {
                showServerOnMap(currentServerLocation!!)
            } else {
                binding.tvMapPlaceholder.text = getString(R.string.loading_map)
                // No cached place exists, so a lookup starts and the placeholder text shows until
                // it finishes.
                fetchServerLocation()
            }
        } else {
            binding.sectionServerLocation.visibility = View.GONE
            currentServerLocation = null
            mainViewModel.clearVpnCache()
            googleMap?.clear()
        }
    }

    /**
     * Cancels any running lookup, reads the selected server's remarks on the IO dispatcher, asks
     * the API for its place, then switches to the main thread for all view writes. An empty name,
     * an unsuccessful reply, a missing coordinate or a thrown exception all end with the
     * unknown-location text.
     */
    private fun fetchServerLocation() {
        locationJob?.cancel()
        locationJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val selectedGuid = MmkvManager.getSelectServer()
                val serverConfig = selectedGuid?.let { MmkvManager.decodeServerConfig(it) }
                val serverName = serverConfig?.remarks

                // The server's remarks serve as the name sent to the location API.
                if (!serverName.isNullOrEmpty()) {
                    val locationResponse = ApiService.getServerLocation(serverName)

                    withContext(Dispatchers.Main) {
                        // The view may have been destroyed while the request ran.
                        if (_binding == null) return@withContext

                        // A success flag alone is not enough; both coordinates must be present to
                        // place a marker.
                        if (locationResponse?.success == true &&
                            locationResponse.latitude != null &&
                            locationResponse.longitude != null
                        ) {
                            val location = ServerLocation(
                                locationResponse.latitude,
                                locationResponse.longitude,
                                locationResponse.country,
                                locationResponse.city
                            )
                            currentServerLocation = location

                            // Stored in the view model so a recreated view can restore the place
                            // from the cache without another request.
                            mainViewModel.setServerLocation(
                                locationResponse.latitude,
                                locationResponse.longitude,
                                locationResponse.city,
                                locationResponse.country
                            )

                            showServerOnMap(location)

                            // The tunneled IP is filled only when the reply carries one; otherwise
                            // the placeholder set by fetchVpnIPInfo stays.
                            if (!locationResponse.ip.isNullOrEmpty()) {
                                binding.tvVpnIP.text = locationResponse.ip
                                binding.tvVpnLocation.text = serverConfig?.remarks ?: "---"
                            }
                        } else {
                            binding.tvServerLocationInfo.text =
                                getString(R.string.server_location_unknown)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        if (_binding != null)
                            binding.tvServerLocationInfo.text =
                                getString(R.string.server_location_unknown)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    if (_binding != null)
                        binding.tvServerLocationInfo.text =
                            getString(R.string.server_location_unknown)
                }
            }
        }
    }

    /**
     * The text is always updated, but the marker only when the map is ready. Clearing first keeps
     * a single marker, and the camera jumps to zoom level 6 on the server.
     */
    fun showServerOnMap(location: ServerLocation) {
        if (_binding == null) return

        binding.tvServerLocationInfo.text = getString(
            R.string.server_location_format,
            location.city ?: "---",
            location.country ?: ""
        )

        val map = googleMap
        if (map != null) {
            binding.mapPlaceholder.visibility = View.GONE
            map.clear()
            val serverLatLng = LatLng(location.latitude, location.longitude)
            map.addMarker(
                MarkerOptions()
                    .position(serverLatLng)
                    .title(location.city ?: "Server")
                    .snippet(location.country ?: "")
            )
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(serverLatLng, 6f))
        } else {
            binding.mapPlaceholder.visibility = View.GONE
        }
    }

    /**
     * Uses the view model cache unless forceRefresh is set; if the cache is empty or the view is
     * gone, it falls through to a network request. Failures are swallowed, leaving the previous
     * text in place.
     */
    private fun fetchRealIPInfo(forceRefresh: Boolean = false) {
        if (!forceRefresh && mainViewModel.isRealIpLoaded) {
            val cached = mainViewModel.cachedRealIpInfo.value
            if (cached != null && _binding != null) {
                binding.tvRealIP.text = cached["ip"] as? String ?: "---"
                binding.tvRealLocation.text = cached["location"] as? String ?: "---"
                return
            }
        }

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val ipInfo = ApiService.getIPInfo()
                realIPInfo = ipInfo

                // Only a non-null reply is cached, so a failed request is retried on the next
                // call.
                if (ipInfo != null) {
                    mainViewModel.setRealIpInfo(
                        mapOf("ip" to ipInfo.ip, "location" to ipInfo.location)
                    )
                }

                withContext(Dispatchers.Main) {
                    if (_binding != null && ipInfo != null) {
                        binding.tvRealIP.text = ipInfo.ip
                        binding.tvRealLocation.text = ipInfo.location
                    }
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Makes no request: it shows a "..." placeholder for the IP and the server's remarks as its
     * location, and the IP is later filled by fetchServerLocation.
     */
    private fun fetchVpnIPInfo() {
        if (_binding == null) return
        binding.tvVpnIP.text = "..."
        val selectedGuid = MmkvManager.getSelectServer()
        val serverConfig = selectedGuid?.let { MmkvManager.decodeServerConfig(it) }
        binding.tvVpnLocation.text = serverConfig?.remarks ?: "---"
    }

    /**
     * Restores the dashed placeholders shown while disconnected.
     */
    private fun resetVpnIPInfo() {
        if (_binding == null) return
        binding.tvVpnIP.text = "---.---.---.---"
        binding.tvVpnLocation.text = "---"
    }

    // چراغ و متن وضعیت و اطلاعات IP وی‌پی‌ان رو آپدیت می‌کنه
    private fun updateStatsUI(isRunning: Boolean) {
        val ctx = context ?: return
        if (isRunning) {
            binding.viewTunneledIndicator.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(ctx, R.color.colorConnected)
            )
            binding.tvTunneled.text = getString(R.string.status_connected)
            fetchVpnIPInfo()
        } else {
            binding.viewTunneledIndicator.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(ctx, R.color.colorDisconnected)
            )
            binding.tvTunneled.text = getString(R.string.status_disconnected)
            resetVpnIPInfo()
        }
        wasRunning = isRunning
    }

    // ---- MapView Lifecycle ----
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        // The real IP usually comes from the cache here, so resuming does not repeat the request.
        fetchRealIPInfo()
        // Covers a connection that came up while the screen was away and whose place was never
        // found.
        if (mainViewModel.isRunning.value == true && currentServerLocation == null) {
            fetchVpnIPInfo()
            fetchServerLocation()
        }
    }

    /**
     * Each MapView lifecycle call must be forwarded, or the map stops rendering or leaks.
     */
    override fun onPause() { super.onPause(); binding.mapView.onPause() }
    override fun onStart() { super.onStart(); binding.mapView.onStart() }
    override fun onStop() { super.onStop(); binding.mapView.onStop() }
    override fun onLowMemory() { super.onLowMemory(); binding.mapView.onLowMemory() }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Safe-called because state can be saved after the view is destroyed, for example while
        // the fragment sits on the back stack.
        _binding?.mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lookup is cancelled and the map destroyed while the binding still exists, then
        // references are dropped so the old view is not held.
        locationJob?.cancel(); locationJob = null
        binding.mapView.onDestroy()
        googleMap = null
        _binding = null
    }
}
