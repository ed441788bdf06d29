package se.synenia.media.reader.device

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.nio.charset.StandardCharsets
import java.util.UUID
import org.koin.core.annotation.Single

@Single(binds = [DeviceUuidFactory::class])
class PrenlyDeviceUuidFactory(
    private val context: Context
) : DeviceUuidFactory {

    companion object {
        private const val PREFS_FILE: String = "device_id.xml"
        private const val PREFS_DEVICE_ID: String = "device_id"
        /**
         * ANDROID_ID value shared by many devices, so it cannot identify a single device and is
         * never hashed into the UUID.
         */
        private const val COMMON_DEVICE_ID: String = "9774d56d682e549c" // Using this means UID is not unique per device

        private fun loadOrCreateDeviceUuid(factory: PrenlyDeviceUuidFactory): UUID {
            val prefs = factory.context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
            val id = prefs.getString(PREFS_DEVICE_ID, null)?.let { UUID.fromString(it) }

            if (id != null) {
                return id
            }

            val androidId = Settings.Secure.getString(factory.context.contentResolver, Settings.Secure.ANDROID_ID)

            // A missing or shared ANDROID_ID falls back to the telephony device id, and to a random
            // UUID when that is null or not readable (apps may not read it since Android 10); the
            // random case is stable only because it is persisted below.
            val uuid = when (androidId) {
                null, COMMON_DEVICE_ID -> {
                    val tm = factory.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    val deviceId = try {
                        @Suppress("DEPRECATION") (tm.deviceId)
                    } catch (e: SecurityException) {
                        null
                    }

                    if (deviceId != null) {
                        UUID.nameUUIDFromBytes(deviceId.toByteArray(StandardCharsets.UTF_8))
                    } else {
                        UUID.randomUUID()
                    }
                }
                else -> {
                    UUID.nameUUIDFromBytes(androidId.toByteArray(StandardCharsets.UTF_8))
                }
            }

            // commit() writes synchronously, so the stored id exists before this returns and later
            // calls read it back instead of generating a new one.
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit()

            return uuid

        }
    }

    /**
     * Computed once per factory instance; the stored preference keeps the value stable across
     * instances and process restarts.
     */
    override val deviceUuid: UUID by lazy { loadOrCreateDeviceUuid(this) }

}
