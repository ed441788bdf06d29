/*
 * Checks a decoded JSON value, made of maps, lists and scalars, against a schema held as nested
 * maps, and collects every error instead of stopping at the first. validate starts a recursive
 * walk from the root schema with fresh lists, then replaces the result's lists and valid flag, so
 * a reused ValidationResult reflects only the latest document. The walk follows $ref through
 * resolve, tries alternatives on copies of the node list, and records each object once with its
 * depth and path.
 */
package unnamed

/** Thrown when the schema itself cannot be applied (a $ref that points nowhere). */
class SchemaValidationException(message: String) : Exception(message)

/**
 * One object of the validated document: [depth] counts the objects around it, [path] is the
 * schema definition it was validated against (the last segment of the $ref that reached it,
 * followed by the property names below it).
 */
class ValidatedNode(val depth: Int, val path: String, val value: Any?)

/** The objects of the document in document order, and the errors found; valid when none. */
class ValidationResult {
    var nodes: MutableList<ValidatedNode> = ArrayList()
    var errors: MutableList<String> = ArrayList()
    /**
     * False until validate has run.
     */
    var valid: Boolean = false
}

/**
 * Validates a decoded JSON document against a JSON schema (type, enum, const, required,
 * properties, items, $ref, allOf, anyOf, oneOf) and writes the outcome into [result].
 */
class SchemaValidator(private val schema: Map<String, Any?>, private val result: ValidationResult) {

    fun validate(document: Any?) {
        val nodes = ArrayList<ValidatedNode>()
        val errors = ArrayList<String>()
        check(document, schema, "", 0, nodes, errors)
        result.nodes = nodes
        result.errors = errors
        result.valid = errors.isEmpty()
    }

    /**
     * A $ref is followed before anything else and replaces the schema at that point, so sibling
     * keywords are not checked. The path restarts at the definition name: a value reached through
     * #/definitions/text is recorded under text.
     */
    @Suppress("UNCHECKED_CAST")
    private fun check(value: Any?, s: Map<String, Any?>, path: String, depth: Int,
                      nodes: MutableList<ValidatedNode>, errors: MutableList<String>) {
        (s["\$ref"] as? String)?.let { ref ->
            return check(value, resolve(ref), ref.substringAfterLast('/'), depth, nodes, errors)
        }
        // A type mismatch ends the check of this value, so nothing below it is reported.
        s["type"]?.let { type ->
            if (!matchesType(value, type)) {
                errors += "$path: expected $type"
                return
            }
        }
        (s["enum"] as? List<*>)?.let { if (value !in it) errors += "$path: not one of $it" }
        // const, like enum, compares with equals, so a 1 decoded as an Int does not equal 1.0
        // decoded as a Double.
        if (s.containsKey("const") && s["const"] != value) errors += "$path: not ${s["const"]}"
        (s["allOf"] as? List<*>)?.forEach { check(value, it as Map<String, Any?>, path, depth, nodes, errors) }
        // anyOf and oneOf are handled the same way, by the first branch that passes.
        for (key in listOf("anyOf", "oneOf")) {
            val branches = s[key] as? List<*> ?: continue
            // The first alternative without errors wins; its nodes are kept, the others dropped.
            val matched = branches.firstNotNullOfOrNull { branch ->
                val branchNodes = ArrayList(nodes)
                // Each branch works on a copy of the nodes found so far and its own error list, so
                // a failing branch leaves no nodes or errors behind.
                val branchErrors = ArrayList<String>()
                check(value, branch as Map<String, Any?>, path, depth, branchNodes, branchErrors)
                branchNodes.takeIf { branchErrors.isEmpty() }
            }
            // drop(nodes.size) keeps only what the winning branch added, since its copy began with
            // the current nodes. Branch errors never reach the result; when all branches fail,
            // only the one matches-none error is added.
            if (matched == null) errors += "$path: matches none of $key" else nodes += matched.drop(nodes.size)
        }
        // Objects are entered here whether or not the schema named a type. An object already
        // recorded, compared by identity, is not added again, as when allOf checks it twice.
        if (value is Map<*, *>) {
            // Recorded after the alternatives, so a node reached through oneOf carries the path of
            // the definition that accepted it.
            if (nodes.none { it.value === value }) nodes += ValidatedNode(depth, path, value)
            (s["required"] as? List<*>)?.forEach { if (!value.containsKey(it)) errors += "$path: missing $it" }
            val properties = s["properties"] as? Map<*, *>
            // Entries are visited in the document's order, so the nodes come out in document order.
            for ((key, child) in value) {
                // Keys without a schema in properties are skipped, so extra keys are allowed and
                // the objects under them are not recorded.
                val childSchema = properties?.get(key) as? Map<String, Any?> ?: continue
                // Child paths join with a slash: at the root the key alone, such as title, and
                // below it text/title. Depth grows by one per object level.
                check(child, childSchema, if (path.isEmpty()) "$key" else "$path/$key", depth + 1, nodes, errors)
            }
        }
        if (value is List<*>) {
            val items = s["items"] as? Map<String, Any?>
            // List items keep the list's own path and depth, so an object inside an array is
            // recorded at the array's level.
            if (items != null) value.forEach { check(it, items, path, depth, nodes, errors) }
        }
    }

    /**
     * Unknown type names match anything, and a list of types matches when any one does. For
     * integer, a Double such as 2.0 passes while 2.5 fails.
     */
    private fun matchesType(value: Any?, type: Any?): Boolean = when (type) {
        is List<*> -> type.any { matchesType(value, it) }
        "object" -> value is Map<*, *>
        "array" -> value is List<*>
        "string" -> value is String
        "boolean" -> value is Boolean
        "null" -> value == null
        "number" -> value is Number
        "integer" -> value is Int || value is Long || (value is Number && value.toDouble() % 1.0 == 0.0)
        else -> true
    }

    /** Resolves a local reference ("#/definitions/text") inside the schema. */
    @Suppress("UNCHECKED_CAST")
    private fun resolve(ref: String): Map<String, Any?> {
        if (!ref.startsWith("#")) throw SchemaValidationException("Unsupported \$ref $ref")
        var target: Any? = schema
        // The pointer is split on slashes and empty parts are skipped. ~1 is unescaped before ~0,
        // so ~01 becomes ~1 and not a slash.
        for (part in ref.removePrefix("#").split('/').filter { it.isNotEmpty() }) {
            target = (target as? Map<*, *>)?.get(part.replace("~1", "/").replace("~0", "~"))
        }
        // A missing segment, or a target that is not an object, makes the whole validate call
        // throw instead of adding an error.
        return target as? Map<String, Any?> ?: throw SchemaValidationException("Unresolvable \$ref $ref")
    }
}
