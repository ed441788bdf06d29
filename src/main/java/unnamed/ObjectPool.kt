/*
 * Keeps up to maxSize released instances in an array used as a stack: releases fill slots from
 * index 0 upward and acquire returns the most recent one.
 */
package unnamed

class ObjectPool(maxSize: Int) : Pool {
    init {
        require(maxSize > 0) { "The max pool size must be > 0" }
    }

    val pool = arrayOfNulls<Any>(maxSize)

    var size = 0

    constructor() : this(256)

    fun release(instance: PoolEntry?) {
        if (size < pool.size) {
            pool[size] = instance
            size++
        }
    }

    /**
     * Throws if the instance is already pooled; returns false and keeps nothing when full.
     */
    override fun tryRelease(instance: Any): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }

    override fun acquire(): Any? {
        if (size > 0) {
            val index = --size
            val instance = pool[index] as Any
            // Clearing the slot drops the pool's reference.
            pool[index] = null
            return instance
        }
        return null
    }
}
