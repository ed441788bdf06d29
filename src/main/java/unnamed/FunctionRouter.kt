/*
 * Gathers many unrelated callbacks into one class, and each caller reaches it through the
 * interface it needs. Where one interface method serves several roles, the constructor's variant
 * number picks the branch. The companion builds JVM member-signature strings, maps proto modality
 * to Modality, and holds shared instances. Other members cover dispatcher lookup from a context
 * map, supertype traversal, parsing response bodies into small integers, window and display
 * bounds, flexible type creation, pipeline interception, JSON content-type checks, and mapping
 * configuration and API results into domain objects. Instances keep no state besides variant, so
 * the shared ones can be reused by any caller.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.WindowManager
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.Executor
import se.synenia.prenly.domain.configuration.model.ArchiveConfiguration
import se.synenia.prenly.domain.model.net.ApiEmptyResponse
import se.synenia.prenly.domain.response.EmptyResponse
import se.synenia.prenlyapi.api.model.IssueListTO
import se.synenia.prenlyapi.api.model.PodcastTO

/**
 * variant is fixed at construction; methods that do not branch on it behave the same for every
 * instance.
 */
class FunctionRouter(val variant: Int) : ClassFilter, ErrorLogHolder, ConfigConsumer, ResultMapper, Provider, SupertypeProvider, NumberConverter, BoundsProvider, FlexibleTypeFactory, PipelinePhase, ModelFactory {

    companion object {
        /**
         * Each type list becomes a constructor signature, e.g. "I" gives "<init>(I)V".
         */
        fun constructorSignatures(vararg types: String): Array<String> {
            return types.map { "<init>($it)V" }.toTypedArray()
        }

        /**
         * Prefixes each signature with the internal class name and a dot, keeping input order and
         * dropping duplicates; "java/lang/String" with "length()I" gives
         * "java/lang/String.length()I".
         */
        fun qualifiedSignatures(internalName: String, vararg signatures: String): LinkedHashSet<String> {
            return signatures.mapTo(linkedSetOf()) { signature -> "$internalName.$signature" }
        }

        fun javaLangSignatures(className: String, vararg signatures: String): LinkedHashSet<String> =
            qualifiedSignatures("java/lang/$className", *signatures)

        fun javaUtilSignatures(className: String, vararg memberNames: String): LinkedHashSet<String> =
            qualifiedSignatures("java/util/$className", *memberNames)

        /**
         * Null or any value not listed falls back to FINAL.
         */
        fun mapModality(proto: ProtoModality?): Modality = when (proto) {
            ProtoModality.FINAL -> Modality.FINAL
            ProtoModality.OPEN -> Modality.OPEN
            ProtoModality.ABSTRACT -> Modality.ABSTRACT
            ProtoModality.SEALED -> Modality.SEALED
            else -> Modality.FINAL
        }

        /**
         * Shared instances, each carrying the variant number in its name.
         */
        val VARIANT_1 = FunctionRouter(1)
        val VARIANT_2 = FunctionRouter(2)
        val VARIANT_3 = FunctionRouter(3)
        val SHARED_DEFAULTS = SharedDefaults(null)
        val VARIANT_4 = FunctionRouter(4)
        val VARIANT_5 = FunctionRouter(5)
        val VARIANT_6 = FunctionRouter(6)
        val VARIANT_7 = FunctionRouter(7)
        val VARIANT_8 = FunctionRouter(8)
        val VARIANT_9 = FunctionRouter(9)
        val VARIANT_10 = FunctionRouter(10)
        val VARIANT_11 = FunctionRouter(11)
        val VARIANT_12 = FunctionRouter(12)
        val VARIANT_13 = FunctionRouter(13)
        val VARIANT_14 = FunctionRouter(14)
        val VARIANT_15 = FunctionRouter(15)
        val VARIANT_16 = FunctionRouter(16)
        val VARIANT_17 = FunctionRouter(17)
        val VARIANT_18 = FunctionRouter(18)
        val VARIANT_19 = FunctionRouter(19)
        val VARIANT_20 = FunctionRouter(20)
        val VARIANT_21 = FunctionRouter(21)
        val VARIANT_22 = FunctionRouter(22)
        val VARIANT_24 = FunctionRouter(24)
        val VARIANT_25 = FunctionRouter(25)
        val VARIANT_26 = FunctionRouter(26)
        val VARIANT_28 = FunctionRouter(28)
        val VARIANT_29 = FunctionRouter(29)
    }

