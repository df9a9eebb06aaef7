package metadata

/* The compiler's metadata messages, under the names the pieces use. */

typealias ProtoFunction = org.jetbrains.kotlin.metadata.ProtoBuf.Function
typealias ProtoProperty = org.jetbrains.kotlin.metadata.ProtoBuf.Property
typealias ProtoType = org.jetbrains.kotlin.metadata.ProtoBuf.Type
typealias ProtoValueParameter = org.jetbrains.kotlin.metadata.ProtoBuf.ValueParameter
