// Stand-in for Realm's io.realm.annotations.RealmModule: names the model classes a RealmConfiguration's schema holds.
package io.realm.annotations

import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class RealmModule(
    val library: Boolean = false,
    val allClasses: Boolean = false,
    val classes: Array<KClass<*>> = []
)
