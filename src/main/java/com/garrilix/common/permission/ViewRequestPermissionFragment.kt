/*
 * Runs one permission request per fragment: Builder.requestPermission answers at once or adds a
 * fresh fragment holding the builder and callback in plain fields. onCreate shows the hint or
 * starts the system prompt; the prompt's result or the hint's cancel reaches finishRequest, which
 * closes the tip, removes the fragment and calls back.
 */
package com.garrilix.common.permission

import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Headless fragment that asks for a set of permissions: first, when asked for, a hint dialog
 * explaining why; then the system prompt, with a tip shown at the top of the screen while it is up.
 * Built and started through [Builder].
 */
class ViewRequestPermissionFragment : Fragment() {

    private var builder: Builder? = null
    private var callback: ((Boolean) -> Unit)? = null
    /**
     * Shown only while the system prompt is up; null when no tip text was given.
     */
    private var tipDialog: Dialog? = null

    /**
     * Registered at construction, as fragments require before they are created. An empty result
     * counts as denied; otherwise every permission must be granted.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            finishRequest(result.isNotEmpty() && result.values.all { it })
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = builder
        if (builder == null) {
            // Recreated by the system without a request to answer.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        if (builder.showHint) {
            showHint(builder)
        } else {
            launchRequest(builder)
        }
    }

    /**
     * Not cancelable, so only a button ends it; cancel reports false without asking the system.
     */
    private fun showHint(builder: Builder) {
        AlertDialog.Builder(requireActivity())
            .setTitle(builder.hintTitle)
            .setMessage(builder.hintContent)
            .setCancelable(false)
            .setNegativeButton("取消") { _, _ -> finishRequest(false) }
            .setPositiveButton("去开启") { _, _ -> launchRequest(builder) }
            .show()
    }

    private fun launchRequest(builder: Builder) {
        if (!builder.tipTitle.isNullOrEmpty() || !builder.tipContent.isNullOrEmpty()) {
            tipDialog = AlertDialog.Builder(requireActivity())
                .setTitle(builder.tipTitle)
                .setMessage(builder.tipContent)
                .create()
                .apply {
                    window?.setGravity(Gravity.TOP)
                    show()
                }
        }
        // One prompt for all permissions; the answer arrives through permissionLauncher.
        permissionLauncher.launch(builder.permissions)
    }

    private fun finishRequest(granted: Boolean) {
        tipDialog?.dismiss()
        tipDialog = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        // Cleared before the call, so the callback runs at most once even if finishRequest is
        // reached again.
        val callback = callback
        this.callback = null
        callback?.invoke(granted)
    }

    class Builder(internal val permissions: Array<String>) {
        internal var showHint = false
        internal var hintTitle: String? = null
        internal var hintContent: String? = null
        internal var tipTitle: String? = null
        internal var tipContent: String? = null

        fun isShowHint(showHint: Boolean): Builder = apply { this.showHint = showHint }

        fun setHintTitle(title: String): Builder = apply { hintTitle = title }

        fun setHintContent(content: String): Builder = apply { hintContent = content }

        fun setTipTitle(title: String): Builder = apply { tipTitle = title }

        fun setTipContent(content: String): Builder = apply { tipContent = content }

        /**
         * Calls back true at once when every permission is already granted; otherwise after the
         * user answered, true only when all were granted.
         */
        fun requestPermission(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
            // True for an empty array as well, so that calls back true and adds nothing.
            val allGranted = permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }
            if (allGranted) {
                callback(true)
                return
            }
            val fragment = ViewRequestPermissionFragment()
            // Handed over in fields, not arguments, so a fragment the system recreates has no
            // builder and just removes itself.
            fragment.builder = this
            fragment.callback = callback
            // Added without a container, so it has no view; allowing state loss lets the request
            // start even after the activity saved its state.
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, ViewRequestPermissionFragment::class.java.simpleName)
                .commitAllowingStateLoss()
        }
    }
}
