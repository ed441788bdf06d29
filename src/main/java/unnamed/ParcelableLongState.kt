/*
 * Holds a Long as snapshot-managed state that can also be written into a Parcel. Values live in a
 * chain of LongStateRecord entries that starts at state. Reads go through SnapshotOps.readable.
 * Writes obtain a writable record under the snapshot lock and then announce the write, and merge
 * decides whether concurrent changes can be combined.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ParcelableLongState(value: Long) : StateObjectBase(), Parcelable, MutableLongState, StoreRequest, StateObject {

    override val firstStateRecord: ListNode
        get() = this.state

    /**
     * The head record carries the id of the snapshot that is current at construction.
     */
    var state: LongStateRecord = SnapshotOps.currentSnapshot().let { snapshot ->
        LongStateRecord(snapshot.id(), value).apply {
            // Outside the global snapshot a second record is kept for it
            if (snapshot !is GlobalStateSnapshot) {
                next = LongStateRecord(1, value)
            }
        }
    }

    override fun attach(nc: ListNode) {
        // The snapshot system hands back the new head of the record chain here.
        this.state = nc as LongStateRecord
    }

    fun setLongValue(newValue: Long) {
        val record = SnapshotOps.current(this.state) as LongStateRecord
        // Equal values skip the write, so no record is obtained and no write is reported.
        if (record.value != newValue) {
            val stateRecord = this.state
            val snapshot = synchronized(SnapshotOps.lock) {
                val current = SnapshotOps.currentSnapshot()
                val writable = SnapshotOps.writableRecord(stateRecord, this, current, record) as LongStateRecord
                writable.value = newValue
                current
            }
            // Notification happens after the lock is released, using the snapshot the write went
            // into.
            SnapshotOps.notifyWrite(snapshot, this)
        }
    }

    override fun merge(previous: ListNode, current: ListNode, applied: ListNode): ListNode? {
        // Conflicting writes merge only when both sides ended with the same value; null marks the
        // merge as failed.
        return if ((current as LongStateRecord).value == (applied as LongStateRecord).value) current else null
    }

    override fun getPolicy(): SnapshotMutationPolicy {
        return Fallbacks.defaultPolicy
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the current readable value is written, not the record chain.
        dest.writeLong((SnapshotOps.readable(this.state, this) as LongStateRecord).value)
    }

    override fun describeContents(): Int {
        return 0
    }

    override var value: Long
        get() = (SnapshotOps.readable(this.state, this) as LongStateRecord).value
        set(value) {
            setLongValue(value)
        }

    override fun toString(): String {
        // Reads through SnapshotOps.current rather than readable for the printed value.
        return "MutableLongState(value=${(SnapshotOps.current(this.state) as LongStateRecord).value})@${hashCode()}"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableLongState> = LongStateCreator(0)
    }
}
