// Stand-in for Realm's io.realm.annotations.PrimaryKey: marks the field that createObject(class, key) fills and keeps unique.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey
