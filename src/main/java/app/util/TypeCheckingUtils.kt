/*
 * Gathers helpers for comparing compiler descriptors and types, reading types out of protobuf
 * metadata, picking a serialization write mode, converting configuration strings and starting
 * coroutines. The instance side is a TypeCheckingContext and TypeCheckerOwner whose lookups answer
 * null and whose recording does nothing. areEquivalent, checkEquivalentTypes and
 * areTypeParametersEqual call each other through the containing declarations, and equivalence of
 * callables also runs a SubtypeChecker in both directions. The companion holds shared instances,
 * lookup tables and stateless static functions, where every proto reader prefers an inline type
 * over a type-table id.
 */
package app.util

import builtins.BuiltIns
import checker.TypeRefiner
import descriptors.CallableDescriptor
import org.jetbrains.kotlin.descriptors.CallableMemberDescriptor
import descriptors.ClassLikeDescriptor
import descriptors.DeclarationDescriptor
import descriptors.PropertyDescriptor
import descriptors.SourceElement
import descriptors.TypeParameterDescriptor
import descriptors.ValueDescriptor
import descriptorutil.PlatformMapper
import deserialization.TypeTable
import helpers.SerialHelpers
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import json.SerializerContext
import jsonencoding.ElementKind
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import logging.ConfigurationContext
import logging.ErrorReporter
import metadata.ProtoFunction
import metadata.ProtoProperty
import metadata.ProtoType
import metadata.ProtoValueParameter
import modules.SerialModule
import names.FqName
import platform.JavaToKotlinClassMap
import resolve.KotlinTypeChecker
import resolve.SubtypeChecker
import resolve.TypeComparisonChecker
import resolve.TypeEqualityChecks
import resolve.TypeUtils
import rs.mts.biz.R
import descriptor.SerialKind.AtomicKind
import descriptor.PolymorphicKindBase
import descriptor.SerialDescriptor
import descriptor.SerialKind
import descriptor.StructureKind
import typecheck.TypeCheckerOwner
import typemapping.TypeCheckingContext
import typesystem.ArgumentVariance
import typesystem.KotlinTypeMarker
import typesystem.SimpleTypeMarker
import typesystem.TypeSystemContext
import types.ErrorType
import types.FlexibleType
import types.SimpleType
import types.TypeVariance

class TypeCheckingUtils : TypeCheckingContext, TypeCheckerOwner {
    override val defaultFlags: Int
        get() = 0

    override fun createIntersectionType(types: Collection<SimpleType>): SimpleType {
        // Intersection types are not expected here, so any that reach this point fail loudly with
        // their listing.
        throw AssertionError("There should be no intersection type in existing descriptors, but found: ${types.joinToString()}")
    }

    /**
     * This context answers null to every class-name, descriptor-name and class-info lookup, so it
     * never supplies cached information about a class.
     */
    override fun getClassName(descriptor: ClassLikeDescriptor) =
        null

    override fun getDescriptorName(descriptor: ClassLikeDescriptor) =
        null

    /**
     * Always enabled, with no setting that could turn it off.
     */
    override fun isEnabled() =
        true

    override fun lookupClassInfo(descriptor: ClassLikeDescriptor) =
        null

    override fun recordType(type: SimpleType, descriptor: ClassLikeDescriptor) {
    }

    override fun reset() {
    }

    /**
     * No type is ever substituted here; every input yields null.
     */
    override fun substituteType(type: SimpleType) =
        null

    fun unwrapFakeOverride(descriptor: CallableDescriptor): SourceElement? {
        var current: CallableDescriptor = descriptor

        // Follows fake overrides only while there is exactly one overridden descriptor. With zero
        // or several there is no single source, so the result is null. A non-member descriptor
        // stops at once.
        while (current is CallableMemberDescriptor && current.kind == CallableMemberDescriptor.Kind.FAKE_OVERRIDE) {
            current = current.overriddenDescriptors.singleOrNull() as CallableMemberDescriptor? ?: return null
        }

        // For example, a fake override whose single overridden descriptor is a real declaration D
        // leaves the loop at D and returns D's source; a descriptor that is not a fake override
        // returns its own source at once.
        return current.source
    }

