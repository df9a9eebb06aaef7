package deserialization

/** The types of a metadata table, looked up by id. */
typealias TypeTable = org.jetbrains.kotlin.metadata.deserialization.TypeTable
