/*
 * Lets a class that handles only some window transition events extend this and override those,
 * instead of implementing all five interface callbacks.
 */
package com.zenratro.common.internal.adapters

import android.transition.Transition

/**
 * A window transition listener whose callbacks do nothing; subclasses override the ones they need.
 */
open class DecibelTransitionListenerAdapter : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
