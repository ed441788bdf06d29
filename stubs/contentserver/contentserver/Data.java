// Stands in for the app's content server (test/dev replacement): the data set it serves, held in code.
package contentserver;

import static contentserver.Json.obj;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/** Two titles with issues (pages, articles), a podcast, one user, media files and the app configuration. */
final class Data {
  record Title(int id, String name, String slug, String locale, boolean articleSharing, boolean spreadSharing, String thumbnail) {}

  record Page(int no, int spreadNo, String checksum) {}

  record Article(int id, String headline, String text, int pageNo, String section, String author, boolean audio) {}

  record Issue(String uid, int id, int titleId, String name, LocalDate date, boolean free, String view, List<Page> pages,
        List<Article> articles) {
    String lastModified() {
      return date + "T04:00:00Z";
    }
  }

  record Episode(String slug, String guid, String title, String description, LocalDate date, int number, boolean premium, String audio) {}

  record User(String username, String password, String accountId, String firstname, String lastname, String email, Set<Integer> titleIds) {}

  record Blob(byte[] bytes, String type, String issueUid) {}

  static final int PAGE_W = 600, PAGE_H = 800, TEMPLATE_ID = 1;
  /** Printed at the foot of each issue's last page, outside its articles (archive search finds it as a replica hit). */
  static final String ADVERT = "Ferry timetables at the harbour office";
  static final String TEMPLATE = "default", SCHEMA = "article", PACKAGE = "se.synenia.media.reader", PODCAST = "morning-podcast";

  final String base;
  final LocalDate today = LocalDate.now();
  final Map<Integer, Title> titles = new LinkedHashMap<>();
  final List<Issue> issues = new ArrayList<>();
  /** Insert issues (supplements) by the uid of the issue they come with; they are in no issue list. */
  final Map<String, List<Issue>> inserts = new HashMap<>();
  final Map<String, Blob> media = new HashMap<>();
  final List<Episode> episodes = new ArrayList<>();
  /** The articles that carry a photo: article id to the checksum of its image. */
  final Map<Integer, String> articleImages = new HashMap<>();
  /** The one user; a subscriber of title 1. */
  final User user = new User("reader", "reader-pass", "1001", "Ada", "Reader", "reader@example.com", Set.of(1));
  final String articleAudio, templateChecksum;
  final Map<String, Object> config;

  Data(String base) {
    this.base = base;
    titles.put(1, new Title(1, "Morning Post", "morning-post", "en_GB", true, true, png(0x1565C0, 120, 160, null)));
    titles.put(2, new Title(2, "Weekend Magazine", "weekend-magazine", "sv_SE", false, true, png(0xC62828, 120, 160, null)));
    // Title 1: a daily (with one issue a year back for backflashes). Title 2: a weekly whose oldest issue is free.
    int[] t1 = {0, 1, 2, 365}, t2 = {3, 10, 17};
    for (int n = 0; n < t1.length; n++) addIssue(1, 1001 + n, today.minusDays(t1[n]), false, 3, 0x64B5F6);
    for (int n = 0; n < t2.length; n++) addIssue(2, 2001 + n, today.minusDays(t2[n]), n == t2.length - 1, 2, 0xE57373);
    // Two articles carry a photo, a solid-colour placeholder as the pages are.
    articleImages.put(20032, png(0x2E7D32, PAGE_W / 4, PAGE_H / 8, null));
    articleImages.put(10012, png(0x2E7D32, PAGE_W / 4, PAGE_H / 8, null));
    // The free issue 2003 comes with a free insert issue, 2103.
    addIssue(2, 2103, today.minusDays(17), true, 2, 0x81C784);
    inserts.put("2003", List.of(issues.remove(issues.size() - 1)));
    episodes.add(new Episode("episode-2", "ep-guid-2", "The long read", "A longer talk for subscribers.", today, 2, true, wav(660)));
    episodes.add(new Episode("episode-1", "ep-guid-1", "Good morning", "The news of the day in five minutes.", today.minusDays(1), 1, false, wav(440)));
    articleAudio = wav(330);
    templateChecksum = store(zip(Map.of("index.mustache",
        "<html><body><h1>{{headline}}</h1>{{{body}}}</body></html>".getBytes(UTF_8))), "application/zip", null);
    // The app's full download asks for a document schema as media named by the schema.
    media.put(SCHEMA, new Blob(SCHEMA_JSON.getBytes(UTF_8), "application/json", null));
    config = appConfig();
  }

