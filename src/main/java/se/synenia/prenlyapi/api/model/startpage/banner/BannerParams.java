/*
 * Holds a banner's images, click target and image alt text in final fields, which Jackson fills
 * from the JSON keys "images", "target" and "image_alt_text". Unknown keys are skipped because of
 * ignoreUnknown. A missing key leaves its field null, and equals, hashCode and toString accept
 * nulls through Objects.
 */
package se.synenia.prenlyapi.api.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import se.synenia.prenlyapi.api.model.startpage.BannerImage;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerParams {

    /**
     * Each key constant is used both on a field and on the matching creator parameter, so a JSON
     * key is renamed by changing only its constant.
     */
    private static final String JSON_IMAGES          = "images";
    private static final String JSON_IMAGE_ALT_TEXT = "image_alt_text";
    private static final String JSON_TARGET         = "target";

    @JsonProperty(JSON_IMAGES)
    public final List<BannerImage> images;

    @JsonProperty(JSON_TARGET)
    public final BannerTarget target;

    @JsonProperty(JSON_IMAGE_ALT_TEXT)
    public final String altText;

    @JsonCreator
    public BannerParams(@JsonProperty(JSON_IMAGES) List<BannerImage> images,
                        @JsonProperty(JSON_TARGET) BannerTarget target,
                        @JsonProperty(JSON_IMAGE_ALT_TEXT) String altText) {
        this.images  = images;
        this.target  = target;
        this.altText = altText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // BannerParams.
        if (o == null || getClass() != o.getClass()) return false;
        BannerParams that = (BannerParams) o;
        return Objects.equals(images, that.images) &&
                Objects.equals(target, that.target) &&
                Objects.equals(altText, that.altText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(images, target, altText);
    }

    @Override
    public String toString() {
        return "BannerParams{" +
                "images=" + images +
                ", target=" + target +
                ", altText='" + altText + '\'' +
                '}';
    }
}
