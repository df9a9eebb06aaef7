// Stand-in for Realm's io.realm.RealmConfiguration: names the in-memory store and holds the model classes its modules
// allow.
package io.realm

import io.realm.annotations.RealmModule

class RealmConfiguration private constructor(
    internal val name: String,
    /** null allows every model class, as Realm's default module does. */
    internal val schema: Set<Class<*>>?
) {

    class Builder {
        private var name = "default.realm"
        private var schema: Set<Class<*>>? = null

        init {
            check(Realm.isInitialized()) { "Call `Realm.init(Context)` before creating a RealmConfiguration" }
        }

        fun name(filename: String): Builder = apply {
            require(filename.isNotEmpty()) { "A non-empty filename must be provided" }
            name = filename
        }

        fun modules(baseModule: Any, vararg additionalModules: Any): Builder = apply {
            val classes = HashSet<Class<*>>()
            var allClasses = false
            for (module in listOf(baseModule, *additionalModules)) {
                val annotation = module.javaClass.getAnnotation(RealmModule::class.java)
                    ?: throw IllegalArgumentException("${module.javaClass.canonicalName} is not a RealmModule. Add @RealmModule to the class definition.")
                if (annotation.allClasses) allClasses = true else annotation.classes.forEach { classes.add(it.java) }
            }
            schema = if (allClasses) null else classes
        }

        // The store is in memory: there is no file to migrate, encrypt or compact, so these only check their
        // arguments as Realm does.
        fun schemaVersion(schemaVersion: Long): Builder = apply {
            require(schemaVersion >= 0) { "Realm schema version numbers must be 0 (zero) or higher. Yours was: $schemaVersion" }
        }

        fun deleteRealmIfMigrationNeeded(): Builder = this

        fun encryptionKey(key: ByteArray): Builder = apply {
            require(key.size == 64) { "The provided key must be 64 bytes. Yours was: ${key.size}" }
        }

        fun compactOnLaunch(): Builder = this

        fun build(): RealmConfiguration = RealmConfiguration(name, schema)
    }
}
