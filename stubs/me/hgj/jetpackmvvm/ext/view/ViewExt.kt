// Stand-in for the view extensions of the JetpackMvvm library (me.hgj.jetpackmvvm.ext.view):
// only visible() and gone(), which the app calls.
package me.hgj.jetpackmvvm.ext.view

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
