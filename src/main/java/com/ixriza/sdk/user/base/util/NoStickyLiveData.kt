/*
 * Counts every setValue in version and wraps each observer in one that delivers a value only after
 * version has passed the count seen when observing began. wrappers maps each caller's observer to
 * its wrapper so that removeObserver can find it.
 */
package com.ixriza.sdk.user.base.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A MutableLiveData whose observers hear only the values set after they started observing, not
 * the one it already holds.
 */
open class NoStickyLiveData<T> : MutableLiveData<T>() {

    private var version = 0
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) super.removeObserver(wrapper) else {
            // When a wrapper itself is passed in, its map entry is found and dropped by identity.
            wrappers.entries.removeAll { it.value === observer }
            super.removeObserver(observer)
        }
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val startVersion = version
        // If three values were set before observing began, startVersion is 3, so the held value's
        // replay is skipped and the next setValue (version 4) is delivered.
        val wrapper = Observer<T> { if (version > startVersion) observer.onChanged(it) }
        wrappers[observer] = wrapper
        return wrapper
    }
}
