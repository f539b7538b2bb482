package com.drasatix.core

/**
 * Process-wide holder of the executors the library runs on.
 */
class Core private constructor() {
    private val executorSupplier = ExecutorSupplier()

    fun getExecutorSupplier(): ExecutorSupplier {
        return executorSupplier
    }

    companion object {
        @Volatile
        private var instance: Core? = null

        fun getInstance(): Core {
            if (instance == null) {
                synchronized(Core::class.java) {
                    if (instance == null) {
                        instance = Core()
                    }
                }
            }
            return instance as Core
        }
    }
}
