// Stand-in for the JetpackMvvm library's Ktx provider (me.hgj.jetpackmvvm.base.Ktx): a content
// provider declared in the manifest that keeps the Application in Ktx.app when the app starts.
// Where providers are not created at start (a JVM test run), Ktx.app is taken from the process's
// current Application instead.
package me.hgj.jetpackmvvm.base

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class Ktx : ContentProvider() {

    companion object {
        private var application: Application? = null

        var app: Application
            get() = application ?: currentApplication()
            set(value) {
                application = value
            }

        private fun currentApplication(): Application =
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Application
    }

    override fun onCreate(): Boolean {
        app = context!!.applicationContext as Application
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
