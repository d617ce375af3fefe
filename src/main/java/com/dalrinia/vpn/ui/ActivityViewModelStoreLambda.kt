/*
 * Returns the host activity's ViewModelStore on demand, so fragments share view models with their
 * activity.
 */
package com.dalrinia.vpn.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreLambda(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
