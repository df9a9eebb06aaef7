/*
 * Empty abstract base with no members that the serializable records here extend.
 */
package com.zenratro.core.data.models

abstract class CollectionType
