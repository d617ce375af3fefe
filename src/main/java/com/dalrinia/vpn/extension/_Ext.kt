/*
 * Toast shortcuts over Toasty: short plain toasts from a string resource or from text, and a short
 * error toast with its icon.
 */
package com.dalrinia.vpn.extension

import android.content.Context
import android.widget.Toast
import es.dmoral.toasty.Toasty

fun Context.toast(message: Int) {
    Toasty.normal(this, getString(message), Toast.LENGTH_SHORT).show()
}

fun Context.toast(message: CharSequence) {
    Toasty.normal(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toastError(message: Int) {
    Toasty.error(this, getString(message), Toast.LENGTH_SHORT, true).show()
}