    /**
     * Accepts every class and function pair without checking either.
     */
    override fun accepts(classDescriptor: ClassDescriptor, function: FunctionDescriptor): Boolean = true

    override fun create(javaTypeParameter: JavaTypeParameter): TypeArgumentSubstitution? = null

    /**
     * Variant 10 looks up the executor qualified as background, and every other variant looks up
     * the UI-thread one. A missing or non-Executor entry fails the cast.
     */
    override fun provide(contextMap: FlowHolder): Any? {
        return when (this.variant) {
            10 -> {
                val executor = contextMap.get(QualifiedKey(BackgroundQualifier::class.java, Executor::class.java))
                RuntimeHelpers.asDispatcher(executor as Executor)
            }
            else -> {
                val executor = contextMap.get(QualifiedKey(UiThreadQualifier::class.java, Executor::class.java))
                RuntimeHelpers.asDispatcher(executor as Executor)
            }
        }
    }

    override fun supertypes(node: Any?): Iterable<*> {
        // node must be a ClassDescriptor. Its direct supertypes are mapped lazily to their
        // classifiers and wrapped so the result can be iterated as an Iterable.
        val ownerNode: ClassifierDescriptor = node as ClassDescriptor
        val mode = SupertypeTraversal.mode
        val directSupertypes = ownerNode.typeConstructor().supertypes()
        val supertypeClasses = SequenceHelpers.mapSequence(
            CollectionHelpers.asSequence(directSupertypes as Iterable<*>),
            TypeLambdas.SUPERTYPE_CLASSIFIER
        )
        return SequenceIterable(supertypeClasses, 2)
    }

    override fun convert(value: Any?): Any? {
        return when (this.variant) {
            // The body is read as text and parsed. A non-numeric or out-of-range value throws
            // NumberFormatException; for example, "200" fails as a Byte but parses as a Short.
            25 -> (value as HttpBody).string().toByte()
            else -> (value as HttpBody).string().toShort()
        }
    }

    /**
     * Reads the bounds the framework keeps in the activity's current configuration.
     */
    override fun windowBounds(activity: Activity): Rect {
        val configuration = activity.resources.configuration
        try {
            // Reads the hidden Configuration.windowConfiguration bounds via reflection
            val windowConfigurationField = Configuration::class.java.getDeclaredField("windowConfiguration")
            windowConfigurationField.isAccessible = true
            val windowConfiguration = windowConfigurationField.get(configuration)
            val bounds = windowConfiguration!!.javaClass.getDeclaredMethod("getBounds").invoke(windowConfiguration) as Rect
            // A copy is returned so callers can change it without touching the configuration's own
            // Rect.
            return Rect(bounds)
        } catch (e: Exception) {
            // Only these four reflective failures are logged and then answered by the legacy
            // computation. Anything else, such as a null windowConfiguration hitting the non-null
            // assertion, is rethrown.
            if (e is NoSuchFieldException || e is NoSuchMethodException || e is IllegalAccessException || e is InvocationTargetException) {
                Log.w(ErrorLogHolder.TAG, e)
                return Fallbacks.legacyBounds.windowBounds(activity)
            }
            throw e
        }
    }

    /**
     * Returns the real size of the default display with its origin at 0,0, including areas taken
     * by system decorations.
     */
    override fun displayBounds(context: Context): Rect {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.getDefaultDisplay()
        val realSize = Point()
        display.getRealSize(realSize)
        val bounds = Rect(0, 0, realSize.x, realSize.y)
        return bounds
    }

    override fun createFlexibleType(proto: ProtoType, flexibleId: String, lowerBound: SimpleResolvedType, upperBound: SimpleResolvedType): ResolvedType {
        // Only the platform-type id is understood; any other id yields an error type that records
        // the id and both bounds.
        if (flexibleId != "kotlin.jvm.PlatformType") {
            return ErrorTypeFactory.createErrorType(ErrorTypeKind.ERROR_FLEXIBLE_TYPE, flexibleId, lowerBound.toString(), upperBound.toString())
        }
        // The raw-type extension selects RawFlexibleType; otherwise the default flexible type is
        // built from the same bounds.
        return if (proto.hasExtension(ProtoFlags.isRawExtension)) {
            RawFlexibleType(lowerBound, upperBound)
        } else {
            Fallbacks.flexibleType(lowerBound, upperBound)
        }
    }

