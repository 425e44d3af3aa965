package com.ixriza.sdk.user.base.util

import android.os.Handler
import android.os.Looper

/**
 * The delayed tasks a screen posted on the main thread, so it can take them back one by one or
 * all at once when it goes.
 */
class RunnableTaskHelper {

    private val handler = Handler(Looper.getMainLooper())
    private val tasks = mutableSetOf<Runnable>()

    fun postDelayed(task: Runnable, delayMillis: Long) {
        val wrapper = object : Runnable {
            override fun run() {
                tasks.remove(this)
                task.run()
            }
        }
        tasks.add(wrapper)
        handler.postDelayed(wrapper, delayMillis)
    }

    fun remove(task: Runnable) {
        handler.removeCallbacks(task)
        tasks.remove(task)
    }

    fun removeAll() {
        tasks.forEach { handler.removeCallbacks(it) }
        tasks.clear()
    }
}
