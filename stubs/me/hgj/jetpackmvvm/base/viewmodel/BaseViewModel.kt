// Stand-in for the JetpackMvvm library's BaseViewModel (me.hgj.jetpackmvvm.base.viewmodel):
// the common ViewModel base of the app's screens.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
