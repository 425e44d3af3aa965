package com.ixriza.sdk.user.base.util

import android.os.Handler
import android.os.Looper

/**
 * The delayed tasks a screen posted on the main thread, so it can take them back one by one or
 * all at once when it goes.
 */
class RunnableTaskHelper {

    private val handler = Handler(Looper.getMainLooper())
    private val tasks = mutableMapOf<Runnable, Runnable>()

    fun postDelayed(task: Runnable, delayMillis: Long) {
        val wrapper = object : Runnable {
            override fun run() {
                tasks.remove(task)
                task.run()
            }
        }
        tasks[task] = wrapper
        handler.postDelayed(wrapper, delayMillis)
    }

    fun remove(task: Runnable) {
        tasks.remove(task)?.let { handler.removeCallbacks(it) }
    }

    fun removeAll() {
        tasks.values.forEach { handler.removeCallbacks(it) }
        tasks.clear()
    }
}