    fun mapToMutable(descriptor: ClassLikeDescriptor): ClassLikeDescriptor {
        val fqName = TypeUtils.getFqName(descriptor)

        // Throws for anything that is not a read-only collection. Test with isReadOnlyCollection
        // first to avoid the exception.
        val mutableFqName = JavaToKotlinClassMap.readOnlyToMutable[fqName]
            ?: throw IllegalArgumentException("Given class $descriptor is not a read-only collection")

        // The mutable class is looked up among the built-ins that belong to the given descriptor.
        return PlatformMapper.getBuiltIns(descriptor).getBuiltInClassByFqName(mutableFqName)
    }

    /**
     * True when the class name is a key of mutableToReadOnly; any class descriptor may be passed,
     * and one with no entry gives false.
     */
    fun isMutableCollection(mutable: ClassLikeDescriptor): Boolean {
        val fqName = TypeUtils.getFqName(mutable)
        val mutableToReadOnly = JavaToKotlinClassMap.mutableToReadOnly

        return mutableToReadOnly.containsKey(fqName)
    }

    fun isReadOnlyCollection(descriptor: ClassLikeDescriptor): Boolean {
        val fqName = TypeUtils.getFqName(descriptor)
        val readOnlyToMutable = JavaToKotlinClassMap.readOnlyToMutable

        // mapToMutable consults readOnlyToMutable under the same name, so callers can use this
        // check to decide whether mapToMutable applies.
        return readOnlyToMutable.containsKey(fqName)
    }

    /**
     * allowCopiesFromSameDeclaration is passed down to every nested comparison, while
     * distinguishExpects only affects two properties at this level, and owner comparisons always
     * set it.
     */
    fun areEquivalent(
        first: DeclarationDescriptor?,
        second: DeclarationDescriptor?,
        allowCopiesFromSameDeclaration: Boolean,
        distinguishExpects: Boolean
    ): Boolean {
        // Branches are tried in order, and a pair of different kinds, such as a class and a
        // property, falls to the last one and is equivalent only if identical; two nulls are equal
        // there, one null is not.
        return when {
            // Classes compare by type constructor, so two descriptor objects sharing one
            // constructor are equivalent.
            first is ClassLikeDescriptor && second is ClassLikeDescriptor -> first.typeConstructor == second.typeConstructor

            // Type parameters use KotlinTypeChecker.STRICT_EQUALS as the owner check, which
            // areTypeParametersEqual passes on to checkEquivalentTypes for owners that are
            // callable members.
            first is TypeParameterDescriptor && second is TypeParameterDescriptor ->
                areTypeParametersEqual(first, second, allowCopiesFromSameDeclaration, KotlinTypeChecker.STRICT_EQUALS)

            // The owner comparison passes TypeEqualityChecks.DEFAULT, and the overridability test
            // runs a SubtypeChecker built from this instance, both callables and
            // TypeRefiner.Default; the cheaper name, container and locality tests come first, so
            // the checker only runs when they all pass.
            first is CallableDescriptor && second is CallableDescriptor -> {
                // Two callables match if they are identical, or if all of these hold: same name;
                // for two properties with distinguishExpects set, the same isExpect; different
                // containers, or copies allowed and the same source after unwrapping fake
                // overrides; neither local; equivalent owners; and each overridable by the other.
                first == second || (first.name == second.name && (!distinguishExpects ||
                        first !is PropertyDescriptor || second !is PropertyDescriptor || first.isExpect == second.isExpect) &&
                        (first.containingDeclaration != second.containingDeclaration ||
                                allowCopiesFromSameDeclaration && unwrapFakeOverride(first) == unwrapFakeOverride(second)) &&
                        !TypeUtils.isLocal(first) &&
                        !TypeUtils.isLocal(second) &&
                        checkEquivalentTypes(first, second, TypeEqualityChecks.DEFAULT, allowCopiesFromSameDeclaration) &&
                        SubtypeChecker(
                            TypeComparisonChecker(this, allowCopiesFromSameDeclaration, first, second),
                            TypeRefiner.Default
                        ).let { overridingChecker ->
                            // both directions have to report result code 1
                            overridingChecker.checkOverridable(first, second, null, true).resultCode == 1 &&
                                    overridingChecker.checkOverridable(second, first, null, true).resultCode == 1
                        })
            }

            // Values compare by type alone, so two different parameters both typed Int are
            // equivalent here.
            first is ValueDescriptor && second is ValueDescriptor -> first.type == second.type

            else -> first == second
        }
    }

