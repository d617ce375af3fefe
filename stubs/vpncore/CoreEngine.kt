// Stands in for the native VPN core engine (not served): keeps the JSON config and reports started/stopped.
package vpncore

/**
 * Stores the config and running flag; start always reports success.
 */
object CoreEngine {
    var isRunning = false
        private set
    var config: String? = null
        private set

    fun start(configJson: String): Boolean {
        config = configJson
        isRunning = true
        return true
    }

    fun stop() {
        isRunning = false
    }
}
