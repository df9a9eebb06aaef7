/*
 * Deferred upper-bound computation: invoke passes the captured type, the attributes'
 * upperBoundOfTypeParameter and a fresh LazyUpperBound to TypeUtils.createUpperBound.
 */
package types.javaattrs;

import org.jetbrains.kotlin.types.KotlinType;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import typesystem.ClassifierProvider;

public final class LazyTypeParameter extends Lambda implements Function0 {
   public final KotlinType $parameter;
   public final JavaTypeAttributes $attr;
   public final ClassifierProvider $constructor;

   public LazyTypeParameter(KotlinType kotlinType, JavaTypeAttributes javaTypeAttributes, ClassifierProvider classifierProvider) {
      super(0);
      this.$parameter = kotlinType;
      this.$attr = javaTypeAttributes;
      this.$constructor = classifierProvider;
   }

   @Override
   public Object invoke() {
      // The LazyUpperBound shares this object's classifier provider, and its lookup runs only if
      // createUpperBound invokes it.
      return TypeUtils.createUpperBound($parameter,
            $attr.upperBoundOfTypeParameter,
            new LazyUpperBound($constructor));
   }
}
