/*
 * Checks that PrenlyDeviceUuidFactory derives the device UUID from ANDROID_ID and keeps the first
 * UUID it made, even after ANDROID_ID changes or when there is no ANDROID_ID.
 */
package se.synenia.media.reader.device

import android.provider.Settings
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrenlyDeviceUuidFactoryTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun uuidComesFromTheAndroidIdAndStaysTheSame() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "1234567890abcdef")

        val uuid = PrenlyDeviceUuidFactory(context).deviceUuid

        // nameUUIDFromBytes makes a name-based (version 3, MD5) UUID from the id's bytes, so the
        // same id always yields the same UUID.
        assertEquals(UUID.nameUUIDFromBytes("1234567890abcdef".toByteArray()), uuid)
        // The id changes after the first UUID was made, yet a new factory must return the first
        // UUID again.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "fedcba0987654321")
        assertEquals(uuid, PrenlyDeviceUuidFactory(context).deviceUuid)
    }

    @Test
    fun withoutAnAndroidIdAUuidIsMadeAndKept() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, null)

        val uuid = PrenlyDeviceUuidFactory(context).deviceUuid

        assertEquals(uuid, PrenlyDeviceUuidFactory(context).deviceUuid)
    }
}
