// Part of the stand-in for Realm: the in-memory data behind every Realm instance of one configuration, in place of Realm's
// native storage engine. The stored objects are the model instances themselves.
package io.realm

import io.realm.annotations.PrimaryKey
import io.realm.exceptions.RealmException
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class RealmStore(private val schema: Set<Class<*>>?) {

    /** Held for a whole write transaction, and briefly by reads, so a read sees no half-done transaction. */
    val lock = ReentrantLock()

    private val objects = LinkedHashMap<Class<*>, MutableList<RealmObject>>()

    /** The state before the open write transaction; null when none is open. */
    private var undo: Snapshot? = null

    fun checkSchema(clazz: Class<*>) {
        if (schema != null && clazz !in schema) throw RealmException("${clazz.simpleName} is not part of the schema for this Realm.")
    }

    fun checkWrite() {
        check(undo != null && lock.isHeldByCurrentThread) { "Changing Realm data can only be done from inside a transaction." }
    }

    fun begin() {
        lock.lock()
        if (undo != null) {
            lock.unlock()
            throw IllegalStateException("The Realm is already in a write transaction.")
        }
        undo = snapshot()
    }

    fun commit() {
        undo = null
        lock.unlock()
    }

    fun rollback() {
        try {
            restore(undo!!)
        } finally {
            undo = null
            lock.unlock()
        }
    }

    fun <E : RealmObject> find(clazz: Class<E>, test: (RealmObject) -> Boolean): MutableList<E> = lock.withLock {
        objects[clazz].orEmpty().filter(test).map { clazz.cast(it) }.toMutableList()
    }

    fun <E : RealmObject> create(clazz: Class<E>, primaryKeyValue: Any?): E {
        checkWrite()
        checkSchema(clazz)
        val key = primaryKeyField(clazz)
            ?: throw RealmException("'${clazz.simpleName}' has no primary key defined, but one is expected.")
        val obj = newInstance(clazz)
        key.set(obj, primaryKeyValue)
        add(obj)
        return obj
    }

    /** Stores a copy of an unmanaged object, and of the unmanaged objects it links to; a stored object is kept as it is. */
    fun copyIn(obj: RealmObject): RealmObject {
        checkWrite()
        return copy(obj, this, IdentityHashMap())
    }

    /** A detached deep copy of a stored object: its linked objects and lists are copied too. */
    fun <E : RealmObject> copyOut(obj: E, copies: IdentityHashMap<Any, Any>): E = lock.withLock {
        require(obj.realmStore === this) { "Only valid managed objects can be copied from Realm." }
        copy(obj, null, copies)
    }

    fun delete(obj: RealmObject) {
        checkWrite()
        check(obj.realmStore === this) { "Objects can only be removed from the Realm that holds them." }
        objects[obj.javaClass]?.removeIf { it === obj }
        for (other in all()) {
            for (field in fields(other.javaClass)) {
                val value = field.get(other)
                if (value is RealmList<*>) value.unlink(obj) else if (value === obj) field.set(other, null)
            }
        }
        setStore(obj, null)
    }

    private fun add(obj: RealmObject) {
        checkSchema(obj.javaClass)
        val key = primaryKeyField(obj.javaClass)
        if (key != null) {
            val value = key.get(obj)
            if (objects[obj.javaClass].orEmpty().any { key.get(it) == value }) {
                throw RealmPrimaryKeyConstraintException("Primary key value already exists: $value .")
            }
        }
        setStore(obj, this)
        objects.getOrPut(obj.javaClass) { ArrayList() }.add(obj)
    }

    /** Copies obj; into is the store the copy goes into, or null for a detached copy. */
    @Suppress("UNCHECKED_CAST")
    private fun <E : RealmObject> copy(obj: E, into: RealmStore?, copies: IdentityHashMap<Any, Any>): E {
        if (into != null && obj.realmStore === into) return obj
        copies[obj]?.let { return it as E }
        val copy = newInstance(obj.javaClass)
        copies[obj] = copy
        for (field in fields(obj.javaClass)) field.set(copy, copyValue(field.get(obj), into, copies))
        into?.add(copy)
        return copy
    }

    private fun copyValue(value: Any?, into: RealmStore?, copies: IdentityHashMap<Any, Any>): Any? = when (value) {
        is RealmObject -> copy(value, into, copies)
        is RealmList<*> -> RealmList<Any?>().also { list -> value.items.forEach { list.items.add(copyValue(it, into, copies)) } }
        is Date -> Date(value.time)
        else -> value
    }

    private fun setStore(obj: RealmObject, store: RealmStore?) {
        obj.realmStore = store
        for (field in fields(obj.javaClass)) (field.get(obj) as? RealmList<*>)?.realmStore = store
    }

    private fun all(): List<RealmObject> = objects.values.flatten()

    private class Snapshot(
        val objects: Map<Class<*>, List<RealmObject>>,
        val values: IdentityHashMap<RealmObject, List<Any?>>,
        val lists: IdentityHashMap<RealmList<*>, List<Any?>>
    )

    private fun snapshot(): Snapshot {
        val values = IdentityHashMap<RealmObject, List<Any?>>()
        val lists = IdentityHashMap<RealmList<*>, List<Any?>>()
        for (obj in all()) {
            val fieldValues = fields(obj.javaClass).map { it.get(obj) }
            values[obj] = fieldValues
            fieldValues.filterIsInstance<RealmList<*>>().forEach { lists[it] = it.items.toList() }
        }
        return Snapshot(objects.mapValues { it.value.toList() }, values, lists)
    }

    /** Puts back the objects, their field values and their lists' contents as they were when the transaction began. */
    private fun restore(saved: Snapshot) {
        all().filter { !saved.values.containsKey(it) }.forEach { setStore(it, null) }
        objects.clear()
        saved.objects.forEach { (clazz, list) -> objects[clazz] = list.toMutableList() }
        saved.values.forEach { (obj, fieldValues) ->
            fields(obj.javaClass).forEachIndexed { i, field -> field.set(obj, fieldValues[i]) }
            obj.realmStore = this
        }
        saved.lists.forEach { (list, items) -> list.restore(items, this) }
    }
}

private val fieldCache = ConcurrentHashMap<Class<*>, List<Field>>()

/** The persisted fields of a model class and its superclasses, up to RealmObject. */
internal fun fields(clazz: Class<*>): List<Field> = fieldCache.getOrPut(clazz) {
    generateSequence(clazz) { it.superclass }
        .takeWhile { it != RealmObject::class.java && it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
        .onEach { it.isAccessible = true }
        .toList()
}

private fun primaryKeyField(clazz: Class<*>): Field? = fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

private fun <E> newInstance(clazz: Class<E>): E = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
