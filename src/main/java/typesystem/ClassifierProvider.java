/*
 * Has one method, and callers must handle a null result.
 */
package typesystem;

import org.jetbrains.kotlin.descriptors.ClassDescriptor;

/**
 * Hands out the class a type constructor stands for, or null when it stands for none.
 */
public interface ClassifierProvider {
    ClassDescriptor getClassifier();
}