    /**
     * Only the containing declarations are compared, never the two descriptors themselves;
     * areEquivalent and areTypeParametersEqual call this to check owners.
     */
    fun checkEquivalentTypes(
        first: DeclarationDescriptor,
        second: DeclarationDescriptor,
        ownerCheck: Function2<DeclarationDescriptor?, DeclarationDescriptor?, Boolean>,
        allowCopiesFromSameDeclaration: Boolean
    ): Boolean {
        val firstOwner = first.containingDeclaration
        val secondOwner = second.containingDeclaration

        // Two declarations whose owners are both null reach areEquivalent's last branch and count
        // as equal.
        return when {
            // When either owner is a callable member, comparison is handed to ownerCheck.
            // Otherwise owners are compared recursively with expect/actual kept distinct.
            firstOwner is CallableMemberDescriptor || secondOwner is CallableMemberDescriptor -> ownerCheck.invoke(firstOwner, secondOwner)
            else -> areEquivalent(firstOwner, secondOwner, allowCopiesFromSameDeclaration, true)
        }
    }


    fun areTypeParametersEqual(
        first: TypeParameterDescriptor,
        second: TypeParameterDescriptor,
        allowCopiesFromSameDeclaration: Boolean,
        ownerCheck: Function2<DeclarationDescriptor?, DeclarationDescriptor?, Boolean>
    ): Boolean {
        return when {
            // Order matters. Identity wins first. The same container with a different descriptor
            // means two distinct parameters. Otherwise the owners must be equivalent and the
            // positions equal, so T at index 0 of two equivalent functions matches, but index 0
            // and index 1 never do.
            first == second -> true
            first.containingDeclaration == second.containingDeclaration -> false
            // When an owner is a callable member the owners go to ownerCheck; otherwise they go
            // back to areEquivalent, which compares two classes by type constructor.
            !checkEquivalentTypes(first, second, ownerCheck, allowCopiesFromSameDeclaration) -> false
            first.index != second.index -> false
            else -> true
        }
    }


