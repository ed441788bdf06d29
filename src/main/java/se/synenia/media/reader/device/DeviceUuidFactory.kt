/*
 * Supplies one device-wide UUID as a read-only property that stays fixed across reads.
 */
package se.synenia.media.reader.device

import java.util.UUID

/**
 * Gives the id of this installation's device, the same on every call.
 */
interface DeviceUuidFactory {
    val deviceUuid: UUID
}
