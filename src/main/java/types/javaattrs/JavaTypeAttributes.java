/*
 * Immutable value describing how a Java type is used: its usage kind, its flexibility, whether it
 * sits in an annotation parameter, and an optional type-parameter upper bound. The masked
 * constructor fills defaults for selected arguments, and withFlexibility derives a copy that
 * differs in one field. equals, hashCode and toString all cover the same four fields, so equal
 * instances hash alike and can serve as map keys.
 */
package types.javaattrs;

import org.jetbrains.kotlin.types.KotlinType;

import hashing.HashCodes;

import support.Util;

import text.TextBuilder;

public final class JavaTypeAttributes {
   public final int howThisTypeIsUsed;
   public final int flexibility;
   public final boolean isForAnnotationParameter;
   /**
    * May be null; the masked constructor forces null when bit 8 is set, and hashCode counts null
    * as 0.
    */
   public final KotlinType upperBoundOfTypeParameter;

   // Bits set in mask replace the matching arguments with their defaults
   public JavaTypeAttributes(int howThisTypeIsUsed, int flexibility, boolean forAnnotationParameter, KotlinType upperBound, int mask) {
      // Bit 1 is never tested, so howThisTypeIsUsed always keeps its argument; for example, mask 6
      // with flexibility 0 and forAnnotationParameter true yields flexibility 1 and false, keeping
      // the upper bound.
      if ((mask & 2) != 0) {
         flexibility = 1;
      }

      // The mask runs first, so the check receives the replaced flexibility rather than the argument.
      Util.checkNotNullParameter(howThisTypeIsUsed, "howThisTypeIsUsed");
      Util.checkNotNullParameter(flexibility, "flexibility");
      boolean annotationParameter = (mask & 4) != 0 ? false : forAnnotationParameter;
      KotlinType upperBoundValue = (mask & 8) != 0 ? null : upperBound;
      this.howThisTypeIsUsed = howThisTypeIsUsed;
      this.flexibility = flexibility;
      this.isForAnnotationParameter = annotationParameter;
      this.upperBoundOfTypeParameter = upperBoundValue;
   }

   /**
    * Stores every argument as given, with no mask defaults; withFlexibility builds its copy
    * through this one.
    */
   public JavaTypeAttributes(int howThisTypeIsUsed, int flexibility, boolean isForAnnotationParameter, KotlinType upperBoundOfTypeParameter) {
      Util.checkNotNullParameter(howThisTypeIsUsed, "howThisTypeIsUsed");
      Util.checkNotNullParameter(flexibility, "flexibility");
      this.howThisTypeIsUsed = howThisTypeIsUsed;
      this.flexibility = flexibility;
      this.isForAnnotationParameter = isForAnnotationParameter;
      this.upperBoundOfTypeParameter = upperBoundOfTypeParameter;
   }

   /**
    * Copies every field except flexibility, which becomes the given one.
    */
   public final JavaTypeAttributes withFlexibility(int flexibility) {
      Util.checkNotNullParameter(flexibility, "flexibility");
      int usage = this.howThisTypeIsUsed;
      boolean annotationParameter = this.isForAnnotationParameter;
      KotlinType upperBound = this.upperBoundOfTypeParameter;
      Util.checkNotNullParameter(usage, "howThisTypeIsUsed");
      return new JavaTypeAttributes(usage, flexibility, annotationParameter, upperBound);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof JavaTypeAttributes)) {
         return false;
      } else {
         JavaTypeAttributes attributes = (JavaTypeAttributes)other;
         // The two ints and the boolean compare by value; the upper bound, which may be null, goes
         // last through Util.areEqual.
         if (this.howThisTypeIsUsed != attributes.howThisTypeIsUsed) {
            return false;
         } else if (this.flexibility != attributes.flexibility) {
            return false;
         } else if (this.isForAnnotationParameter != attributes.isForAnnotationParameter) {
            return false;
         } else {
            return Util.areEqual(this.upperBoundOfTypeParameter, attributes.upperBoundOfTypeParameter);
         }
      }
   }

   @Override
   public int hashCode() {
      int usageHash = HashCodes.hashOf(this.howThisTypeIsUsed);
      int flexibilityHash = HashCodes.hashOf(this.flexibility);
      boolean annotationParameter = this.isForAnnotationParameter;
      int annotationHash = annotationParameter ? 1 : 0;
      if (annotationParameter) {
         annotationHash = 1;
      }

      int upperBoundHash = this.upperBoundOfTypeParameter == null ? 0 : this.upperBoundOfTypeParameter.hashCode();
      // Folds the fields in order with multiplier 31; for example, a null bound and a true flag
      // give ((u*31+f)*31+1)*31, where u and f are the hashOf results.
      return ((usageHash * 31 + flexibilityHash) * 31 + annotationHash) * 31 + upperBoundHash;
   }

   @Override
   public String toString() {
      // Usage and flexibility print through TextBuilder's name lookups rather than as raw ints.
      return TextBuilder.of("JavaTypeAttributes(howThisTypeIsUsed=").append(TextBuilder.howUsedName(this.howThisTypeIsUsed)).append(", flexibility=").append(TextBuilder.flexibilityName(this.flexibility)).append(", isForAnnotationParameter=").append(this.isForAnnotationParameter).append(", upperBoundOfTypeParameter=").append(this.upperBoundOfTypeParameter).append(')').toString();
   }
}
