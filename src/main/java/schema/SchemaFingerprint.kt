package schema

/**
 * Describes the schema as strings: the current entry, the migration entry if there is one,
 * and one "@name:description" entry per table.
 */
class SchemaFingerprint(private val schema: Schema) : () -> Array<String> {

    override fun invoke(): Array<String> {

        val entries = mutableListOf<String>()
        entries.add(schema.current.describe())
        // This entry appears only while a migration is set, so the array length varies.
        schema.migration?.also { entries.add("under-migration:${it.describe()}") }
        // Table entries follow the map's iteration order.
        schema.tables.forEach { entries.add("@${it.key}:${it.value.describe()}") }

        return entries.toTypedArray()
    }
}