    /**
     * Variant 1 registers the block on its own phase, inserted after the render phase. Every other
     * variant hooks the block into the after phase with a ReceiveInterceptor.
     */
    override fun invoke(context: ClientContext, block: SuspendLambdaBase) {
        when (this.variant) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val observerBlock = block as Function3<Any?, Any?, Any?, Any?>
                val phase = PhaseKey("ObservableContent", 7, false)
                val pipeline = context.pipeline
                val reference = StandardPhases.renderPhase
                val phases = pipeline.phases
                // The phase is inserted only once per pipeline; later calls just add another
                // interceptor to it.
                if (!pipeline.hasPhase(phase)) {
                    var index = pipeline.findPhaseIndex(reference)
                    if (index == -1) {
                        throw InvalidPhaseException("Phase $reference was not registered for this pipeline")
                    }
                    // Insert after the last phase already placed after the reference phase
                    var i = index + 1
                    val lastIndex = phases.lastIndex
                    if (i <= lastIndex) {
                        // Scans forward while entries are PhaseContent with a relation, moving
                        // index to each one placed after the reference, so the new phase goes
                        // after earlier siblings. Example: [render, A after render, B after
                        // render, C] leaves index at 2, and the new phase is inserted at 3.
                        while (true) {
                            val content = phases[i] as? PhaseContent ?: break
                            val relation = content.relation ?: break
                            val after = relation as? AfterRelation
                            if (after != null) {
                                val afterReference = after.reference
                                if (afterReference != null && afterReference == reference) {
                                    index = i
                                }
                            }
                            // Stopping at lastIndex keeps i inside the list.
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                    index++
                    phases.add(index, PhaseContent(phase, AfterRelation(reference)))
                }
                pipeline.intercept(phase, PhaseInterceptor(observerBlock, null, 0))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val fetchBlock = block as Function3<Any?, Any?, Any?, Any?>
                context.pipeline.intercept(StandardPhases.afterPhase, ReceiveInterceptor(fetchBlock, null, 1))
            }
        }
    }

    fun logError(message: String) {
        LogPlatform.logDefault(LogPlatform.current, message, 6)
    }

    /**
     * A direct match with the JSON type returns true. Otherwise parameters are dropped and the
     * string must start with "application/" and end with "+json", ignoring case, so
     * "application/vnd.api+json; charset=utf-8" is accepted.
     */
    override fun isJsonContentType(contentType: MediaContentType): Boolean {
        if (!contentType.match(ApplicationContentTypes.JSON)) {
            // Parameters are stripped so the suffix check sees the subtype rather than a trailing
            // parameter.
            val normalizedContentType = if ((contentType.parameters as List<*>).isNotEmpty()) {
                MediaContentType(contentType.type, contentType.subtype, emptyList())
            } else {
                contentType
            }

            val contentTypeString = normalizedContentType.toString()
            if (!contentTypeString.startsWith(prefix = "application/", ignoreCase = true) || !contentTypeString.endsWith(suffix = "+json", ignoreCase = true)) {
                return false
            }
        }
        return true
    }

    /**
     * True only for a success result; null or any other result gives false.
     */
    override fun test(value: Any?): Boolean {
        return (value as AppConfigResult?) is AppConfigSuccessResult
    }

    /**
     * The variant decides how the input is cast and mapped; an input of the wrong type fails with
     * ClassCastException.
     */
    override fun apply(results: Any?): Any? {
        return when (this.variant) {
            4 -> {
                val result = results as AppConfigSuccessResult
                val config = result.appConfig
                // Copies only the four archive fields of the app configuration.
                ArchiveConfiguration(
                    config.archiveSetting,
                    config.archiveDisplay,
                    config.archiveFilter,
                    config.archiveOption
                )
            }
            6 -> {
                val result = results as AppConfigSuccessResult
                result.appConfig.additionalSettings
            }
            9 -> {
                val throwable = results as Throwable
                // Wraps the converted error in a failure response instead of throwing.
                ApiEmptyResponse.failure(ErrorConverter.fromThrowable(throwable))
            }
            19 -> {
                results as Unit
                EmptyResponse
            }
            20 -> {
                @Suppress("UNCHECKED_CAST")
                val podcasts = results as List<PodcastTO>
                // Each transfer object becomes a domain podcast, and list order is kept.
                podcasts.map { podcast -> PodcastMapper.toPodcast(podcast) }
            }
            21 -> {
                val response = results as IssueListTO
                IssueMapper.toIssues(response.issues)
            }
            else -> {
                // Every variant not listed above, for example 22, maps the issue list the same way
                // as 21.
                val issueListRaw = results as IssueListTO
                IssueMapper.toIssues(issueListRaw.issues)
            }
        }
    }
}
