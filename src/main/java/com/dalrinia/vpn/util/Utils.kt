/*
 * Small helpers with no shared state: a random identifier and the clipboard's text.
 */
package com.dalrinia.vpn.util

import android.content.ClipboardManager
import android.content.Context
import java.util.UUID

object Utils {
    /**
     * A random UUID with its four hyphens removed, 32 hex characters.
     */
    fun getUuid(): String = UUID.randomUUID().toString().replace("-", "")

    /** The primary clip's text, or null when the clipboard holds none. */
    fun getClipboard(context: Context): String? =
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip?.getItemAt(0)?.text?.toString()
}
