/*
 * A schema fingerprint lists the current version, then "under-migration:" with the target version
 * while a migration runs, then "@table:columns" for each table in map order; with neither a
 * migration nor tables, only the version is left.
 */
package schema

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class SchemaFingerprintTest {

    @Test
    fun entriesForCurrentMigrationAndEachTable() {
        // linkedMapOf keeps insertion order, which the expected array relies on.
        val tables = linkedMapOf<String, Schema.Part>("users" to Schema.Part { "id,name" }, "orders" to Schema.Part { "id" })
        assertArrayEquals(
            arrayOf("v2", "under-migration:v3", "@users:id,name", "@orders:id"),
            SchemaFingerprint(Schema({ "v2" }, { "v3" }, tables))()
        )
        assertArrayEquals(arrayOf("v2"), SchemaFingerprint(Schema({ "v2" }, null, emptyMap()))())
    }
}
