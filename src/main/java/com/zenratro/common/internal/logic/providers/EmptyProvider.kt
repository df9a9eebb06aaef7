/*
 * Base ContentProvider whose data operations all throw. Subclasses only supply onCreate and use
 * the provider as a hook for running startup code.
 */
package com.zenratro.common.internal.logic.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

abstract class EmptyProvider : ContentProvider() {
    /**
     * This method and each data method below throw. Any resolver call that reaches this provider
     * fails with an exception and never returns data.
     */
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
}
