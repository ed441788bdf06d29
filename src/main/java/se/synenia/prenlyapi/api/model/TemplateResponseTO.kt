/*
 * Jackson model of a template list, each template with an id, a name, a checksum and an optional
 * last-modified time read as a Joda DateTime.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.DateTime

data class TemplateResponseTO(
    @JsonProperty("templates") val templates: List<TemplateTO> = emptyList()
) {
    data class TemplateTO(
        @JsonProperty("id") val id: Int,
        @JsonProperty("name") val name: String,
        @JsonProperty("checksum") val checksum: String?,
        @JsonProperty("last_modified") val lastModified: DateTime?
    )
}