    /**
     * Holds shared instances and tables plus static helpers, each reachable from Java through
     * JvmField or JvmStatic.
     */
    companion object {
        /**
         * Volatile so that a value written by one thread is seen by readers on other threads.
         */
        @Volatile
        @JvmField
        var cachedValue: CachedValue? = null

        /**
         * Indexed by a value from 0 to 15, so index 11 gives 'B' here and 'b' in HEX_DIGITS_LOWER.
         */
        @JvmField
        val HEX_DIGITS_UPPER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

        @JvmField
        val HEX_DIGITS_LOWER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        /**
         * These instances hold no per-instance state, because recordType and reset do nothing.
         */
        @JvmField
        val DESCRIPTOR_EQUIVALENCE = TypeCheckingUtils()

        @JvmField
        val CLASS_MAPPER = TypeCheckingUtils()

        /**
         * Attribute ids in a fixed order; in a TypedArray read with this array each value sits at
         * the same index, e.g. cardCornerRadius at 3 and contentPaddingTop at 12.
         */
        @JvmField
        val CARD_VIEW_ATTRS = intArrayOf(
            android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight, R.attr.contentPaddingTop
        )

        @JvmField
        val TYPE_MAPPING = TypeCheckingUtils()

        /**
         * Parameter list for the valueOf(String) lookup, shared so the check and the call use the
         * same signature.
         */
        @JvmField
        val VALUE_OF_PARAMS = arrayOf<Class<*>>(String::class.java)

        @JvmField
        val DEFAULT_INSTANCE = TypeCheckingUtils()

        @OptIn(InternalCoroutinesApi::class)
        @JvmStatic
        fun startCoroutineCancellable(
            block: suspend Any?.() -> Any?,
            receiver: Any?,
            completion: Continuation<Any?>,
            onCancellation: ((Throwable) -> Unit)?,
            flags: Int
        ) {
            // If creating or starting the coroutine throws, the completion receives the failure
            // and the exception is rethrown.
            try {
                // The body is created without an interceptor and then wrapped by its context's
                // interceptor, so resuming it with Unit starts it through that dispatcher;
                // onCancellation is handed to the cancellable resume.
                block.createCoroutineUnintercepted(receiver, completion).intercepted()
                    .resumeCancellableWith(Result.success(Unit), onCancellation)
                return
            } catch (exception: Throwable) {
                dispatcherFailure(completion, exception)
            }
        }

        // picks how a descriptor is written: polymorphic, list, map or plain object
        @JvmStatic
        fun selectWriteMode(context: SerializerContext, descriptor: SerialDescriptor): ElementKind {
            // LIST is the default, and StructureKind.LIST keeps it.
            var mode = ElementKind.LIST
            val kind = descriptor.kind
            // The polymorphic test comes first, so a polymorphic kind never reaches the list or
            // map checks.
            if (kind is PolymorphicKindBase) {
                mode = ElementKind.POLY_OBJ
            } else if (kind != StructureKind.LIST) {
                if (kind == StructureKind.MAP) {
                    // Map keys are judged by their carrier descriptor, so a contextual or inline
                    // key counts as its underlying kind.
                    val keyDescriptor = carrierDescriptor(descriptor.getElementDescriptor(0), context.serializersModule)
                    // For example, a key of kind ENUM gives MAP, while a key of any kind that is
                    // neither atomic nor ENUM throws unless allowStructuredMapKeys is set.
                    val keyKind = keyDescriptor.kind
                    // Primitive or enum keys use MAP mode. Structured keys are rejected unless
                    // allowStructuredMapKeys is set, in which case the mode stays LIST.
                    if (keyKind is AtomicKind || keyKind == SerialKind.ENUM) {
                        mode = ElementKind.MAP
                    } else if (!context.configuration.allowStructuredMapKeys) {
                        throw SerialHelpers.invalidKeyKindException(keyDescriptor)
                    }
                } else {
                    // Every remaining kind, neither polymorphic, list nor map, is written as OBJ.
                    mode = ElementKind.OBJ
                }
            }
            return mode
        }

        @JvmStatic
        fun <T> dispatcherFailure(completion: Continuation<T>, exception: Throwable): Nothing {
            // The completion sees the failure before the exception propagates. The Nothing return
            // type means this call never returns normally.
            completion.resumeWith(Result.failure(exception))
            throw exception
        }

        // resolves contextual descriptors through the module and unwraps inline ones
        @JvmStatic
        fun carrierDescriptor(descriptor: SerialDescriptor, module: SerialModule): SerialDescriptor {
            // A descriptor that is neither contextual nor inline is returned as it came.
            var result = descriptor
            // Contextual descriptors are resolved recursively until a non-contextual one is
            // reached. With no captured class or no registered serializer, the contextual
            // descriptor itself is returned.
            if (result.kind == SerialKind.CONTEXTUAL) {
                val kClass = SerialHelpers.capturedKClass(result)
                var contextualDescriptor: SerialDescriptor? = null
                if (kClass != null) {
                    // The lookup passes no type-argument serializers; a class with nothing
                    // registered gives null here.
                    val serializer = module.getContextual(kClass, emptyList())
                    if (serializer != null) {
                        contextualDescriptor = serializer.descriptor
                    }
                }
                if (contextualDescriptor != null) {
                    // For example, a contextual descriptor whose registered serializer describes
                    // an inline class ends at that inline class's element 0, after two recursive
                    // steps.
                    result = carrierDescriptor(contextualDescriptor, module)
                }
            } else if (result.isInline) {
                // Inline wrapping is removed level by level, through contextual carriers too.
                result = carrierDescriptor(result.getElementDescriptor(0), module)
            }
            return result
        }

        /**
         * Converts configuration text to the target class, trying the target kinds in a fixed
         * order: String, int, long, float, double, boolean, enum, a static valueOf(String), then
         * Charset.
         */
        @JvmStatic
        fun convertArg(context: ConfigurationContext?, value: String?, type: Class<*>): Any? {
            var result: Any? = null
            // A null value converts to null for every target type, before any trimming.
            if (value == null) {
                return null
            }
            // same characters as java.lang.String.trim()
            val trimmed = value.trim { it <= ' ' }
            // String is final, so this branch matches only a String target and returns the trimmed
            // text.
            if (String::class.java.isAssignableFrom(type)) {
                return trimmed
            }
            // Integer.TYPE is the primitive int class, so only a primitive target matches this
            // branch, not the boxed type. A malformed number throws NumberFormatException to the
            // caller.
            if (Integer.TYPE.isAssignableFrom(type)) {
                // For example, " 42 " becomes 42, while "4.2" throws NumberFormatException.
                return Integer.valueOf(trimmed)
            }
            // Long, float and double targets follow the same rule: primitive classes only, and
            // malformed text throws NumberFormatException, e.g. "1e3" parses as a double but not
            // as a long.
            if (java.lang.Long.TYPE.isAssignableFrom(type)) {
                return java.lang.Long.valueOf(trimmed)
            }
            if (java.lang.Float.TYPE.isAssignableFrom(type)) {
                return java.lang.Float.valueOf(trimmed)
            }
            if (java.lang.Double.TYPE.isAssignableFrom(type)) {
                return java.lang.Double.valueOf(trimmed)
            }
            // Accepts "true" or "false" in any case. Any other text yields null.
            if (java.lang.Boolean.TYPE.isAssignableFrom(type)) {
                // For example, " TRUE " gives true, while "yes" falls through and the method
                // returns null.
                if ("true".equals(trimmed, ignoreCase = true)) {
                    return true
                }
                if ("false".equals(trimmed, ignoreCase = true)) {
                    return false
                }
            } else {
                // Enum names must match exactly after trimming; an unknown name makes Enum.valueOf
                // throw IllegalArgumentException, which is not caught here.
                if (type.isEnum) {
                    return enumConstant<Nothing>(type, trimmed)
                }
                // A failed reflective valueOf(String) is reported to the context and the result
                // stays null.
                if (hasStaticValueOf(type)) {
                    try {
                        // valueOf is static, so it is invoked with a null receiver.
                        result = type.getMethod("valueOf", *VALUE_OF_PARAMS).invoke(null, trimmed)
                    } catch (exception: Exception) {
                        val message = "Failed to invoke valueOf{} method in class [" + type.name +
                                "] with value [" + trimmed + "]"
                        (context as ErrorReporter).addError(message)
                    }
                    return result
                }
                // Charset targets are looked up by name; an unsupported one is reported and null
                // is returned.
                if (Charset::class.java.isAssignableFrom(type)) {
                    try {
                        result = Charset.forName(value)
                    } catch (exception: UnsupportedCharsetException) {
                        val message = "Failed to get charset [" + value + "]"
                        (context as ErrorReporter).addError(message, exception)
                    }
                }
            }
            // Holds the charset when one was found, and otherwise null, e.g. for target types that
            // no branch handles.
            return result
        }

        // Enum.valueOf needs a typed class; the cast is unchecked and erased at runtime
        @Suppress("UNCHECKED_CAST")
        private fun <T : Enum<T>> enumConstant(type: Class<*>, name: String): Enum<*> =
            java.lang.Enum.valueOf(type as Class<T>, name)

        @JvmStatic
        fun hasStaticValueOf(type: Class<*>): Boolean {
            var method: Method? = null
            try {
                // getMethod finds only public methods, inherited ones included; a missing or
                // inaccessible method leaves method null and gives false.
                method = type.getMethod("valueOf", *VALUE_OF_PARAMS)
            } catch (exception: NoSuchMethodException) {
                // no valueOf method
            } catch (exception: SecurityException) {
                // valueOf method not accessible
            }
            if (method == null) {
                return false
            }
            // Only a public static valueOf(String) qualifies. An instance method with that name is
            // rejected.
            return Modifier.isStatic(method.modifiers)
        }

        @JvmStatic
        fun mapJavaToKotlin(
            mapper: TypeCheckingUtils,
            fqName: FqName,
            builtIns: BuiltIns,
            arity: Int?,
            flags: Int
        ): ClassLikeDescriptor? {
            // The Java name is mapped to a class id, whose single FqName is then looked up among
            // the given built-ins.
            val classId = JavaToKotlinClassMap.mapJavaToKotlin(fqName)
            // Returns null when the Java name has no Kotlin counterpart.
            return if (classId != null) builtIns.getBuiltInClassByFqName(classId.asSingleFqName()) else null
        }

        @JvmStatic
        fun functionReceiverType(function: ProtoFunction, typeTable: TypeTable): ProtoType? {
            // The inline type takes precedence over a type-table id. With neither present there is
            // no receiver, and null is returned.
            return if (function.hasReceiverType()) {
                function.receiverType
            } else if (function.hasReceiverTypeId()) {
                typeTable.get(function.receiverTypeId)
            } else {
                null
            }
        }

        @JvmStatic
        fun functionReturnType(function: ProtoFunction, typeTable: TypeTable): ProtoType {
            val type: ProtoType
            // The inline return type takes precedence over the type-table id. A function with
            // neither is rejected.
            if (function.hasReturnType()) {
                type = function.returnType
            } else {
                if (!function.hasReturnTypeId()) {
                    throw IllegalStateException("No returnType in ProtoBuf.Function")
                }
                type = typeTable.get(function.returnTypeId)
            }
            return type
        }

        /**
         * Reads a property's type in the same order as functionReturnType: inline type first, then
         * the type-table id, otherwise IllegalStateException.
         */
        @JvmStatic
        fun propertyReturnType(property: ProtoProperty, typeTable: TypeTable): ProtoType {
            val type: ProtoType
            if (property.hasReturnType()) {
                type = property.returnType
            } else {
                if (!property.hasReturnTypeId()) {
                    throw IllegalStateException("No returnType in ProtoBuf.Property")
                }
                type = typeTable.get(property.returnTypeId)
            }
            return type
        }

        @JvmStatic
        fun strictEqualSimpleTypes(
            context: TypeSystemContext,
            first: SimpleTypeMarker,
            second: SimpleTypeMarker
        ): Boolean {
            // The cheap shape checks come first: argument count, nullability, definitely-not-null
            // form and type constructor.
            if (context.argumentsCount(first) == context.argumentsCount(second) &&
                context.isMarkedNullable(first) == context.isMarkedNullable(second) &&
                (context.asDefinitelyNotNullType(first) == null) == (context.asDefinitelyNotNullType(second) == null) &&
                context.areEqualTypeConstructors(context.typeConstructor(first), context.typeConstructor(second))
            ) {
                // Fast path that skips the per-argument walk.
                if (context.identicalArguments(first, second)) {
                    return true
                }
                // For example, Map<String, *> against Map<String, Int> passes the shape checks but
                // returns false at index 1, where only one argument is a star.
                val count = context.argumentsCount(first)
                for (index in 0 until count) {
                    val firstArgument = context.getArgument(first, index)
                    val secondArgument = context.getArgument(second, index)
                    // Star projections must line up position by position. Only non-star arguments
                    // have a variance and type to compare.
                    if (context.isStarProjection(firstArgument) != context.isStarProjection(secondArgument)) {
                        return false
                    }
                    if (!context.isStarProjection(firstArgument)) {
                        // Variance is compared by identity and the argument types recursively, so
                        // List<in T> and List<out T> differ.
                        if (context.getVariance(firstArgument) !== context.getVariance(secondArgument)) {
                            return false
                        }
                        // Argument types are compared through strictEqualTypes, which calls back
                        // into this function, so nested arguments are checked at every level.
                        if (!strictEqualTypes(context, context.getType(firstArgument), context.getType(secondArgument))) {
                            return false
                        }
                    }
                }
                return true
            }
            // Any shape mismatch, such as List<Int> against List<Int>?, returns false without
            // looking at the arguments.
            return false
        }

        @JvmStatic
        fun strictEqualTypes(context: TypeSystemContext, first: KotlinTypeMarker, second: KotlinTypeMarker): Boolean {
            // Identical objects are equal without any conversion, which also ends the recursion
            // early for shared argument types.
            if (first === second) {
                return true
            }
            val firstSimple = context.asSimpleType(first)
            val secondSimple = context.asSimpleType(second)
            if (firstSimple != null && secondSimple != null) {
                return strictEqualSimpleTypes(context, firstSimple, secondSimple)
            }
            val firstFlexible = context.asFlexibleType(first)
            val secondFlexible = context.asFlexibleType(second)
            if (firstFlexible != null && secondFlexible != null) {
                // Flexible types are equal only when both lower and upper bounds are equal.
                return strictEqualSimpleTypes(context, context.lowerBound(firstFlexible), context.lowerBound(secondFlexible)) &&
                        strictEqualSimpleTypes(context, context.upperBound(firstFlexible), context.upperBound(secondFlexible))
            }
            // A simple type never equals a flexible one here.
            return false
        }

        @JvmStatic
        fun valueParameterType(parameter: ProtoValueParameter, typeTable: TypeTable): ProtoType {
            val type: ProtoType
            // The same lookup order applies: inline type first, then the type-table id, otherwise
            // an exception.
            if (parameter.hasType()) {
                type = parameter.type
            } else {
                if (!parameter.hasTypeId()) {
                    throw IllegalStateException("No type in ProtoBuf.ValueParameter")
                }
                type = typeTable.get(parameter.typeId)
            }
            return type
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(appendable: Appendable, element: Any?, transform: ((Any?) -> CharSequence)?) {
            when {
                // A transform, when given, takes precedence over the element's own type. A null
                // element goes through append(CharSequence?), which writes the text "null".
                transform != null -> appendable.append(transform(element))
                element == null || element is CharSequence -> appendable.append(element as CharSequence?)
                // A Char goes to append(Char), so the character itself is written rather than its
                // code.
                element is Char -> appendable.append(element)
                else -> appendable.append(element.toString())
            }
        }

        @JvmStatic
        fun toArgumentVariance(variance: TypeVariance): ArgumentVariance {
            // Mapping is by ordinal, 0 to INV, 1 to IN and 2 to OUT. Reordering TypeVariance
            // changes the result.
            return when (variance.ordinal) {
                0 -> ArgumentVariance.INV
                1 -> ArgumentVariance.IN
                2 -> ArgumentVariance.OUT
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun hasFunctionReceiver(function: ProtoFunction): Boolean {
            // True exactly when functionReceiverType finds a receiver, since both test the same
            // two fields.
            return function.hasReceiverType() || function.hasReceiverTypeId()
        }

        @JvmStatic
        fun hasPropertyReceiver(property: ProtoProperty): Boolean {
            // The property form of the same test: an inline receiver type or a type-table id.
            return property.hasReceiverType() || property.hasReceiverTypeId()
        }

        @JvmStatic
        fun isError(type: SimpleType): Boolean {
            val unwrapped = type.unwrap()
            // A flexible type counts as an error when its delegate is an error type.
            return unwrapped is ErrorType || unwrapped is FlexibleType && unwrapped.delegate is ErrorType
        }

        // walks the class hierarchy looking for the IntelliJ cancellation exception by name
        @JvmStatic
        fun isProcessCanceledException(throwable: Throwable): Boolean {
            // Anonymous and local classes have a null canonicalName, which never matches, so the
            // walk carries on to their superclasses.
            var type: Class<*> = throwable.javaClass
            while (true) {
                // Matches by name, so no compile-time dependency on that class is needed. Walking
                // superclasses also catches subclasses, and Object's null superclass ends the
                // loop.
                if (type.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
                    return true
                }
                // For example, a subclass of the named exception fails the first test and matches
                // one step up.
                type = type.superclass ?: return false
            }
        }

        @JvmStatic
        fun outerType(type: ProtoType, typeTable: TypeTable): ProtoType? {
            // The outer type is read the same way, and null means the type has no outer type.
            return if (type.hasOuterType()) {
                type.outerType
            } else if (type.hasOuterTypeId()) {
                typeTable.get(type.outerTypeId)
            } else {
                null
            }
        }
    }
}
