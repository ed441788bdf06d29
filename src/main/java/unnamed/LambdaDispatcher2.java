/*
 * Packs many single-argument callbacks into one dc2 class. Each instance stores a kind number and
 * a target object, and invoke switches on kind to run the matching behaviour against target, using
 * the argument as input. Kinds 0 to 28 each have their own branch, and every other kind falls to
 * the default closing branch. Several branches return the shared qx6.a value instead of a computed
 * result. Any throwable from a branch, checked or not, leaves invoke unchanged through
 * sneakyThrow.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.orbitmvi.orbit.internal.repeatonsubscription.DelayingSubscribedCounter;
import org.orbitmvi.orbit.internal.repeatonsubscription.Subscription;
import org.slf4j.Logger;

import se.synenia.media.reader.audio.AudioMaxiPlayerView;
import se.synenia.media.reader.forcelogin.ForceLoginScreenAction;
import se.synenia.media.reader.forcelogin.ForceLoginScreenKt;
import se.synenia.media.reader.forcelogin.ForceLoginViewModel;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.screens.startpage.HomePageScreenKt;
import se.synenia.media.reader.widget.startpage.WebContentComponentPresenter;
import se.synenia.media.reader.widget.startpage.podcast.state.DefaultPodcastComponentActionProcessor;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.PodcastStartPageEpisode;

public final class LambdaDispatcher2 implements dc2 {

   /**
    * Selects the branch in invoke. It is fixed at construction, so one instance always behaves the
    * same way.
    */
   public final int kind;
   /**
    * Object the branch acts on. Each branch casts it to its own type, so a kind paired with the
    * wrong target fails with ClassCastException on the first call.
    */
   public final Object target;

   /**
    * The third argument is not stored, so this behaves like the two-argument constructor with the
    * order of kind and target swapped.
    */
   public LambdaDispatcher2(int kind, Object target, Object ignored) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Always selects branch 11, which turns a cursor row into a value through pt1.k using this
    * holder.
    */
   public LambdaDispatcher2(RepositoryHolder holder) {
      this.kind = 11;
      pt1 unused = pt1.k;
      this.target = holder;
   }

   public LambdaDispatcher2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(Object obj) {
      // Checked exceptions (e.g. from JSON parsing) are rethrown unchecked.
      try {
         switch (this.kind) {
            case 0:
               ta0 channel = (ta0) this.target;
               Throwable closeCause = (Throwable) obj;
               // Records a close cause only when one is given and none is stored yet. A null
               // argument or a later second cause leaves the first cause in place.
               if (closeCause != null && channel._closedCause == null) {
                  channel.a(closeCause);
               }
               return qx6.a;
            case 1:
               a0 collection = (a0) this.target;
               // A collection that contains itself prints that element as a fixed marker instead
               // of recursing into its own toString.
               return obj == collection ? "(this Collection)" : String.valueOf(obj);
            case 2:
               r43 tree = (r43) this.target;
               i33 node = (i33) obj;
               px2.r(node, "node");
               // The node is passed along with the value uo0.I0 derives from tree.a, cast to
               // String.
               tree.N(node, (String) uo0.I0(tree.a));
               return qx6.a;
            case 3:
               s0 map = (s0) this.target;
               Map.Entry entry = (Map.Entry) obj;
               px2.r(entry, "it");
               StringBuilder sb = new StringBuilder();
               Object key = entry.getKey();
               // Key and value are checked for self-reference separately, so an entry whose value
               // is the map itself renders as key=(this Map).
               if (key == map) {
                  key = "(this Map)";
               }
               sb.append(key);
               sb.append('=');
               Object value = entry.getValue();
               if (value == map) {
                  value = "(this Map)";
               }
               sb.append(value);
               return sb.toString();
            case 4:
               return Analytics.applyIssue((Issue) this.target, (EventReporter) obj);
            case 5:
               LinkedHashMap licenseMap = (LinkedHashMap) this.target;
               JSONObject library = (JSONObject) obj;
               List emptyList = dq1.k;
               px2.r(library, "$this$forEachObject");
               // Builds an rl3 record from one library object. License ids are looked up in the
               // target map, and a missing licenses array yields the shared dq1.k list instead of
               // a new one.
               JSONArray licenseIds = library.optJSONArray("licenses");
               List licenses = licenseIds == null ? emptyList : new ArrayList();
               if (licenseIds != null) {
                  ArrayList licenseList = (ArrayList) licenses;
                  int licenseCount = licenseIds.length();
                  for (int i = 0; i < licenseCount; i++) {
                     String licenseId = licenseIds.getString(i);
                     px2.q(licenseId, "getString(...)");
                     // An id absent from licenseMap adds null here. The loop below drops such
                     // nulls, so licenses [a, b] with only a in the map leave one entry.
                     licenseList.add((dm3) licenseMap.get(licenseId));
                  }
               }
               ArrayList knownLicenses = new ArrayList();
               for (Object license : (Iterable) licenses) {
                  if (license != null) {
                     knownLicenses.add(license);
                  }
               }
               // The licenses are collected into a HashSet, so the same license named twice is
               // kept once.
               HashSet licenseSet = uo0.Y0(knownLicenses);
               JSONArray developerArray = library.optJSONArray("developers");
               List developers = developerArray == null ? emptyList : new ArrayList();
               if (developerArray != null) {
                  ArrayList developerList = (ArrayList) developers;
                  int developerCount = developerArray.length();
                  for (int j = 0; j < developerCount; j++) {
                     JSONObject developer = developerArray.getJSONObject(j);
                     px2.q(developer, "getJSONObject(...)");
                     // org.json optString returns an empty string for an absent key, so a
                     // developer without a name or URL still yields an og1.
                     developerList.add(new og1(developer.optString("name"), developer.optString("organisationUrl")));
                  }
               }
               JSONObject organizationJson = library.optJSONObject("organization");
               uj4 organization = null;
               // Organization and scm stay null unless their objects are present in the JSON.
               if (organizationJson != null) {
                  String organizationName = organizationJson.optString("name");
                  organization = new uj4(organizationName == null ? "" : organizationName, organizationJson.optString("url"));
               }
               JSONObject scmJson = library.optJSONObject("scm");
               ht5 scm = null;
               if (scmJson != null) {
                  scm = new ht5(scmJson.optString("connection"), scmJson.optString("developerConnection"), scmJson.optString("url"));
               }
               // Each funding entry is converted through kv3.k with an ActionDispatcher2 of kind
               // 1, then gathered into a set.
               Set funding = uo0.e1(kv3.k(library.optJSONArray("funding"), new ActionDispatcher2(1)));
               // Unlike the opt calls, getString throws a JSONException when uniqueId is missing,
               // and that exception escapes through sneakyThrow unwrapped. The display name falls
               // back to uniqueId when name is absent.
               String uniqueId = library.getString("uniqueId");
               Object libraryCompanion = rl3.Companion;
               px2.o(uniqueId);
               return new rl3(uniqueId, library.optString("artifactVersion"), library.optString("name", uniqueId), library.optString("description"), library.optString("website"), vd7.M(developers), organization, scm, vd7.N(licenseSet), vd7.N((Iterable) funding), library.optString("tag"));
            case 6:
               return AudioMaxiPlayerView.invokeQueueItemClick((AudioMaxiPlayerView) this.target, (Long) obj);
            case 7:
               hs currentItem = (hs) this.target;
               AudioQueueItem queueItem = (AudioQueueItem) obj;
               px2.r(queueItem, "it");
               // True only when the queue item's audio id matches the current item's id, as
               // compared by px2.k.
               return Boolean.valueOf(px2.k(queueItem.audioItem.getId(), currentItem.getId()));
            case 8:
               he collector = (he) this.target;
               String entryName = (String) obj;
               px2.r(entryName, "it");
               // Names are appended to collector.e as they arrive. Case 9 instead adds to a
               // LinkedHashSet, which drops repeats but keeps first-seen order.
               collector.e.add(entryName);
               return qx6.a;
            case 9:
               Set names = (LinkedHashSet) this.target;
               String name = (String) obj;
               px2.r(name, "it");
               names.add(name);
               return qx6.a;
            case 10:
               n23 source = (n23) this.target;
               sz0 config = (sz0) obj;
               px2.r(config, "$this$install");
               // Builds a serializer from source and registers a td3 converter for content type
               // d01.a on config.b.
               t33 serializer = b11.b(source, new ActionDispatcher2(19));
               int unusedValue = x43.a;
               h01 contentType = d01.a;
               px2.r(contentType, "contentType");
               td3 converter = new td3(serializer);
               // The matcher is the shared bk2.z when contentType.x accepts the type itself, and
               // otherwise a new hv0 wrapping it.
               j01 matcher = contentType.x(contentType) ? bk2.z : new hv0(contentType, 2);
               rz0 registration = new rz0(converter, contentType, matcher);
               config.b.add(registration);
               return qx6.a;
            case 11:
               pt1 rowFactory = pt1.k;
               RepositoryHolder repositoryHolder = (RepositoryHolder) this.target;
               yb cursor = (yb) obj;
               px2.r(cursor, "cursor");
               ((ua7) repositoryHolder.l).getClass();
               // Column 0 is text parsed by bg2.C into the id. Column 1 is a number turned into an
               // instant by tx6.q with 0 as its second argument. Column 2 is a count of seconds
               // turned into an fn1 duration. All three go to pt1.k in that order.
               String idText = cursor.b(0);
               px2.o(idText);
               k07 id = bg2.C(idText);
               ((ua7) repositoryHolder.l).getClass();
               Number timestamp = cursor.a(1);
               px2.o(timestamp);
               long longValue = timestamp.longValue();
               gv2 unusedInstant = gv2.m;
               gv2 instant = tx6.q(longValue, 0L);
               Number seconds = cursor.a(2);
               px2.o(seconds);
               long duration = hq0.a0(seconds.longValue(), jn1.SECONDS);
               return rowFactory.invoke(id, instant, new fn1(duration));
            case 12:
               StringBuilder sb2 = (StringBuilder) this.target;
               Byte b2 = (Byte) obj;
               byte byteValue = b2.byteValue();
               // Encodes one byte into the target builder. Byte 32, the space, becomes %20; bytes
               // in fo0.a or fo0.c are appended as the character with that code; any other byte
               // goes through fo0.g.
               if (byteValue == 32) {
                  sb2.append("%20");
               } else {
                  if (fo0.a.contains(b2) || fo0.c.contains(b2)) {
                     sb2.append((char) byteValue);
                  } else {
                     sb2.append(fo0.g(byteValue));
                  }
               }
               return qx6.a;
            case 13:
               return DefaultPodcastComponentActionProcessor.handleEpisode((DefaultPodcastComponentActionProcessor) this.target, (PodcastStartPageEpisode) obj);
            case 14:
               PrenlyticsReporterConfiguration prenlyticsReporterConfiguration = (PrenlyticsReporterConfiguration) this.target;
               sy4 settings = (sy4) obj;
               px2.r(settings, "<this>");
               // Copies the configuration into settings. appName is replaced by null when te6.O0
               // reports true for it, and both timeout intervals are read as milliseconds by
               // hq0.a0.
               settings.a = prenlyticsReporterConfiguration.apiEndpoint;
               settings.b = prenlyticsReporterConfiguration.apiKey;
               String appName = prenlyticsReporterConfiguration.appName;
               settings.c = !te6.O0(appName) ? appName : null;
               settings.d = prenlyticsReporterConfiguration.maximumNumberOfEventsInBatch;
               settings.e = hq0.a0(prenlyticsReporterConfiguration.visitIdTimeoutInterval, jn1.MILLISECONDS);
               settings.f = hq0.a0(prenlyticsReporterConfiguration.clientIdTimeoutInterval, jn1.MILLISECONDS);
               return qx6.a;
            case 15:
               w13 job = (w13) this.target;
               Throwable jobCause = (Throwable) obj;
               // The cause is ignored, so k0 runs on both normal and failed completion.
               job.k0();
               return qx6.a;
            case 16:
               return DelayingSubscribedCounter.a((DelayingSubscribedCounter) this.target, (Subscription) obj);
            case 17:
               Long l = (Long) this.target;
               ke statement = (ke) obj;
               px2.r(statement, "$this$execute");
               // Binds the target Long as parameter 0. The next branch binds query.m the same way.
               statement.c(0, l);
               return qx6.a;
            case 18:
               en0 query = (en0) this.target;
               ke statement2 = (ke) obj;
               px2.r(statement2, "$this$executeQuery");
               statement2.c(0, (Long) query.m);
               return qx6.a;
            case 19:
               wj7 listQuery = (eu1) this.target;
               yb cursor2 = (yb) obj;
               px2.r(cursor2, "cursor");
               ArrayList rows = new ArrayList();
               // Maps rows while the flag b from cursor2.c() is true, passing each row through the
               // dc2 held in listQuery.k. An empty cursor gives a v75 over an empty list.
               while (((Boolean) cursor2.c().b).booleanValue()) {
                  rows.add(((dc2) listQuery.k).invoke(cursor2));
               }
               return new v75(rows);
            case 20:
               return ForceLoginScreenKt.dispatchAction((ForceLoginViewModel) this.target, (ForceLoginScreenAction) obj);
            case 21:
               return HomePageScreenKt.updateWebContent((WebContentComponentPresenter) this.target, (Integer) obj);
            case 22:
               rn2 plugin = (rn2) this.target;
               fn2 scope = (fn2) obj;
               px2.r(scope, "scope");
               // Installs a plugin. The registry comes from scope.r.a under key sn2.a, with an xs0
               // of kind 25 passed along. The plugin's configuration block must already be stored
               // in scope.t.d under the plugin key, or the lookup gives null.
               ev0 pluginRegistry = (ev0) scope.r.a(sn2.a, new xs0(25));
               Object pluginConfig = ((LinkedHashMap) scope.t.d).get(plugin.getKey());
               px2.o(pluginConfig);
               // The instance is created from the config, set up against the scope with g, and
               // only then recorded in the registry under the same key.
               Object pluginInstance = plugin.i((dc2) pluginConfig);
               plugin.g(pluginInstance, scope);
               pluginRegistry.e(plugin.getKey(), pluginInstance);
               return qx6.a;
            case 23:
               fn2 client = (fn2) this.target;
               // Only a failure cause triggers client.s.h(gm0.e); normal completion does nothing.
               if ((Throwable) obj != null) {
                  client.s.h(gm0.e);
               }
               return qx6.a;
            case 24:
               cg6 request = (cg6) this.target;
               Throwable engineCause = (Throwable) obj;
               Logger logger = xo2.a;
               // A failure cancels the request with a cause built by vn4.a that carries the engine
               // error, while normal completion calls k0. Both paths log at trace level.
               if (engineCause != null) {
                  logger.trace("Cancelling request because engine Job failed with error: " + engineCause);
                  request.d(vn4.a("Engine failed", engineCause));
               } else {
                  logger.trace("Cancelling request because engine Job completed");
                  request.k0();
               }
               return qx6.a;
            case 25:
               zi1 handle = (zi1) this.target;
               Throwable disposeCause = (Throwable) obj;
               // Branches 25 to 27 ignore the cause and run their cleanup on every completion.
               handle.dispose();
               return qx6.a;
            case 26:
               j23 pending = (wa6) this.target;
               Throwable pendingCause = (Throwable) obj;
               pending.d(null);
               return qx6.a;
            case 27:
               m64 completion = (m64) this.target;
               Throwable completionCause = (Throwable) obj;
               completion.e(null);
               return qx6.a;
            case 28:
               w01 descriptor = (w01) this.target;
               gl0 builder = (gl0) obj;
               px2.r(builder, "$this$buildSerialDescriptor");
               // Copies the descriptor's annotation list into the builder, replacing whatever list
               // it held.
               List annotations = (List) descriptor.c;
               px2.r(annotations, "<set-?>");
               builder.b = annotations;
               return qx6.a;
            // Reached for any kind outside 0 to 28. The reason is ignored, and a null target is
            // skipped rather than closed.
            default:
               em5 closeable = (em5) this.target;
               Throwable closeReason = (Throwable) obj;
               if (closeable != null) {
                  closeable.close();
               }
               return qx6.a;
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable, so RuntimeExceptions and checked exceptions such as
         // JSONException reach the caller unchanged and unwrapped.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast to T is erased at run time, so a checked throwable passes through without being
    * declared. The method never returns normally; its RuntimeException return type only lets
    * callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
