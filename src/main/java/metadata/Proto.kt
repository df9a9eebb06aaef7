/*
 * Short aliases for the compiler's protobuf metadata types. Each alias is the same type, so values
 * pass between both names without conversion.
 */
package metadata

/* The compiler's metadata messages, under the names this code uses. */

typealias ProtoFunction = org.jetbrains.kotlin.metadata.ProtoBuf.Function
typealias ProtoProperty = org.jetbrains.kotlin.metadata.ProtoBuf.Property
typealias ProtoType = org.jetbrains.kotlin.metadata.ProtoBuf.Type
typealias ProtoValueParameter = org.jetbrains.kotlin.metadata.ProtoBuf.ValueParameter
