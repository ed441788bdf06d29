/*
 * Base for serializable models holding a mutable key-value map, exposed read-only through
 * templateData.
 */
package se.synenia.prenly.domain.model

import java.io.Serializable

abstract class TemplateModel : Serializable {

    abstract var _templateData: MutableMap<String, Any?>?

    val templateData: Map<String, Any?>?
        get() = _templateData

    fun update(pOther: TemplateModel) {
        // Nothing changes if pOther has no map. Keys found in both take pOther's value, including
        // null.
        if (pOther._templateData != null) {
            if (_templateData == null)
                _templateData = HashMap()
            for (lKey in pOther._templateData!!.keys)
                _templateData!![lKey] = pOther._templateData!![lKey]
        }
    }
}
