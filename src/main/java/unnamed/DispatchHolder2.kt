/*
 * Bundles many unrelated helpers into one class. Each constructor decides what the two untyped
 * fields first and second hold and sets a kind tag, and every method or callback casts those
 * fields to the types it needs. An instance only works with the methods that match the constructor
 * that built it; any other method fails at its casts. The roles include a grouped pool kept as a
 * circular linked list behind a head node, token-store lookups guarded by a lock, a preference
 * table reader and writer, decoding annotation arguments against a module, forwarding load and
 * HTTP results, nested-scroll and inset callbacks, and a cross-process file lock. The companion
 * object keeps one shared service binding, created lazily under bindLock and used by handleIntent.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.animation.Animation

import androidx.work.impl.WorkDatabase

import com.fasterxml.jackson.databind.ObjectWriter

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

/**
 * Implements many callback interfaces at once, but each override only makes sense for the instance
 * shape whose constructor stored the objects it casts first and second to.
 */
class DispatchHolder2 : DataLoadCallback, BodyConverter, KeyedPruner, StackTraceTrimmer, HttpCallback,
    NestedScrollHandler, StreamObserver, GlyphHandler, ReleaseListener, InsetsListener {

    /**
     * Role tag set by every constructor. Within this class only toString reads it, to print the
     * grouped pool when it is 11.
     */
    @JvmField
    var kind: Int

    /**
     * Mutable because applySpan creates its spannable lazily and stores it here on first use.
     */
    @JvmField
    var first: Any?

    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    // Same as the three-argument form, but with the two values stored the other way round.
    constructor(kind: Int, first: Any?, second: Any?, unused: Boolean) {
        this.kind = kind
        this.second = first
        this.first = second
    }

    /**
     * Stack trace trimming chain: first holds the trimmers to try in order, and second holds a
     * FrameLimiter(25) used as the last resort by trimStackTrace.
     */
    constructor(trimmers: Array<StackTraceTrimmer>) {
        kind = 14
        first = trimmers
        second = FrameLimiter(25)
    }

    /**
     * Preference access: getLongPreference queries the database in first, and insertPreference
     * writes through the adapter built here over the same database.
     */
    constructor(database: WorkDatabase) {
        kind = 0
        first = database
        second = PreferenceAdapter(database)
    }

    /**
     * Used by readAnnotation and isValidArgument, which resolve annotation classes and built-in
     * types through the module in first and the services in second.
     */
    constructor(module: ModuleInfo, notFoundClasses: SharedServices) {
        kind = 2
        first = module
        second = notFoundClasses
    }

    constructor(source: RequestSource, handler: RequestHandler, options: RequestOptions) {
        kind = 17
        first = source
        second = handler
    }

    /**
     * first keeps the caller's executor and second gets its own CallbackExecutor(0).
     */
    constructor(executor: ExecutorService) {
        kind = 19
        second = CallbackExecutor(0)
        first = executor
    }

    /**
     * With kind 4, reads the calendar styles from the theme; any other kind stores the context and
     * an InlineExecutor(2), which handleIntent casts them to.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> {
                // The style resource is resolved from the materialCalendarStyle theme attribute,
                // and the MaterialCalendar attributes are then read from that style.
                val array = context.obtainStyledAttributes(
                    Lookups.resolveOrThrow(
                        AttrIds.materialCalendarStyle,
                        context,
                        CalendarPicker::class.java.canonicalName
                    ).data,
                    StyleableIds.MaterialCalendar
                )
                ItemStyle.create(context, array.getResourceId(StyleableIds.MaterialCalendar_dayStyle, 0))
                ItemStyle.create(context, array.getResourceId(StyleableIds.MaterialCalendar_dayInvalidStyle, 0))
                ItemStyle.create(context, array.getResourceId(StyleableIds.MaterialCalendar_daySelectedStyle, 0))
                ItemStyle.create(context, array.getResourceId(StyleableIds.MaterialCalendar_dayTodayStyle, 0))
                val list = ColorResources.getColorStateList(context, array, StyleableIds.MaterialCalendar_rangeFillColor)
                // Of all the styles created here, only the year style (first) and the year-today
                // style (second) are kept; the rest are built and dropped.
                first = ItemStyle.create(context, array.getResourceId(StyleableIds.MaterialCalendar_yearStyle, 0))
                ItemStyle.create(context, array.getResourceId(StyleableIds.MaterialCalendar_yearSelectedStyle, 0))
                second = ItemStyle.create(context, array.getResourceId(StyleableIds.MaterialCalendar_yearTodayStyle, 0))
                Paint().color = list.defaultColor
                // The typed array must be recycled only after every attribute has been read from
                // it, as the platform requires.
                array.recycle()
            }
            else -> {
                first = context
                second = InlineExecutor(2)
            }
        }
    }

    /**
     * The fresh Any() in second is the monitor that getWorkSpecs, getWorkSpecEntry, containsId and
     * getWorkSpecId all synchronize on before touching the store.
     */
    constructor(tokens: TokenStore) {
        kind = 23
        first = tokens
        second = Any()
    }

    /**
     * The key selector is used by pruneByRefCount and areItemsSame, and the count map in second is
     * scratch space that pruneByRefCount clears on every call.
     */
    constructor(keySelector: KeySelector) {
        kind = 13
        first = keySelector
        second = ObjectIntMap()
    }

    constructor(tables: Array<String>, observer: TableObserver) {
        kind = 6
        second = observer
        kind = 6
        first = tables
    }

    /**
     * kind 11 builds the grouped pool: GroupNode(null) is the head of a circular list, and the map
     * finds a key's group node. kind 24 and all other kinds build other pairs.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                first = GroupNode(null)
                second = HashMap<Any?, Any?>()
            }
            24 -> {
                first = IndexBuffer(8)
                second = SlotTable(16)
            }
            else -> {
                // The two sets are the ones removeFromSets edits and hasPending checks.
                first = TrackedSet(16)
                second = TrackedSet(16)
            }
        }
    }

    constructor(animation: Animation) {
        kind = 10
        first = animation
        second = null
    }

    /**
     * The animator is wrapped in a new AnimatorSet held in second; first stays null, unlike the
     * Animation form, which keeps its value in first.
     */
    constructor(animator: Animator) {
        kind = 10
        first = null
        second = AnimatorSet()
        (second as AnimatorSet).play(animator)
    }

    /**
     * Used by addMethodSignature: className becomes the prefix of every signature key, and the
     * store's entries receive the results.
     */
    constructor(store: TokenStore, className: String) {
        kind = 21
        second = store
        first = className
    }

    /**
     * Removes and returns every token recorded for the id while holding the monitor in second, so
     * it cannot interleave with the other locked store calls.
     */
    fun getWorkSpecs(workSpecId: String): List<WorkToken> {
        synchronized(second!!) {
            return (first as TokenStore).removeAll(workSpecId)
        }
    }

    /**
     * Evicts from the least recently used end: it walks backwards from the tail (head.prev) and
     * pops the last value of each group. A group with no values left is unlinked, its map entry is
     * removed and its key is offered back, and the walk moves on. It returns null once it reaches
     * the head. Example: with groups A[1] at the front and B[] at the tail, B is unlinked and then
     * 1 is returned from A.
     */
    fun removeEldest(): Any? {
        val head = first as GroupNode
        var item = head.prev

        while (true) {
            val key = item.key
            if (item == head) {
                return null
            }

            val values = item.values
            val size = values?.size ?: 0
            var removed: Any? = null
            if (size > 0) {
                removed = item.values!!.removeAt(size - 1)
            }
            if (removed != null) {
                return removed
            }

            // Unlink the emptied group and give its key back to the pool.
            val previous = item.prev
            previous.next = item.next
            item.next.prev = previous
            (second as HashMap<Any?, Any?>).remove(key)
            (key as PoolKey).offer()

            // item.prev still points at the unlinked node's old neighbour, because only the
            // neighbours were relinked above.
            item = item.prev
        }
    }

    /**
     * Turns one serialized argument into a constant. Every integer kind comes from the long
     * intValue, narrowed to its width, and the unsigned flag switches to UnsignedConst. Example:
     * BYTE with intValue 255 narrows to the byte -1, which gives ByteConst(-1), or UnsignedConst
     * of that byte when the flag is set.
     */
    fun readAnnotationValue(
        expectedType: TypeRef,
        value: ArgumentValueProto,
        nameResolver: StringTable
    ): ConstValue {

        val isUnsigned = ProtoFlags.IS_UNSIGNED.get(value.flags)

        return when (value.type) {
            ArgumentValueKind.BYTE -> {
                val byte = value.intValue.toInt().toByte()
                if (isUnsigned) UnsignedConst(byte)
                else ByteConst(byte)
            }
            ArgumentValueKind.CHAR -> {
                val char = value.intValue.toInt().toChar()
                CharConst(char)
            }
            ArgumentValueKind.SHORT -> {
                val short = value.intValue.toInt().toShort()
                if (isUnsigned) UnsignedConst(short)
                else ShortConst(short)
            }
            ArgumentValueKind.INT -> {
                val int = value.intValue.toInt()
                if (isUnsigned) UnsignedConst(int)
                else IntConst(int)
            }
            ArgumentValueKind.LONG -> {
                val long = value.intValue
                if (isUnsigned) UnsignedConst(long)
                else LongConst(long)
            }
            ArgumentValueKind.FLOAT -> {
                BoxedConst(value.floatValue)
            }
            ArgumentValueKind.DOUBLE -> {
                BoxedConst(value.doubleValue)
            }
            ArgumentValueKind.BOOLEAN -> {
                // Any non-zero intValue counts as true, so 2 also reads as true.
                BoxedConst(value.intValue != 0L)
            }
            ArgumentValueKind.STRING -> {
                // The proto stores a string index, and nameResolver turns it into the text.
                StringConst(nameResolver.getString(value.stringValue))
            }
            ArgumentValueKind.CLASS -> {
                // arrayDimensionCount keeps how many array levels wrap the class literal.
                val classRef = Lookups.classIdOf(nameResolver, value.classId)
                ClassLiteralConst(classRef, value.arrayDimensionCount)
            }
            ArgumentValueKind.ENUM -> {
                val classRef = Lookups.classIdOf(nameResolver, value.classId)
                val entryName = Lookups.nameOf(nameResolver, value.enumValueId)
                EnumConst(classRef, entryName)
            }
            ArgumentValueKind.ANNOTATION -> {
                AnnotationConst(readAnnotation(value.annotation, nameResolver))
            }
            // Each element is decoded recursively with the module's default element type rather
            // than a type derived from expectedType. The list is then tagged with expectedType,
            // and isValidArgument later checks the elements.
            ArgumentValueKind.ARRAY -> {
                val list = value.arrayElementList.map {
                    val elementType = (first as ModuleInfo).builtIns().defaultElementType()
                    readAnnotationValue(elementType, it, nameResolver)
                }
                TypedArrayConst(list, expectedType)
            }
            else -> {
                // Any kind not handled above, including one added to the proto later, ends the
                // read with an IllegalStateException.
                val s = "Unsupported annotation argument type: " + value.type + " (expected " + expectedType + ")"
                throw IllegalStateException(s)
            }
        }
    }

    /**
     * Removes the single token for this id under the same monitor as the other store calls.
     */
    fun getWorkSpecEntry(id: WorkId): WorkToken {
        synchronized(second!!) {
            return (first as TokenStore).remove(id)
        }
    }

    /**
     * Reports the failure only when the loader is still loading this exact request (an identity
     * check), so a late failure from a replaced request is ignored.
     */
    override fun onFailure(e: Exception) {
        val loader = second as SourceLoader
        val request = first as LoadRequest
        val current = loader.loadingData
        if (current != null && current === request) {
            val fetcher = request.fetcher
            loader.callback.onFetchFailed(loader.originalKey, e, fetcher, fetcher.getDataSource())
        }
    }

    /**
     * Counts items per key within one pass only, because the map is cleared first. The first seven
     * items with a given key stay, and every later one is removed. Example: nine items with key A
     * give counts 1 to 7 for the first seven, and items eight and nine find 7 and are removed
     * without raising the count.
     */
    override fun pruneByRefCount(c: PrunableCollection) {
        val counts = second as ObjectIntMap
        counts.clear()

        for (item in c) {
            val key = (first as KeySelector).keyOf(item)
            val itemPosition = counts.indexOf(key)

            var refs = if (itemPosition >= 0) counts.values[itemPosition] else 0
            // Items seen seven times are dropped from the collection.
            if (refs == 7) {
                c.remove(item)
                continue
            }
            // set takes the new count first and the key second.
            refs++
            counts.set(refs, key)
        }
    }

    /**
     * Stacks of 1024 frames or fewer are returned unchanged. Otherwise the trimmers are tried in
     * order, stopping as soon as the latest result is 1024 frames or fewer. If none gets there,
     * the FrameLimiter in second trims the result.
     */
    override fun trimStackTrace(stack: Array<StackTraceElement>): Array<StackTraceElement> {
        if (stack.size <= 1024) {
            return stack
        }

        val trimmers = first as Array<StackTraceTrimmer>
        var current = stack
        for (i in trimmers.indices) {
            val frameCleaner = trimmers[i]
            if (current.size <= 1024) {
                break
            }
            current = frameCleaner.trimStackTrace(stack)
        }

        return if (current.size > 1024) {
            (second as FrameLimiter).trimStackTrace(current)
        } else {
            current
        }
    }

    /**
     * Serializes the value to bytes with the Jackson writer in first and wraps them, with their
     * length and the content type in second, into a request body.
     */
    override fun convert(value: Any?): Any {
        val contentType = second as ContentType
        val bytes = (first as ObjectWriter).writeValueAsBytes(value)
        val length = bytes.size
        Bounds.checkOffsetAndCount(bytes.size.toLong(), 0L, length.toLong())
        return BytesBody(contentType, length, bytes)
    }

    /**
     * Two items count as the same when the selector gives keys that are equal by ==, which means
     * equals, not identity.
     */
    override fun areItemsSame(oldItem: Any?, newItem: Any?): Boolean {
        val selector = first as KeySelector
        return selector.keyOf(oldItem) == selector.keyOf(newItem)
    }

    /**
     * Null until applySpan has attached at least one span, since the spannable is created lazily
     * there.
     */
    override fun getHeldValue(): Any? {
        return first as GlyphSpannable?
    }

    /**
     * A parse failure goes to onCallFailure, and a successful parse goes to onCallResponse. Every
     * catch first passes the throwable to Throwables.throwIfFatal. Exceptions thrown by the
     * callback itself are printed and not rethrown, so they never escape into the HTTP layer.
     */
    override fun onResponse(
        call: HttpCall,
        response: HttpResponse
    ) {
        val callback = first as CallResultCallback
        val apiCall = second as ApiCall

        val parsed = try {
            apiCall.parseResponse(response)
        } catch (e: Throwable) {
            Throwables.throwIfFatal(e)
            try {
                callback.onCallFailure(apiCall, e)
            } catch (e1: Throwable) {
                Throwables.throwIfFatal(e1)
                e1.printStackTrace()
            }
            // Returning here ensures onCallResponse is never called after onCallFailure for the
            // same response.
            return
        }

        try {
            callback.onCallResponse(apiCall, parsed)
        } catch (e: Throwable) {
            Throwables.throwIfFatal(e)
            e.printStackTrace()
        }
    }

    /**
     * Uses the same identity guard as onFailure. A non-null resource whose data source the disk
     * cache strategy accepts is stored in dataToCache, and the loader is rescheduled instead of
     * being handed the resource. Anything else, including null, goes straight to onFetchReady.
     */
    override fun onResourceReady(resource: Any?) {
        val loader = second as SourceLoader
        val request = first as LoadRequest
        val current = loader.loadingData
        if (current != null && current === request) {
            val strategy = loader.helper.diskCacheStrategy
            if (resource != null && strategy.isDataCacheable(request.fetcher.getDataSource())) {
                loader.dataToCache = resource
                loader.callback.reschedule(RescheduleReason.SWITCH_TO_SOURCE_SERVICE)
                return
            }
            val fetcher = request.fetcher
            loader.callback.onFetchReady(request.sourceKey, resource, fetcher, fetcher.getDataSource(), loader.originalKey)
        }
    }

    /**
     * Always returns true. Glyphs with flag bit 4 set get no span; every other glyph gets a
     * GlyphSpan over start to end on the lazily created spannable.
     */
    override fun applySpan(
        sequence: CharSequence,
        start: Int,
        end: Int,
        glyph: GlyphInfo
    ): Boolean {
        if ((glyph.flags and 4) > 0) {
            return true
        }

        if (first == null) {
            // A Spannable input is wrapped as it is, so spans land on the caller's object; any
            // other sequence is copied into a SpannableString first.
            first = GlyphSpannable(if (sequence is Spannable) sequence else SpannableString(sequence))
        }

        val span = GlyphSpan(glyph)
        (first as GlyphSpannable).setSpan(span, start, end, 33)

        return true
    }

    /**
     * Transport failures go to onCallFailure, and anything the callback throws is checked with
     * throwIfFatal and then printed.
     */
    override fun onFailure(call: HttpCall, e: IOException) {
        try {
            (first as CallResultCallback).onCallFailure(second as ApiCall, e)
        } catch (e1: Throwable) {
            Throwables.throwIfFatal(e1)
            e1.printStackTrace()
        }
    }

    /**
     * With parent true, the item is removed from both sets. Otherwise it is removed from the
     * second set only when the first set no longer holds it.
     */
    fun removeFromSets(
        c: TrackedItem,
        parent: Boolean
    ) {
        val secondSet = second as TrackedSet
        val firstSet = first as TrackedSet
        if (parent) {
            firstSet.remove(c)
            secondSet.remove(c)
            return
        }
        if (!(firstSet.items as ItemCollection).contains(c)) {
            secondSet.remove(c)
        }
    }

    /**
     * Detaches this listener from the queue while holding the queue's lock, so removal does not
     * race other users of that list.
     */
    override fun onRelease(resource: CompletedTask) {
        val queue = first as ListenerQueue
        val listener = second as QueuedListener
        synchronized(queue.lock) {
            queue.listeners.remove(listener)
        }
    }

    /**
     * Checks for the id under the same monitor as the other token-store calls.
     */
    fun containsId(id: WorkId): Boolean {
        synchronized(second!!) {
            return (first as TokenStore).entries.containsKey(id)
        }
    }

    /**
     * Resolves the annotation class and reads its arguments only when there are some, the class is
     * not an error type, it is an annotation class, and it has exactly one constructor
     * (singleOrNull gives null for none or several). Arguments are matched to constructor
     * parameters by name. Names with no matching parameter are dropped, and a value failing
     * isValidArgument becomes an ErrorConst. If a name repeats, toMap keeps the last one.
     */
    fun readAnnotation(
        proto: AnnotationProto,
        nameResolver: StringTable
    ): AnnotationData {

        val classRef = Lookups.classIdOf(nameResolver, proto.id)
        val annotationClass = TaskHelpers.findClass(
            first as ModuleInfo,
            classRef,
            second as SharedServices
        )

        val map =
            if (proto.argumentList.size != 0 && !ErrorTypes.isError(annotationClass)) {
                if (DescriptorChecks.isKind(annotationClass, DeclarationKind.ANNOTATION_CLASS)) {
                    val constructor = annotationClass.getConstructors().singleOrNull()
                    if (constructor != null) {
                        val parameterByName = (constructor as FunctionInfo).getValueParameters()
                            .associateBy { it.name }

                        proto.argumentList.mapNotNull { argument ->
                            val parameter = parameterByName[Lookups.nameOf(nameResolver, argument.nameId)]
                            if (parameter != null) {
                                val name = Lookups.nameOf(nameResolver, argument.nameId)
                                val type = parameter.type
                                val value = argument.value

                                // The value is decoded against the parameter's declared type, and
                                // isValidArgument then compares the two.
                                val constant = readAnnotationValue(type, value, nameResolver)
                                val checked = if (isValidArgument(constant, type, value)) constant else null

                                Pair(
                                    name,
                                    checked ?: ErrorConst(
                                        "Unexpected argument value: actual type " + value.type +
                                                " != expected type " + type
                                    )
                                )
                            } else {
                                null
                            }
                        }.toMap()
                    } else {
                        emptyMap()
                    }
                } else {
                    emptyMap()
                }
            } else {
                emptyMap()
            }

        // The result carries no source element because it comes from serialized data.
        return AnnotationData(annotationClass.getDefaultType(), map, SourceElements.NO_SOURCE)
    }

    /**
     * Completing with null marks a normal end; onError below passes the throwable instead.
     */
    override fun onComplete() {
        (first as ProducerJob).complete(null)
    }

    override fun onError(e: Throwable) {
        (first as ProducerJob).complete(e)
    }

    /**
     * Blocks until the channel accepts the item.
     */
    override fun onNext(t: Any?) {
        try {
            ChannelSupport.sendBlocking(first as ProducerChannel, t)
        } catch (e: InterruptedException) {
        }
    }

    /**
     * Handles only source 1 with a positive y in available. It passes that y to the function in
     * first and returns an offset with x 0 and the function's result as y. In every other case it
     * returns 0L.
     */
    override fun onPostScroll_DzOQY0M(
        consumed: Long,
        available: Long,
        source: Int
    ): Long {
        if (source == 1 && OffsetMath.y(available) > 0.0f) {
            val dragAmount = OffsetMath.y(available)
            return OffsetFactory.pack(0.0f, ((first as (Float) -> Any?).invoke(dragAmount) as Number).toFloat())
        }
        return 0L
    }

    /**
     * Always calls the suspend function in second with the y velocity and returns its result as y,
     * with x fixed at 0.
     */
    override suspend fun onPreFling_QWom1Mo(available: Long): FlingVelocity {
        val result = (second as suspend (Float) -> Any?).invoke(FlingVelocity.yOf(available))
        return FlingVelocity(CoreHelpers.packFloats(0.0f, (result as Number).toFloat()))
    }

    /**
     * Mirror of onPostScroll for negative y: only source 1 with upward space left reaches the
     * function in first; everything else returns 0L.
     */
    override fun onPreScroll_OzD1aCk(
        available: Long,
        source: Int
    ): Long {
        if (source == 1 && OffsetMath.y(available) < 0.0f) {
            val dragAmount = OffsetMath.y(available)
            return OffsetFactory.pack(0.0f, ((first as (Float) -> Any?).invoke(dragAmount) as Number).toFloat())
        }
        return 0L
    }

    /**
     * Tries to store d only while the reference is null. If the swap fails but the value has since
     * gone back to null, it retries; while another value is set, the loop ends.
     */
    override fun onSubscribe(d: Cancellable) {
        val current = second as AtomicReference<Any?>
        do {
            if (current.compareAndSet(null, d)) {
                return
            }
        } while (current.get() == null)
        // Another subscription is already set.
        d.dispose()
    }

    /**
     * For CLASS, any expected type not declared by a class passes, and otherwise it must be the
     * built-in class type. For ARRAY, the constant must be an ArrayConst with as many elements as
     * the proto, each checked recursively against the array's element type. A mismatch throws
     * instead of returning false. Every other kind compares the constant's type in the module with
     * expectedType.
     */
    fun isValidArgument(
        constant: ConstValue,
        expectedType: TypeRef,
        value: ArgumentValueProto
    ): Boolean {
        val module = first as ModuleInfo

        when (value.type) {
            ArgumentValueKind.CLASS -> {
                val classInfo = expectedType.getTypeConstructor().getDeclaration() as? ClassInfo ?: return true
                return BuiltInChecks.isClassNamed(classInfo, KnownNames.CLASS_TYPE)
            }
            ArgumentValueKind.ARRAY -> {
                if (constant is ArrayConst) {
                    val elements = constant.elements as List<*>
                    if (elements.size == value.arrayElementList.size) {
                        val elementType = module.builtIns().arrayElementType(expectedType)
                        return elements.indices.all { index ->
                            val element = elements[index] as ConstValue
                            val elementValue = value.arrayElementList[index]
                            isValidArgument(element, elementType, elementValue)
                        }
                    }
                }
                val s = "Deserialized ArrayValue should have the same number of elements as the original array value: " +
                        constant
                throw IllegalStateException(s)
            }
            else -> return constant.getType(module) == expectedType
        }
    }

    /**
     * Runs block to collect the parameter and return types, then stores their qualifiers under a
     * key of the form internalName.name(params)ret. A return type longer than one character is
     * passed through StringHelpers.wrap, and a one-character return such as V is appended
     * unchanged. Parameters go through SignatureTransforms.ESCAPE_TYPE.
     */
    fun addMethodSignature(
        block: (MethodSignatureBuilder) -> Unit,
        name: String
    ) {
        val signatures = (second as TokenStore).entries
        val builder = MethodSignatureBuilder(this, name)

        block.invoke(builder)

        val internalName = first as String
        val parameters = builder.parameters
        val parameterTypes = parameters.map { it.first as String }
        val ret = builder.returnType.first as String

        val descriptor = StringBuilder().append(name).append('(')
            .append(parameterTypes.joinToString("", transform = SignatureTransforms.ESCAPE_TYPE))
            .append(')')
            .append(if (ret.length > 1) StringHelpers.wrap(';', "L", ret) else ret)
            .toString()
        val key = internalName + "." + descriptor

        val returnQualifiers = builder.returnType.second as TypeQualifiers
        val parameterQualifiers = parameters.map { it.second as TypeQualifiers }

        signatures.put(key, PredefinedSignature(returnQualifiers, parameterQualifiers))
    }

    /**
     * Finds or creates the key's group. When the group already exists, the passed key is offered
     * back because the map keeps its own. The group then moves to the front, right after the head,
     * so removeEldest reaches it last. The value returned is the last one added (last in, first
     * out), or null if the group is empty.
     */
    fun pollEntry(tu: PoolKey): Any? {
        val groups = second as HashMap<Any?, Any?>
        var d = groups[tu] as GroupNode?

        if (d == null) {
            d = GroupNode(tu)
            groups[tu] = d
        } else {
            tu.offer()
        }

        // Move the group right behind the head.
        val previous = d.prev
        previous.next = d.next
        d.next.prev = previous

        d.prev = first as GroupNode
        d.next = d.prev.next
        d.next.prev = d
        d.prev.next = d

        val b = d.values
        val size = b?.size ?: 0
        if (size > 0) {
            return d.values!!.removeAt(size - 1)
        }

        return null
    }

    /**
     * Returns null both when no row matches and when long_value is NULL. The cursor and statement
     * are released in finally, even if reading throws.
     */
    fun getLongPreference(key: String): Long? {
        val statement = QueryStatement.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        statement.bindString(1, key)
        val database = first as WorkDatabase
        database.b()
        val cursor = database.m(statement)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * The insert runs between database.c() and database.o(). database.k() runs in finally, so it
     * also runs when the insert throws and o() is skipped.
     */
    fun insertPreference(preference: PreferenceRow) {
        val database = first as WorkDatabase
        database.b()
        database.c()
        try {
            (second as PreferenceAdapter).insert(preference)
            database.o()
        } finally {
            database.k()
        }
    }

    /**
     * For kind 11, lists the groups from front to back as {key:count}, and the last ", " is cut
     * off. Example: groups a with two values and b with none print "GroupedLinkedMap( {a:2}, {b:0}
     * )". An empty pool prints the prefix followed directly by " )". Other kinds use the default
     * toString.
     */
    override fun toString(): String = when (kind) {
        11 -> {
            val builder = StringBuilder("GroupedLinkedMap( ")
            val head = first as GroupNode
            var current = head.next

            var hasElements = false
            while (current != head) {
                builder.append('{').append(current.key).append(':')
                val values = current.values
                builder.append(values?.size ?: 0).append("}, ")
                current = current.next
                hasElements = true
            }

            if (hasElements) {
                builder.delete(builder.length - 2, builder.length)
            }

            builder.append(" )").toString()
        }
        else -> super.toString()
    }

    /**
     * Returns false only when both sets are empty.
     */
    fun hasPending(): Boolean {
        return !(((second as TrackedSet).items as ItemCollection).isEmpty() &&
                ((first as TrackedSet).items as ItemCollection).isEmpty())
    }

    /**
     * First moves a base64 payload from gcm.rawData64 into a decoded byte-array extra named
     * rawData. It binds to the service when the platform check passes, the app targets SDK 26 or
     * higher, and flag bit 0x10000000 is not set. Otherwise it starts the service on the executor
     * in second and continues with StartServiceFallback.
     */
    fun handleIntent(intent: Intent): PendingTask {
        val stringExtra: String? = intent.getStringExtra("gcm.rawData64")
        var isForeground = false

        if (stringExtra != null) {
            intent.putExtra("rawData", Base64.decode(stringExtra, 0))
            intent.removeExtra("gcm.rawData64")
        }

        val context = first as Context
        val executor = second as InlineExecutor

        val useService = PlatformVersion.isAtLeastO() && context.applicationInfo.targetSdkVersion >= 26
        if ((intent.flags and 0x10000000) != 0) {
            isForeground = true
        }

        if (useService && !isForeground) {
            // isForeground is always false here, so bindToService takes its non-wakeful branch.
            return bindToService(context, intent, isForeground)
        }

        return TaskHelpers.call(executor, StartServiceCall(0, context, intent))
            .continueWithTask(executor, StartServiceFallback(context, intent, isForeground))
    }

    /**
     * Copies the stored padding into a new snapshot on every call, so the applier starts from the
     * initial values each time and cannot change the stored ones.
     */
    override fun onApplyWindowInsets(
        view: View,
        windowInsetsCompat: InsetsData
    ): InsetsData {
        val applier = first as InsetsApplier
        val initialPadding = second as PaddingSnapshot

        val padding = PaddingSnapshot()
        padding.start = initialPadding.start
        padding.top = initialPadding.top
        padding.end = initialPadding.end
        padding.bottom = initialPadding.bottom

        return applier.apply(view, windowInsetsCompat, padding)
    }

    /**
     * A new group is linked at the tail, just before the head, which makes it the first place
     * removeEldest looks. For an existing group the passed key is offered back instead. The value
     * list is created on first use, and new values go at its end, where pollEntry and removeEldest
     * take them from.
     */
    fun putEntry(tu: PoolKey, value: Any?) {
        val groups = second as HashMap<Any?, Any?>
        var d = groups[tu] as GroupNode?

        if (d == null) {
            d = GroupNode(tu)
            d.prev = d

            // Append the new group at the tail, just before the head.
            val head = first as GroupNode
            d.prev = head.prev
            d.next = head
            head.prev = d
            d.prev.next = d

            groups[tu] = d
        } else {
            tu.offer()
        }
        if (d.values == null) {
            d.values = ArrayList()
        }
        d.values!!.add(value)
    }

    /**
     * Releases the lock in second before closing the channel in first. An IOException is logged
     * and ignored, so callers never see it.
     */
    fun closeLock() {
        try {
            (second as FileLock).release()
            (first as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Looks up or records the token for the id under the same monitor as the other store calls.
     */
    fun getWorkSpecId(id: WorkId): WorkToken {
        synchronized(second!!) {
            return (first as TokenStore).tokenFor(id)
        }
    }

    companion object {

        /**
         * Guards the lazy creation of serviceConnection.
         */
        @JvmField
        val bindLock = Any()

        /**
         * Shared by all calls and created with the context of the first caller that needs it.
         */
        @JvmField
        var serviceConnection: IntentServiceBinding? = null

        /**
         * Opens or creates the lock file in the app's files directory and takes an exclusive lock
         * on the whole file, blocking until it is granted. On success, channel and lock go into a
         * kind 7 holder for closeLock. On an IOException, an Error or an overlapping lock already
         * held in this JVM, it logs, releases whatever was acquired and returns null.
         */
        @JvmStatic
        fun tryAcquireFileLock(context: Context): DispatchHolder2? {
            var channel: FileChannel? = null
            var fileLock: FileLock? = null
            var error: Throwable? = null

            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                fileLock = channel.lock()
                return DispatchHolder2(7, channel, fileLock)
            } catch (e: IOException) {
                error = e
            } catch (e: Error) {
                error = e
            } catch (e: OverlappingFileLockException) {
                error = e
            }

            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error)
            if (fileLock != null) {
                try {
                    fileLock.release()
                } catch (e: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (e: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        fun bindToService(
            context: Context,
            intent: Intent,
            wakeful: Boolean
        ): PendingTask {
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "Binding to service")
            }

            // Creates the single connection at most once, even when several threads bind at the
            // same time.
            val connection: IntentServiceBinding = synchronized(bindLock) {
                if (serviceConnection == null) {
                    serviceConnection = IntentServiceBinding(context)
                }
                serviceConnection!!
            }

            // The wakeful path tags the intent before sending it, and takes the wake lock with its
            // timeout only when the intent was not tagged already, so a re-sent intent does not
            // take it twice. It then returns a task that already holds -1, without waiting for
            // delivery. The non-wakeful path maps the send result through ResultContinuation(2).
            if (wakeful) {
                if (SharedServices.getInstance().hasWakeLockPermission(context)) {
                    synchronized(WakefulIntents.lock) {
                        WakefulIntents.init(context)
                        val alreadyHeld = intent.getBooleanExtra(
                            "com.google.firebase.iid.WakeLockHolder.wakefulintent",
                            false
                        )
                        intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true)
                        if (!alreadyHeld) {
                            WakefulIntents.wakeLock.acquire(WakefulIntents.timeoutMillis)
                        }
                        connection.sendIntent(intent).addOnCompleteListener(IntentTaskListener(intent, 8))
                    }
                } else {
                    connection.sendIntent(intent)
                }
                return TaskHelpers.forResult(-1)
            }
            return connection.sendIntent(intent).continueWith(InlineExecutor(2), ResultContinuation(2))
        }
    }
}
