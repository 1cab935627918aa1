/*
 * Declares a single no-argument callback, onBackPressedFrag, for implementers to define.
 */
package com.evbeto.club.common

interface OnBackPressedFrag {
    fun onBackPressedFrag()
}
