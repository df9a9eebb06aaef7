/*
 * Deferred erasure of a class type: when invoked, it fetches the classifier from the captured
 * provider, runs Util.checkNotNull on it, and returns DescriptorUtils' erased form of its default
 * type; nothing is looked up before invoke.
 */
package types.javaattrs;

import org.jetbrains.kotlin.descriptors.ClassDescriptor;

import erasure.DescriptorUtils;

import typesystem.ClassifierProvider;

import support.Util;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class LazyUpperBound extends Lambda implements Function0 {
   public final ClassifierProvider $constructor;

   public LazyUpperBound(ClassifierProvider classifierProvider) {
      super(0);
      this.$constructor = classifierProvider;
   }

   @Override
   public Object invoke() {
      ClassDescriptor classDescriptor = this.$constructor.getClassifier();
      Util.checkNotNull(classDescriptor);
      return DescriptorUtils.erasedTypeOf(classDescriptor.getDefaultType());
   }
}
