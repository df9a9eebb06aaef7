/*
 * Base ContentProvider for startup code. Its data operations all throw, and onCreate passes the
 * subclass's initializer to ApplicationProvider.listen. The initializer therefore runs with the
 * Application, either at once or when it is first set.
 */
package com.zenratro.common.internal.logic.providers

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

abstract class ProviderInitializer : ContentProvider() {
    override fun getType(uri: Uri): String? {
        throw(Exception("unimplemented"))
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw(Exception("unimplemented"))
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor? {
        throw(Exception("unimplemented"))
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int {
        throw(Exception("unimplemented"))
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int {
        throw(Exception("unimplemented"))
    }

    /**
     * initialize() is called during onCreate, even before the application is known. Only the
     * lambda it returns is deferred.
     */
    override fun onCreate(): Boolean {
        ApplicationProvider.listen(initialize())
        return true
    }

    /**
     * Subclasses return the code to run with the Application. Each onCreate call queues or runs
     * that code once.
     */
    abstract fun initialize(): (Application) -> Unit
}
