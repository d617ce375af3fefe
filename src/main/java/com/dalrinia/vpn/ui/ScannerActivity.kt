/*
 * Shows a full-screen barcode view and finishes on the first decoded code, handing its text back
 * to the caller. The camera runs only between onResume and onPause.
 */
package com.dalrinia.vpn.ui

import android.content.Intent
import android.os.Bundle
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Scans one QR code with the camera and returns its text as the SCAN_RESULT extra.
 */
class ScannerActivity : BaseActivity() {

    private val barcodeView by lazy { DecoratedBarcodeView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(barcodeView)
        // decodeSingle fires once, so the result is set and the activity finishes after a single
        // scan.
        barcodeView.decodeSingle { result ->
            setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", result.text))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }
}