  private void addIssue(int titleId, int id, LocalDate date, boolean free, int pageCount, int colour) {
    String uid = String.valueOf(id), t = titles.get(titleId).name();
    List<Page> pages = new ArrayList<>();
    // One solid colour per page; spread 1 is page 1 (on the right), the next spreads hold two pages each.
    for (int p = 1; p <= pageCount; p++) pages.add(new Page(p, 1 + p / 2, png(colour ^ (id % 64 << 8 | p * 40), PAGE_W / 5, PAGE_H / 5, uid)));
    issues.add(new Issue(uid, id, titleId, t + " " + date, date, free, "REPLICA", pages, List.of(
        new Article(id * 10 + 1, t + ": harbour bridge reopens", "The harbour bridge opened again on " + date
            + " after two years of repairs.\nTraffic is expected to return to normal within a week.", 1, "News", "Eva Lind", titleId == 1),
        new Article(id * 10 + 2, t + ": local team wins the cup",
            "A late goal gave the local team the cup.\nThe players were met by a crowd at the station.", 2, "Sport", "Nils Berg", false),
        new Article(id * 10 + 3, t + ": weather turns mild", "Mild weather is on its way with rain in the evening.",
            pageCount, "News", "Eva Lind", false))));
  }

  // ---- media ----------------------------------------------------------------------------------

  String store(byte[] bytes, String type, String issueUid) {
    String sum = md5(bytes);
    media.put(sum, new Blob(bytes, type, issueUid));
    return sum;
  }

  String png(int rgb, int w, int h, String issueUid) {
    return store(pngBytes(rgb, w, h), "image/png", issueUid);
  }

