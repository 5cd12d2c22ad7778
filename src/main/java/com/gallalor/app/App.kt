package com.gallalor.app

import com.garrilix.common.app.JlApp

class App : JlApp() {
    override fun onCreate() {
        super.onCreate()
        ExbActivityWatcher(this).registerActivity()
    }
}
