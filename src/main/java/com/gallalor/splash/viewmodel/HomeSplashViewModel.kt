package com.gallalor.splash.viewmodel

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class HomeSplashViewModel : BaseViewModel()
