package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.gallalor.app.R
import kotlin.random.Random

/**
 * Container activity that shows one given fragment full screen.
 */
class BaseReplaceFragmentActivity : AppCompatActivity() {

    companion object {
        private const val KEY_FRAGMENT = "KEY_FRAGMENT"
        private const val KEY_BUNDLE = "KEY_BUNDLE"

        /**
         * Seeded with the time, so keys differ between processes.
         */
        private val random = Random(System.currentTimeMillis())

        /**
         * A fragment can't travel in an Intent, so it waits here under a random key until the
         * activity takes it.
         */
        private val fragmentMap = HashMap<Int, Fragment>()

        /**
         * Opens the container with the fragment (its arguments set to bundle when given); with a
         * launcher the container is started for result through it.
         */
        fun replaceFragment(
            fragment: Fragment,
            activity: Activity,
            bundle: Bundle? = null,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            // A repeated key replaces the fragment still waiting under it.
            val key = random.nextInt()
            fragmentMap[key] = fragment
            val intent = Intent(activity, BaseReplaceFragmentActivity::class.java)
            intent.putExtra(KEY_FRAGMENT, key)
            if (bundle != null) {
                intent.putExtra(KEY_BUNDLE, bundle)
            }
            if (launcher != null) {
                launcher.launch(intent)
            } else {
                activity.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // A fixed id lets the fragment manager put the restored fragment back into this container
        // after recreation.
        container.id = R.id.mvvm_replace_fragment_container
        setContentView(container)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return
        }
        // -1 stands for a missing extra. Removing the entry means each key yields its fragment
        // only once, so a second launch with the same intent finishes at once. An empty map, as in
        // a new process, does the same.
        val fragment = fragmentMap.remove(intent.getIntExtra(KEY_FRAGMENT, -1))
        if (fragment == null) {
            finish()
            return
        }
        // The bundle replaces the fragment's arguments; it is not merged with them.
        intent.getBundleExtra(KEY_BUNDLE)?.let { fragment.arguments = it }
        supportFragmentManager.beginTransaction()
            .replace(container.id, fragment)
            .commit()
    }
}