  private static byte[] pngBytes(int rgb, int w, int h) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    var g = img.createGraphics();
    g.setColor(new Color(rgb));
    g.fillRect(0, 0, w, h);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(img, "png", out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  /** One second of a sine tone, 8 kHz 8-bit mono PCM WAV. */
  String wav(int hz) {
    int n = 8000;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int[][] head = {{0x46464952, 4}, {36 + n, 4}, {0x45564157, 4}, {0x20746d66, 4}, {16, 4}, {1, 2}, {1, 2}, {8000, 4},
        {8000, 4}, {1, 2}, {8, 2}, {0x61746164, 4}, {n, 4}}; // "RIFF" size "WAVE" "fmt " ... "data" size
    for (int[] f : head) for (int k = 0; k < f[1]; k++) out.write(f[0] >>> (8 * k));
    for (int k = 0; k < n; k++) out.write((int) (128 + 40 * Math.sin(2 * Math.PI * hz * k / 8000.0)));
    return store(out.toByteArray(), "audio/wav", null);
  }

  static String md5(byte[] bytes) {
    try {
      StringBuilder b = new StringBuilder();
      for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) b.append(String.format("%02x", x));
      return b.toString();
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  static byte[] zip(Map<String, byte[]> entries) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(out)) {
      for (Map.Entry<String, byte[]> e : entries.entrySet()) {
        z.putNextEntry(new ZipEntry(e.getKey()));
        z.write(e.getValue());
        z.closeEntry();
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  // ---- look-ups -------------------------------------------------------------------------------

  Issue issue(String uid) {
    return issues.stream().filter(i -> i.uid().equals(uid)).findFirst()
        .orElse(inserts.values().stream().flatMap(List::stream).filter(i -> i.uid().equals(uid)).findFirst().orElse(null));
  }

  /** Issues of the given titles (all when empty), newest first. */
  List<Issue> issuesOf(Collection<Integer> titleIds) {
    List<Issue> l = new ArrayList<>(issues.stream().filter(i -> titleIds.isEmpty() || titleIds.contains(i.titleId())).toList());
    l.sort((a, b) -> b.date().compareTo(a.date()));
    return l;
  }

  Episode episode(String slug) {
    return episodes.stream().filter(e -> e.slug().equals(slug)).findFirst().orElse(null);
  }

  static long spreadId(Issue i, int spreadNo) {
    return i.id() * 10L + spreadNo;
  }

  static String excerpt(Article a) {
    return a.text().split("\n")[0];
  }

  // ---- JSON shapes ----------------------------------------------------------------------------

  Map<String, Object> mediaJson(String checksum) {
    Blob b = media.get(checksum);
    return obj("checksum", checksum, "type", b.type(), "size", b.bytes().length, "focus_x", 50, "focus_y", 0);
  }

  String mediaUrl(String checksum) {
    return base + "/api/v2/media/get/" + checksum;
  }

  Map<String, Object> titleJson(Title t, boolean preferred) {
    return obj("id", t.id(), "name", t.name(), "locale", t.locale(), "default_template_id", String.valueOf(TEMPLATE_ID),
        "type", "standard", "slug", t.slug(), "description", t.name() + " from the example publisher", "sortorder", t.id(),
        "user_searchable", true, "preselected_in_archive", true, "preselected_in_automatic_downloads", t.id() == 1,
        "visible_in_archive", true, "is_user_preferred_option", preferred, "visible_in_automatic_downloads", true,
        "enabled_in_title_pages", true, "relative_path", t.slug(), "thumbnail", mediaJson(t.thumbnail()), "logo", null,
        "sharing", obj("article_sharing_enabled", t.articleSharing(), "spread_sharing_enabled", t.spreadSharing()));
  }

  private Map<String, Object> partJson(Issue i) {
    return obj("id", i.id() * 10, "name", "Main", "thumbnail", mediaJson(i.pages().get(0).checksum()),
        "first_spread_id", spreadId(i, 1), "first_article_id", i.articles().get(0).id(), "first_spread_number", 1);
  }

  /** The insert issues of an issue (InsertIssue). */
  List<Object> insertIssuesJson(Issue i) {
    List<Object> l = new ArrayList<>();
    for (Issue x : inserts.getOrDefault(i.uid(), List.of())) {
      l.add(obj("title_id", x.titleId(), "issue_uid", x.uid(), "name", x.name(), "publication_date", x.date().toString(),
          "thumbnail", mediaJson(x.pages().get(0).checksum())));
    }
    return l;
  }

  /** An entry of an issue list (IssueTO). */
  Map<String, Object> issueInfoJson(Issue i) {
    return obj("uid", i.uid(), "id", i.id(), "title_id", i.titleId(), "name", i.name(), "slug", "issue-" + i.uid(),
        "publication_date", i.date().toString(), "last_modified", i.lastModified(), "thumbnail", mediaJson(i.pages().get(0).checksum()),
        "parts", List.of(partJson(i)), "main_issues", List.of(), "insert_issues", insertIssuesJson(i),
        "article_count", i.articles().size(), "default_view", i.view());
  }

  /** The full issue document (issue.json, domain Issue). Replica boxes are in page units (PAGE_W x PAGE_H). */
  Map<String, Object> issueJson(Issue i) {
    List<Object> infos = new ArrayList<>(), sections = new ArrayList<>(), spreads = new ArrayList<>();
    Map<String, List<Integer>> bySection = new LinkedHashMap<>();
    for (Article a : i.articles()) {
      infos.add(obj("id", a.id(), "navigatable", true, "page_format", "prenly_document", "last_modified", i.lastModified()));
      bySection.computeIfAbsent(a.section(), k -> new ArrayList<>()).add(a.id());
    }
    for (Map.Entry<String, List<Integer>> e : bySection.entrySet()) {
      sections.add(obj("id", i.id() * 10 + sections.size() + 1, "title", e.getKey(), "article_ids", e.getValue(),
          "section_page_article_ids", List.of(), "media", List.of(), "template", null, "template_data", obj()));
    }
    Map<Integer, List<Object>> pagesBySpread = new LinkedHashMap<>();
    for (Page p : i.pages()) {
      List<Object> boxes = new ArrayList<>();
      for (Article a : i.articles()) {
        if (a.pageNo() == p.no()) {
          boxes.add(obj("type", "article", "article_id", a.id(), "left", 5, "top", 5 + 45 * boxes.size(), "width", 90, "height", 40));
        }
      }
      pagesBySpread.computeIfAbsent(p.spreadNo(), k -> new ArrayList<>()).add(obj("page_no", p.no(),
          "spread_pos", p.no() % 2 == 0 ? 0 : 1, "width", PAGE_W, "height", PAGE_H,
          "media", List.of(mediaJson(p.checksum())), "boxes", boxes));
    }
    for (Map.Entry<Integer, List<Object>> e : pagesBySpread.entrySet()) {
      long id = spreadId(i, e.getKey());
      spreads.add(obj("id", id, "partial_id", id, "part_id", i.id() * 10, "pages", e.getValue()));
    }
    return obj("title_id", i.titleId(), "uid", i.uid(), "id", i.id(), "last_modified", i.lastModified(),
        "publication_date", i.date().toString(), "template", TEMPLATE, "default_view", i.view(),
        "is_shareable", titles.get(i.titleId()).articleSharing(), "name", i.name(), "slug", "issue-" + i.uid(),
        "thumbnail", mediaJson(i.pages().get(0).checksum()), "parts", List.of(partJson(i)), "insert_issues", insertIssuesJson(i),
        "articles", infos, "sections", sections, "replica_spreads", spreads, "relative_path", null);
  }

  private Map<String, Object> audioInfo(Article a) {
    return a.audio() ? obj("duration", 1, "file_size", media.get(articleAudio).bytes().length) : null;
  }

  /** A full article with its document (domain Article); the document follows schemas/article.json. */
  Map<String, Object> articleJson(Issue i, Article a) {
    List<Object> content = new ArrayList<>(List.of(obj("fragment", "text", "type", "headline", "data", obj("text", a.headline())),
        obj("fragment", "text", "type", "byline", "data", obj("text", a.author()))));
    for (String para : a.text().split("\n")) content.add(obj("fragment", "paragraph", "type", "body", "data", obj("text", para)));
    List<Object> media = new ArrayList<>(List.of(mediaJson(i.pages().get(a.pageNo() - 1).checksum())));
    String image = articleImages.get(a.id());
    if (image != null) {
      // A media container (the slideshow) holding one image container: the image and its caption.
      media.add(mediaJson(image));
      content.add(2, obj("fragment", "container", "type", "media", "data", obj(), "content", List.of(obj("fragment", "container",
          "type", "image", "data", obj(), "content", List.of(obj("fragment", "reference", "type", "image", "data", obj("reference", image)),
              obj("fragment", "paragraph", "type", "body", "data", obj("text", "Photo: " + a.author())))))));
    }
    return obj("id", a.id(), "issue_uid", i.uid(), "title_id", i.titleId(), "name", a.headline(), "type", "article",
        "template", TEMPLATE, "last_modified", i.lastModified(), "parent_article_id", 0, "page_no", a.pageNo(),
        "section_name", a.section(), "authors", List.of(a.author()), "media", media,
        "audio", audioInfo(a), "document_schema", SCHEMA, "document", obj("type", "article", "content", content));
  }

  /** An article of the start-page articles component (StartPageArticleTO). */
  Map<String, Object> startPageArticleJson(Issue i, Article a) {
    return obj("id", a.id(), "title_id", i.titleId(), "issue_uid", i.uid(), "headline", a.headline(), "excerpt", excerpt(a),
        "page_no", a.pageNo(), "section_name", a.section(), "media", mediaJson(i.pages().get(a.pageNo() - 1).checksum()),
        "audio", audioInfo(a));
  }

  Map<String, Object> templateJson() {
    return obj("id", TEMPLATE_ID, "name", TEMPLATE, "checksum", templateChecksum, "last_modified", today + "T00:00:00Z");
  }

  /**
   * The article document's schema. Each content node is checked against the definition named by its fragment ($ref
   * #/definitions/text, paragraph, container, reference): the name the app reads off the node's schema path.
   */
  static final String SCHEMA_JSON = Json.write(obj("$schema", "http://json-schema.org/draft-07/schema#", "title", SCHEMA,
      "type", "object", "required", List.of("content"), "properties", obj("content", obj("$ref", "#/definitions/content")),
      "definitions", obj("content", obj("type", "array", "items", obj("oneOf", List.of(obj("$ref", "#/definitions/text"),
              obj("$ref", "#/definitions/paragraph"), obj("$ref", "#/definitions/container"), obj("$ref", "#/definitions/reference")))),
          "text", node("text", obj("text", obj("type", "string"))),
          "paragraph", node("paragraph", obj("text", obj("type", "string"))),
          "container", node("container", obj(), "meta", obj("type", "object"), "content", obj("$ref", "#/definitions/content")),
          "reference", node("reference", obj("reference", obj("type", "string"))))));

  /** A content node of the given fragment, its data's properties and any further properties. */
  private static Map<String, Object> node(String fragment, Map<String, Object> data, Object... more) {
    Map<String, Object> properties = obj("fragment", obj("const", fragment), "type", obj("type", "string"),
        "data", obj("type", "object", "properties", data));
    properties.putAll(obj(more));
    return obj("type", "object", "required", List.of("fragment", "type", "data"), "properties", properties);
  }

  /** The issue bundle: issue.json, articles.json, media/, schemas/, templates/. */
  byte[] bundle(Issue i) {
    Map<String, byte[]> e = new LinkedHashMap<>();
    List<Object> articles = new ArrayList<>();
    for (Article a : i.articles()) articles.add(articleJson(i, a));
    e.put("issue.json", Json.write(issueJson(i)).getBytes(UTF_8));
    e.put("articles.json", Json.write(articles).getBytes(UTF_8));
    for (Page p : i.pages()) e.put("media/" + p.checksum(), media.get(p.checksum()).bytes());
    for (Article a : i.articles()) {
      if (articleImages.containsKey(a.id())) e.put("media/" + articleImages.get(a.id()), media.get(articleImages.get(a.id())).bytes());
    }
    e.put("schemas/" + SCHEMA + ".json", SCHEMA_JSON.getBytes(UTF_8));
    e.put("templates/templates.json", Json.write(List.of(templateJson())).getBytes(UTF_8));
    e.put("templates/template_" + TEMPLATE_ID + ".zip", media.get(templateChecksum).bytes());
    return zip(e);
  }

  Map<String, Object> podcastJson() {
    String image = mediaUrl(titles.get(1).thumbnail());
    return obj("id", 1, "slug", PODCAST, "title", "The Morning Podcast", "author", "Morning Post", "description", "Short daily news.",
        "image_url", image, "cover_image_url", image, "is_premium", false, "show_premium_label", true, "episode_count", episodes.size());
  }

  /** A podcast episode (PodcastEpisodeTO); a premium episode's audio URL comes only from the audio endpoint. */
  Map<String, Object> episodeJson(Episode e) {
    Map<String, Object> p = podcastJson();
    return obj("slug", e.slug(), "guid", e.guid(), "podcast_slug", PODCAST, "podcast_title", p.get("title"),
        "podcast_cover_image_url", p.get("image_url"), "title", e.title(), "description", e.description(), "category", "News",
        "publication_date", e.date().toString(), "episode_number", e.number(), "image_url", p.get("image_url"),
        "is_premium", e.premium(), "show_premium_label", e.premium(), "duration", 1,
        "audio", obj("duration", 1, "file_size", media.get(e.audio()).bytes().length), "audio_url", e.premium() ? null : mediaUrl(e.audio()));
  }

  /** The same episode for the start-page podcasts component (PodcastStartPageEpisodeTO). */
  Map<String, Object> startPageEpisodeJson(Episode e) {
    Map<String, Object> m = episodeJson(e);
    return obj("slug", e.slug(), "guid", e.guid(), "channel_slug", PODCAST, "channel_title", m.get("podcast_title"),
        "cover_image_url", m.get("image_url"), "title", e.title(), "description", e.description(), "category", "News",
        "publish_date", m.get("publication_date"), "episode_number", e.number(), "is_premium", e.premium(),
        "show_premium_label", e.premium(), "audio", m.get("audio"), "audio_url", m.get("audio_url"));
  }

  static final Map<String, Map<String, Object>> STRINGS = Map.of(
      "en", obj("welcome_title", obj("string_type", "text", "string_value", "Welcome to the reader"),
          "support_url", obj("string_type", "url", "string_value", "https://publisher.example/support"),
          "about_html", obj("string_type", "html_text", "string_value", "<p>Example publisher</p>")),
      "sv", obj("welcome_title", obj("string_type", "text", "string_value", "Välkommen till läsaren"),
          "support_url", obj("string_type", "url", "string_value", "https://publisher.example/support")));

  /** Push topics; a topic's id is its place in the list, from 1. */
  static final List<String> TOPICS = List.of("Breaking news", "New issues");

  // ---- app configuration (AppConfigurationTO) -------------------------------------------------

  private Map<String, Object> appConfig() {
    Map<String, Object> carousel = obj("header", "Latest issues", "titles", List.of(1, 2), "limit", 5, "size", "medium",
        "show_issue_download_button", true);
    List<Object> parts = List.of(
        obj("component", "issue-header", "id", 1, "params", obj("header", "Today", "titles", List.of(1))),
        obj("component", "carousel", "id", 2, "params", carousel),
        obj("component", "carousel-small", "id", 3, "params", obj("header", "Morning Post", "titles", List.of(1), "limit", 3, "size", "small")),
        obj("component", "carousel-large", "id", 4, "params", obj("header", "Weekend", "titles", List.of(2), "size", "large")),
        obj("component", "carousel-extra-large", "id", 5, "params", obj("titles", List.of(1, 2), "number_of_days", 7,
            "start_day", 0, "count_issues_per_title", false, "size", "xlarge")),
        obj("component", "single-issue", "id", 6, "params", obj("titles", List.of(2), "issue_uid", "2001", "header", "This weekend")),
        obj("component", "articles", "id", 7, "params", obj("header", "Top stories", "titles", List.of(1),
            "show_audio_play_all", true, "show_audio_play_and_queue", true)),
        obj("component", "banner", "id", 8, "params", obj("images", List.of(obj("sizeClass", "phone-portrait",
            "src", mediaUrl(titles.get(2).thumbnail()))), "image_alt_text", "Weekend Magazine",
            "target", obj("type", "issue", "data", obj("title", 2, "issue", "2001")))),
        obj("component", "text", "id", 9, "params", obj("header_html", "<b>Welcome</b>", "body_html", "<p>Read today's paper.</p>",
            "alignment", "left")),
        obj("component", "dynamic", "id", 10, "params", obj("group_types", List.of("subscription_titles"), "internal_spacing", 8,
            "external_spacing", 16, "primary_component", obj("component", "carousel", "params", carousel),
            "secondary_component", obj("component", "banner", "params", obj("images", List.of(), "target", obj("type", "login"))))),
        obj("component", "historical", "id", 11, "params", obj("header", "A year ago", "titles", List.of(1),
            "issues", List.of(obj("interval", "year", "amount", 1)))),
        obj("component", "podcasts", "id", 12, "params", obj("header", "Listen", "podcast_channel_ids", List.of(1),
            "sort_order", "newest", "episodes_limit", 10)),
        obj("component", "web-view-content", "id", 13, "params", obj("component_id", "web-1", "header", "From the web",
            "description", "Picked links", "layout", "inline", "size", "medium", "source_url", base + "/web/component.html")),
        obj("component", "empty", "id", 14, "params", obj()));
    return obj("app_base_url", base, "app_name", "Reader", "app_rating", null,
        "archive", obj("datepicker_earliest_date", issuesOf(List.of()).get(issues.size() - 1).date().toString(),
            "search_enabled", true, "title_single_select", false),
        "auth", obj("module", "in-app-user-pass", "enabled", true, "show_login", true, "required", false),
        "cmp", null, "context_token", obj("enabled", false, "api_url", base), "favorites", obj("titles_enabled", true),
        "in_app_products", List.of(
            obj("product_name", "morning_post_monthly", "purchase_type", "subscription", "active", true, "title_ids", List.of(1)),
            obj("product_name", "weekend_magazine_issue", "purchase_type", "product", "active", true, "title_ids", List.of(2)),
            obj("product_name", "old_bundle", "purchase_type", "subscription", "active", false, "title_ids", List.of(1, 2))),
        "media_host", base, "push_notifications", obj("show_topics_to_new_users", true),
        "settings", obj("account_delete_url", base + "/web/account-delete.html"), "sharing_enabled", true,
        "start_page", obj("checksum", md5(Json.write(parts).getBytes(UTF_8)), "definition", obj(
            "background_color", "#FFFFFF", "primary_color", "#1565C0", "secondary_color", "#C62828", "background_image", null,
            "topbar", obj("background_color", "#1565C0", "text_color", "#FFFFFF", "hidden", false, "user_preferred_title_icon", "newspaper"),
            "layout", obj("type", "list", "parts", parts))),
        "statistics", null,
        "tab_pages", List.of(obj("icon", "house", "name", "Home", "type", "start"),
            obj("icon", "magnifier", "name", "Archive", "type", "archive"),
            obj("icon", "bookmark", "name", "My content", "type", "my-content"),
            obj("icon", "newspaper", "name", "Titles", "type", "title-page"),
            obj("icon", "headphones", "name", "Podcasts", "type", "podcasts"),
            obj("icon", "custom-globe", "name", "Web", "type", "custom", "custom_tab_properties", obj("url", base + "/web/component.html",
                "show_browser_navigator", true, "enable_js_bridge", true, "extra_http_headers", List.of())),
            obj("icon", "gear", "name", "Settings", "type", "settings")),
        "theme", obj("definition", obj("topbar", obj("background_color", "#1565C0", "text_color", "#FFFFFF"),
            "tabbar", obj("background_color", "#FFFFFF", "selected_text_color", "#1565C0"))),
        "title_ids_with_ads", List.of(2), "title_page", obj("enabled", true), "collective_work_mode", "overview",
        "user_preferred_title", obj("display_type", "list", "show_title_name", true), "locales", List.of("en", "sv"));
  }

  /** The app's own consent module (CmpTO type prenly-cmp): crash reports need the analytical purpose. */
  Map<String, Object> cmpJson(String versionHash) {
    return obj("type", "prenly-cmp", "features_by_purpose", obj("necessary", List.of(), "functional", List.of(),
            "analytical", List.of("firebase_crashlytics"), "marketing", List.of()), "version_hash", versionHash,
        "config", obj("texts", obj(
                "introduction", obj("heading", "Your privacy", "description_html", "<p>We use cookies for crash reports.</p>"),
                "custom_settings", obj("heading", "Privacy settings", "description_html", "<p>Choose what we may use.</p>"),
                "purposes", List.of(obj("id", "necessary", "heading", "Necessary", "description_html", "<p>Needed to run the app.</p>"),
                    obj("id", "analytical", "heading", "Analytics", "description_html", "<p>Crash reports.</p>"))),
            "consent_expires_in", 31536000, "fully_rejected_consent_expires_in", 2592000));
  }

  /** The configuration's auth part (AppConfigurationTO.auth). */
  @SuppressWarnings("unchecked")
  Map<String, Object> auth() {
    return (Map<String, Object>) config.get("auth");
  }

  /** Sets the login module; the OAuth module gets the template of this server's login page as its authorization endpoint. */
  void setAuthModule(String module) {
    auth().put("module", module);
    if (module.equals("oauth2-authorization-code")) {
      auth().put("config", obj("external_logout_url", null, "oauth2", obj("authorization_endpoint", base
          + "/oauth/authorize?client_id={{OAUTH_CLIENT_ID}}&redirect_uri={{OAUTH_REDIRECT_URI}}&scope={{OAUTH_SCOPE}}&state={{OAUTH_STATE}}",
          "client_id", "reader-app", "scope", "profile")));
    } else {
      auth().remove("config");
    }
  }

  /** A start-page part of the configuration by its id, or null. */
  @SuppressWarnings("unchecked")
  Map<String, Object> component(int id) {
    Map<String, Object> def = (Map<String, Object>) ((Map<String, Object>) config.get("start_page")).get("definition");
    for (Object o : (List<Object>) ((Map<String, Object>) def.get("layout")).get("parts")) {
      if (Integer.valueOf(id).equals(((Map<String, Object>) o).get("id"))) return (Map<String, Object>) o;
    }
    return null;
  }
}
