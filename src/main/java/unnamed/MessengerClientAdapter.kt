/*
 * Holds two untyped slots, primary and secondary, and implements many unrelated callback and
 * adapter interfaces on top of them. Each constructor fills the slots with one particular pair,
 * and each method casts them to the types it expects. An instance therefore only supports the
 * methods that match how it was built; other methods fail with a cast exception. Some methods
 * treat the slots as mutable state: writeUntil advances secondary as a cursor, and consume
 * advances an offset stored in it.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.api.Status
import java.io.File
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Type
import java.util.Collections
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import se.synenia.tts.TtsAdapter

class MessengerClientAdapter() : SerializerCache, ChunkConsumer, ResponseAdapter, ResourceWriter, SuccessHandler,
    ResultObserver, TtsAdapter, InsetsListener {

    /**
     * First slot. What it holds depends on the constructor used, and each method casts it to the
     * type it needs.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second slot. It often holds the collaborator or cache paired with primary, and writeUntil
     * reassigns it as the entry currently waiting to be written.
     */
    @JvmField
    var secondary: Any? = null

    constructor(primaryArg: Any?, secondaryArg: Any?) : this() {
        this.primary = primaryArg
        this.secondary = secondaryArg
    }

    // Same pair as above, stored in swapped slots.
    constructor(primaryArg: Any?, secondaryArg: Any?, flag: Boolean) : this() {
        // The flag is never read; passing it only selects this overload.
        this.primary = secondaryArg
        this.secondary = primaryArg
    }

    /**
     * Picks a wrapper by the binder's interface descriptor and fills exactly one slot, leaving the
     * other null. sendMessage needs the plain Messenger in primary.
     */
    @Throws(RemoteException::class)
    constructor(clientOrAccount: IBinder) : this() {
        val descriptor = clientOrAccount.interfaceDescriptor
        when (descriptor) {
            "android.os.IMessenger" -> {
                this.primary = Messenger(clientOrAccount)
                this.secondary = null
            }

            "com.google.android.gms.iid.IMessengerCompat" -> {
                this.secondary = CompatMessenger(clientOrAccount)
                this.primary = null
            }

            else -> {
                // An unknown descriptor is logged and rethrown as RemoteException, so no
                // half-initialised adapter escapes the constructor.
                val sb = StringBuilder("Invalid interface descriptor: ")
                sb.append(descriptor)
                Log.w("MessengerIpcClient", sb.toString())
                throw RemoteException()
            }
        }
    }

    /**
     * Every instance built this way shares the single companion pool rather than owning its own.
     */
    constructor(autoCodec: AutoCodec) : this() {
        this.primary = autoCodec
        this.secondary = pool
    }

    /**
     * Pairs the serializer factory with an empty concurrent map; get() relies on this pairing.
     */
    constructor(wrap: ArgAction) : this() {
        this.primary = wrap
        this.secondary = ConcurrentHashMap<Any, Any>()
    }

    constructor(other: ExtendableMessage) : this() {
        // The iterator stays in primary, and the first entry is pre-read into secondary. With no
        // extensions, secondary stays null and writeUntil returns at once.
        val iterator = (other.extensions.fields.entries as EntrySetView).iterator()
        this.primary = iterator
        if (iterator.hasNext()) {
            this.secondary = iterator.next() as Map.Entry<*, *>
        }
    }

    // The variant id selects which pair of backing objects is created.
    constructor(`delegate`: Int) : this() {
        // Ids not listed here, for example 0, fall back to a pair of empty Rects.
        when (`delegate`) {
            14 -> {
                this.primary = AtomicReference<Any?>()
                this.secondary = SlotArray(0)
            }

            15 -> {
                this.primary = ScatterMapStore()
                this.secondary = ScatterMapStore()
            }

            16 -> {
                this.primary = AtomicInteger()
                this.secondary = AtomicInteger()
            }

            20 -> {
                // getSafeKey uses this pair: the store caches digests and the synchronized pool of
                // 10 recycles digest holders.
                val store = LruStore(1000L)
                this.primary = store
                val factory = PooledObjectFactory(4)
                this.secondary = PoolFactory.synchronizedPool(10, factory)
            }

            25 -> {
                val referenceArr = arrayOfNulls<Reference<*>>(16)
                this.primary = ReferenceList(referenceArr)
                this.secondary = ReferenceQueue<Any>()
            }

            26 -> {
                // notifyStatus snapshots these maps under their own locks. Weak keys let entries
                // drop once their keys are no longer referenced.
                this.primary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
                this.secondary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
            }

            else -> {
                this.primary = Rect()
                this.secondary = Rect()
            }
        }
    }

    companion object {
        @JvmField
        val pool: DefaultHandler = DefaultHandler(24)
    }

    /**
     * Caches one serializer per Java class. On a miss it builds one through the factory in
     * primary; putIfAbsent makes concurrent callers for the same class all return the first stored
     * entry, so the factory may run more than once but only one result is kept.
     */
    override fun get(charSequence: ClassReference): ValueSerializer {
        val cache = secondary as ConcurrentHashMap<Any, Any>
        val type = ClassMappings.javaClassOf(charSequence)
        var keyWrapper: Any? = cache[type]
        if (keyWrapper == null) {
            val arg = (primary as ArgAction).invoke(charSequence) as ValueSerializer
            keyWrapper = CacheEntry(arg)
            val prev = cache.putIfAbsent(type, keyWrapper)
            if (prev != null) {
                keyWrapper = prev
            }
        }
        return (keyWrapper as CacheEntry).value
    }

    /**
     * Maps the value through the consumer in secondary before passing it on. A null result or any
     * throwable goes to onError instead, and the early return keeps onSuccess from also reaching
     * the downstream observer.
     */
    override fun onSuccess(value: Any?) {
        val result: Any
        try {
            result = (secondary as ConfigConsumer).apply(value)
                ?: throw NullPointerException("The mapper function returned a null value.")
        } catch (t: Throwable) {
            ErrorUtils.throwIfFatal(t)
            this.onError(t)
            return
        }
        (primary as ResultObserver).onSuccess(result)
    }

    @Throws(IOException::class)
    override fun consume(other: ChunkSource, size: Int) {
        val offset = secondary as IntArray
        try {
            other.read(primary as ByteArray, offset[0], size)
            offset[0] = offset[0] + size
        } finally {
            other.close()
        }
    }

    override fun responseType(): Type {
        return primary as Type
    }

    override fun debugLog(x: String?) {
        Logger2.debug(x)
    }

    override fun downloadExpansionFile(other_file: Runnable?) {
        (secondary as TtsSettings).downloadCallback = other_file
    }

    override fun adapt(other: RemoteCall?): Any? {
        // With no executor stored, the call is returned unwrapped.
        val executor = secondary as Executor? ?: return other
        return ExecutorCall(executor, other)
    }

    override fun onUnspokenUtterance(progress: String?): Long {
        return 0L
    }

    override fun onVoiceLoadError(x: String?) {
        Logger2.error(x)
    }

    override fun setProgressStatus(source: String?, status: Long, progress: Long) {}
    override fun hideProgressStatus() {}

    /**
     * Emits a box with a horizontal lazy row and, once both remembered positions are known, an
     * overlay offset from them. paddingValue carries caller-known change bits, and the function
     * registers itself for restart with the same arguments.
     */
    fun renderRow(
        globalOffsetProvider: ZeroArgFunction,
        modifier: Modifier,
        velocityThreshold: Int,
        gap: Float,
        action: ArgAction?,
        size: RecomposeScope,
        paddingValue: Int
    ) {
        val slot = primary as ContentSlot
        // -1 marks a position that has not been reported yet; the overlay check below compares
        // against the same value.
        val unset: Float = -1.0f
        val composer = size as ComposerRuntime
        composer.beginRestartGroup(1001950278)
        // Bits of paddingValue mark arguments whose change state the caller already knows.
        var dirty: Int
        if (paddingValue and 0xe == 0) {
            // Each argument owns a 3-bit slot, starting at bit 1. When the caller leaves a slot
            // empty, the composer is asked, and 4 (changed) or 2 (same) is stored.
            dirty = (if (composer.changedInstance(globalOffsetProvider)) 4 else 2) or paddingValue
        } else {
            dirty = paddingValue
        }
        if (paddingValue and 0x70 == 0) {
            dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
        }
        if (paddingValue and 0x380 == 0) {
            dirty = dirty or (if (composer.changedInt(velocityThreshold)) 256 else 128)
        }
        if (paddingValue and 0x1c00 == 0) {
            dirty = dirty or (if (composer.changedFloat(gap)) 2048 else 1024)
        }
        if (paddingValue and 0xe000 == 0) {
            dirty = dirty or (if (composer.changedInstance(action)) 16384 else 8192)
        }
        if (paddingValue and 0x70000 == 0) {
            dirty = dirty or (if (composer.changed(this)) 131072 else 65536)
        }
        // 74898 is 2 in each of the six slots. Together with mask 0x5b6db, the body is skipped
        // only when every argument reads exactly "same", the extra bits are clear, and the
        // composer allows skipping.
        if (dirty and 0x5b6db == 74898 && composer.canSkip()) {
            composer.skipToGroupEnd()
        } else {
            composer.startReplaceGroup(2028453812)
            // 256 in this slot means velocityThreshold was reported changed.
            val indexBits = dirty and 0x380
            val firstChanged = (indexBits == 256) or composer.changed(slot)
            var first = composer.rememberedValue()
            val empty = ComposerMarkers.empty
            // A changed threshold or slot resets the remembered start position to -1, so the
            // overlay hides until it is reported again.
            if (firstChanged || first === empty) {
                first = StateFactory.mutableStateOf(unset)
                composer.updateRememberedValue(first)
            }
            val startState = first as MutableValueState
            composer.end(false)
            composer.startReplaceGroup(2028456852)
            val indexChanged = indexBits == 256
            val secondChanged = composer.changed(slot) or indexChanged
            var second = composer.rememberedValue()
            // The end position is reset under the same conditions as the start position.
            if (secondChanged || second === empty) {
                second = StateFactory.mutableStateOf(unset)
                composer.updateRememberedValue(second)
            }
            val endState = second as MutableValueState
            composer.end(false)
            val policy = BoxLayout.boxPolicy(AlignmentValues.defaultAlignment, false)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composer, modifier)
            val factory = NodeUpdaters.nodeFactory
            composer.startReusableNode()
            // A node is created on first insertion and reused on later recompositions.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            UpdaterUtils.set(composer, NodeUpdaters.setMeasurePolicy, policy)
            UpdaterUtils.set(composer, NodeUpdaters.setLocalMap, localMap)
            val setKeyHash = NodeUpdaters.setCompositeKeyHash
            // The key hash is written only on insertion or when it differs, which avoids redundant
            // node updates.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                ComposeHelpers.applyCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
            }
            UpdaterUtils.set(composer, NodeUpdaters.setModifier, materialized)
            val rowModifier = androidx.compose.foundation.layout.d.b(EmptyModifier.instance, 1.0f)
            val arrangement = Arrangements.defaultArrangement
            // gap is used both as the spacing between items and as the left and right content
            // padding.
            val spacing = SpacedArrangement(gap, true, ArrangementAlignment(2, 20))
            val padding = androidx.compose.foundation.layout.a.c(gap, 0.0f, gap, 0.0f, 10)
            composer.startReplaceGroup(-1014803039)
            // The row content is rebuilt when the threshold or either position state changes, or
            // when this adapter (131072) or action (16384) is reported changed.
            val contentChanged = (indexBits == 256) or composer.changed(startState) or composer.changed(endState) or
                    ((dirty and 0x70000) == 131072) or ((dirty and 0xe000) == 16384)
            var content = composer.rememberedValue()
            if (contentChanged || content === empty) {
                val builder = RowContentBuilder(velocityThreshold, action, startState, endState, this)
                composer.updateRememberedValue(builder)
                content = builder
            }
            val contentBlock = content as ArgAction
            composer.end(false)
            LazyLists.row(rowModifier, null, padding, spacing, null, null, false, contentBlock, composer, 6)
            composer.startReplaceGroup(-1014767024)
            // The overlay is drawn only after both positions have moved off -1.
            if ((startState.getValue() as Number).toFloat() != -1.0f && (endState.getValue() as Number).toFloat() != -1.0f) {
                composer.startReplaceGroup(-1014764804)
                var anchor = composer.rememberedValue()
                // The anchor derived state is created once and never rebuilt, because it has no
                // change condition.
                if (anchor === empty) {
                    anchor = StateFactory.derivedStateOf(StateReader(this, 24))
                    composer.updateRememberedValue(anchor)
                }
                val anchorState = anchor as ReadableState
                composer.end(false)
                val density = (composer.consume(CompositionLocals.localDensity) as DensityProvider).getDensity()
                composer.startReplaceGroup(-1014755968)
                // 4 in the lowest slot means globalOffsetProvider changed, which forces a new
                // offset calculation.
                val providerChanged = dirty and 0xe == 4
                var offset = composer.rememberedValue()
                if (providerChanged || offset === empty) {
                    offset = StateFactory.derivedStateOf(
                        OffsetCalculator(this, velocityThreshold, globalOffsetProvider, density, startState, endState, anchorState)
                    )
                    composer.updateRememberedValue(offset)
                }
                val offsetState = offset as ReadableState
                composer.end(false)
                // The overlay content comes from secondary, placed by the packed offset and anchor
                // values.
                OverlayContent.render(
                    secondary as ContentSlot,
                    androidx.compose.foundation.layout.a.g(
                        (offsetState.getValue() as PackedOffset).packed,
                        (anchorState.getValue() as PackedOffset).packed
                    ),
                    composer,
                    0
                )
            }
            // Closes the overlay group and then the node; the ends must mirror the starts above.
            composer.end(false)
            composer.end(true)
        }
        // A null scope means nothing needs restarting. Otherwise the lambda re-invokes renderRow
        // with the original arguments.
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateBlock = RestartLambda(this, globalOffsetProvider, modifier, velocityThreshold, gap, action, paddingValue)
        }
    }

    // Hex-encodes the key's digest and caches the result.
    fun getSafeKey(key: CacheKey): String? {
        // The cache lock is held only for lookups and stores, so digest work runs outside it. Two
        // threads missing on the same key both compute it and store equal strings.
        var safeKey: String? = null
        synchronized(primary as LruStore) {
            safeKey = (primary as LruStore).get(key) as String?
        }
        if (safeKey == null) {
            val holder = (secondary as ObjectPool).acquire() as DigestHolder
            try {
                key.updateDiskCacheKey(holder.digest)
                val bytes = holder.digest.digest()
                // The shared char buffer is filled and copied under its own lock, so concurrent
                // callers cannot interleave digits.
                val chars = HexChars.buffer
                synchronized(chars) {
                    for (i in bytes.indices) {
                        val value = bytes[i]
                        val index = i * 2
                        val digits = HexChars.digits
                        // Masking with 0xff undoes sign extension. Byte -85 (0xAB) gives indices
                        // 10 and 11; without the mask, ushr 4 on -85 would give a huge index.
                        chars[index] = digits[(value.toInt() and 0xff) ushr 4]
                        chars[index + 1] = digits[value.toInt() and 0xf]
                    }
                    safeKey = String(chars)
                }
            } finally {
                (secondary as ObjectPool).release(holder)
            }
        }
        // The key is stored again even on a cache hit.
        synchronized(primary as LruStore) {
            (primary as LruStore).put(key, safeKey)
            return safeKey
        }
    }

    override fun onSubscribe(flow: Disposable?) {
        (primary as ResultObserver).onSubscribe(flow)
    }

    override fun onError(code: Throwable?) {
        (primary as ResultObserver).onError(code)
    }

    @Throws(RemoteException::class)
    fun sendMessage(`class`: Int, view: Bundle?, activity: Messenger?) {
        val msg = Message.obtain()
        msg.what = `class`
        msg.arg1 = 1
        msg.data = view
        msg.replyTo = activity
        (primary as Messenger).send(msg)
    }

    /**
     * Records the four values in the card's n rect, then passes each one added to the matching
     * side of m to CardView.e.
     */
    fun setShadowPadding(color: Int, t: Int, left: Int, bottom: Int) {
        val cardView = secondary as CardView
        cardView.n.set(color, t, left, bottom)
        val rect = cardView.m
        CardView.e(
            cardView,
            color + rect.left,
            t + rect.top,
            left + rect.right,
            bottom + rect.bottom
        )
    }

    /**
     * Always reports TRANSFORMED, whatever options are given.
     */
    override fun encodeStrategy(x: EncodeOptions?): EncodingMode {
        return EncodingMode.TRANSFORMED
    }

    /**
     * Unwraps the drawable's bitmap, wraps it with the store from primary, and returns the
     * writer's result unchanged.
     */
    override fun encode(data: Any?, other_file: File?, size: EncodeOptions?): Boolean {
        val resource = data as ResourceHolder
        val writer = secondary as BitmapWriter
        val bitmap = (resource.get() as BitmapDrawable).bitmap
        val store = primary as BitmapStore
        return writer.encode(BitmapResource(store, bitmap), other_file, size)
    }

    /**
     * Both branches return an already completed task with a null result. Only non-null settings
     * trigger the ready notification, sending cached reports on the executor in primary, and
     * completing the controller.
     */
    override fun then(x: Any?): PendingTask {
        val appData = x as AppSettings?
        val crashlyticsController = secondary as CrashReportTask

        return if (appData != null) {
            val reportManager = crashlyticsController.session as ReportSession
            val controller = reportManager.controller as ReportController

            ReportController.onSettingsReady(reportManager.controller as ReportController)
            controller.reportSender.sendReports(null, primary as Executor?)

            controller.completion.complete(null)

            TaskUtils.forResult(null)
        } else {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            TaskUtils.forResult(null)
        }
    }

    fun dropEntry(listener: StateKey) {
        val changes = (secondary as ScatterMapStore).removeKey(listener)
        if (changes != null) {
            if (changes !is ValueList) {
                throw ClassCastException()
            }
            val value = changes
            val list = value.content
            if (value.size > 0) {
                if (list[0] == null) {
                    throw NullPointerException("null cannot be cast to non-null type V of androidx.compose.runtime.collection.MultiValueMap")
                }
                throw ClassCastException()
            }
        }
    }

    // Writes every pending extension whose field number is below the limit.
    fun writeUntil(sb: Int, next: CodedWriter) {
        // The loop stops on the first entry at or above the limit and leaves it in secondary, so
        // the next call resumes there. Entries 3, 5 and 9 with limit 6 write 3 and 5 and keep 9.
        val iterator = primary as Iterator<*>
        while (true) {
            val current = this.secondary as Map.Entry<*, *>?
            if (current == null || (current.key as ExtensionDescriptor).number >= sb) {
                return
            }
            val descriptor = (this.secondary as Map.Entry<*, *>).key as ExtensionDescriptor
            val list = (this.secondary as Map.Entry<*, *>).value
            val defaults = FieldSetUtil.defaultInstance
            val type = descriptor.fieldType
            val number = descriptor.number
            if (descriptor.isRepeated) {
                val it = (list as List<*>).iterator()
                while (it.hasNext()) {
                    val element = it.next()
                    // Groups are framed by start-group (wire type 3) and end-group (wire type 4)
                    // tags around the message body.
                    if (type === WireFieldType.GROUP) {
                        val group = element as MessageBase
                        next.writeTag(number, 3)
                        group.writeTo(next)
                        next.writeTag(number, 4)
                    } else {
                        next.writeTag(number, type.wireType)
                        FieldSetUtil.writeElement(next, type, element)
                    }
                }
            } else if (type === WireFieldType.GROUP) {
                val group = list as MessageBase
                next.writeTag(number, 3)
                group.writeTo(next)
                next.writeTag(number, 4)
            } else {
                next.writeTag(number, type.wireType)
                FieldSetUtil.writeElement(next, type, list)
            }
            // When the iterator is exhausted, secondary becomes null, which ends this call and all
            // later ones.
            if (iterator.hasNext()) {
                this.secondary = iterator.next() as Map.Entry<*, *>
                continue
            }
            this.secondary = null
        }
    }

    fun notifyStatus(all: Boolean, it: Status) {
        // Each map is copied under its own lock, so the loops iterate snapshots that concurrent
        // changes cannot disturb.
        val hashMap = synchronized(primary as Map<*, *>) {
            HashMap<Any?, Any?>(primary as Map<*, *>)
        }
        val hashMap2 = synchronized(secondary as Map<*, *>) {
            HashMap<Any?, Any?>(secondary as Map<*, *>)
        }
        val entries = hashMap.entries.iterator()
        while (entries.hasNext()) {
            val next = entries.next()
            if (all || next.value as Boolean) {
                Objects.requireNonNull(next.key)
                throw ClassCastException()
            }
        }
        val entries2 = hashMap2.entries.iterator()
        while (entries2.hasNext()) {
            val next2 = entries2.next()
            // With all set, every sink fails; otherwise only sinks whose value is true fail. Each
            // receives the given status.
            if (all || next2.value as Boolean) {
                val sink = next2.key as ResultSink
                sink.fail(StatusException(it))
            }
        }
    }

    override fun getContext(): Context? {
        return primary as Context?
    }

    override fun getSelectedTtsPackage(): String? {
        return null
    }

    override fun setSelectedTtsPackage(pkg: String?) {
        // The package is only logged, never stored; getSelectedTtsPackage always returns null.
        Logger2.debug(*arrayOfNulls<Any>(0))
    }

    override fun getSelectedVoice(): String? {
        // Falls back to defaultVoice when no voice has been saved.
        return (secondary as TtsSettings).preferences.getString("voice", (secondary as TtsSettings).defaultVoice)
    }

    /**
     * apply() writes the preference asynchronously.
     */
    override fun setSelectedVoice(voice: String?) {
        Logger2.debug(*arrayOfNulls<Any>(0))
        (secondary as TtsSettings).preferences.edit().putString("voice", voice).apply()
    }

    override fun getSpeechRate(): Float {
        return 1.0f
    }

    override fun getSpeechPitch(): Float {
        return 1.0f
    }

    override fun getAcapelaVoicePath(): String? {
        return null
    }

    /**
     * Lets the pager handle insets first and returns early if that consumes them. Otherwise it
     * dispatches to each child and keeps the smallest value per side. For example, a system top of
     * 80 with children reporting 80 and 0 yields top 0.
     */
    override fun onApplyInsets(contentOrNull: View?, width: InsetsSnapshot?): InsetsSnapshot {
        val contentView = secondary as ViewPager
        val dispatchApplyWindowInsets = ViewInsets.applyInsets(contentOrNull, width)
        if (dispatchApplyWindowInsets.impl.isConsumed()) {
            return dispatchApplyWindowInsets
        }
        val rect = (primary as Rect)
        rect.left = dispatchApplyWindowInsets.systemLeft()
        rect.top = dispatchApplyWindowInsets.systemTop()
        rect.right = dispatchApplyWindowInsets.systemRight()
        rect.bottom = dispatchApplyWindowInsets.systemBottom()
        var t = 0
        val childCount = contentView.childCount
        var color = childCount
        while (t < color) {
            val childAt = contentView.getChildAt(t)
            val inset = ViewInsets.dispatchInsets(childAt, dispatchApplyWindowInsets)
            rect.left = Math.min(inset.systemLeft(), rect.left)
            rect.top = Math.min(inset.systemTop(), rect.top)
            rect.right = Math.min(inset.systemRight(), rect.right)
            rect.bottom = Math.min(inset.systemBottom(), rect.bottom)
            t = t + 1
            color = childCount
        }
        return dispatchApplyWindowInsets.replaceSystemInsets(rect.left, rect.top, rect.right, rect.bottom)
    }
}
