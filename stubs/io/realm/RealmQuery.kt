// Stand-in for Realm's io.realm.RealmQuery: conditions on the fields of the stored objects of one class.
package io.realm

import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType

class RealmQuery<E : RealmObject> internal constructor(
    private val realm: Realm,
    private val clazz: Class<E>
) {

    private val conditions = ArrayList<(RealmObject) -> Boolean>()

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = matching(fieldName) { it == value }

    fun equalTo(fieldName: String, value: Long?): RealmQuery<E> = matching(fieldName) { it == value }

    fun notEqualTo(fieldName: String, value: String?): RealmQuery<E> = matching(fieldName) { it != value }

    /**
     * The result is a fixed list of the objects that match now, unlike Realm, whose RealmResults
     * are live and follow later writes.
     */
    fun findAll(): RealmResults<E> {
        realm.checkOpen()
        return RealmResults(realm, realm.store.find(clazz) { obj -> conditions.all { it(obj) } })
    }

    fun findFirst(): E? = findAll().firstOrNull()

    /**
     * fieldName may be a link path such as "screens.id": the condition holds when any object reached
     * through the path has a value that passes the test.
     */
    private fun matching(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> {
        // The value's type is not checked against the field's, so a mismatch just matches nothing,
        // while Realm throws IllegalArgumentException.
        val path = resolve(fieldName)
        conditions.add { obj -> valuesAt(obj, path).any(test) }
        return this
    }

    private fun resolve(fieldName: String): List<Field> {
        var type: Class<*> = clazz
        return fieldName.split('.').map { name ->
            require(RealmObject::class.java.isAssignableFrom(type)) { "Invalid query: '$fieldName' does not follow a link at '$name'." }
            val field = fields(type).firstOrNull { it.name == name }
                ?: throw IllegalArgumentException("Invalid query: field '$name' not found in class '${type.simpleName}'.")
            type = if (field.type == RealmList::class.java) {
                (field.genericType as ParameterizedType).actualTypeArguments[0] as Class<*>
            } else {
                field.type
            }
            field
        }
    }

    private fun valuesAt(obj: RealmObject, path: List<Field>): List<Any?> =
        path.fold(listOf<Any?>(obj)) { values, field ->
            values.filterNotNull().flatMap { value ->
                val next = field.get(value)
                if (next is RealmList<*>) next.toList() else listOf(next)
            }
        }
}
