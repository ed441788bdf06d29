/*
 * Runs one of five short coroutine bodies against the object held in target, with kind choosing
 * the body. invoke builds a fresh copy through create and runs invokeSuspend on it with qx6.a.
 * Kind 0 logs a debug message, kind 1 pushes the audio service's position to its queue, and kind 2
 * logs a constraints change. Kind 3 reloads recent custom strings from storage, and any other kind
 * deletes event rows that are at least a week old. No branch suspends; each returns its result
 * directly.
 */
package unnamed;

import se.synenia.media.audio.service.AudioService;
import se.synenia.storage.model.CustomStrings;

public final class CoroutineTask2 extends SuspendLambdaBase implements rc2 {
    /**
     * Also fixes the type of target: BackendDependencies for 0 and the default, AudioService for
     * 1, fc7 for 2 and CustomStringsManager for 3.
     */
    public final int kind;
    public final Object target;

    public CoroutineTask2(Object obj, x01 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final x01 create(Object obj, x01 continuation) {
        // Copies keep target and kind, except that any kind of 4 or more becomes 4, which still
        // runs the default body.
        switch (this.kind) {
            case 0:
                return new CoroutineTask2((BackendDependencies) this.target, continuation, 0);
            case 1:
                return new CoroutineTask2((AudioService) this.target, continuation, 1);
            case 2:
                return new CoroutineTask2((fc7) this.target, continuation, 2);
            case 3:
                return new CoroutineTask2((CustomStringsManager) this.target, continuation, 3);
            default:
                return new CoroutineTask2((BackendDependencies) this.target, continuation, 4);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is only cast to the type each kind expects; create does not store it.
        switch (this.kind) {
            case 0:
                return ((CoroutineTask2) create((FlowCollectorContext) obj, (x01) obj2)).invokeSuspend(qx6.a);
            case 1:
                return ((CoroutineTask2) create((c21) obj, (x01) obj2)).invokeSuspend(qx6.a);
            case 2:
                return ((CoroutineTask2) create((ny0) obj, (x01) obj2)).invokeSuspend(qx6.a);
            case 3:
                return ((CoroutineTask2) create((c21) obj, (x01) obj2)).invokeSuspend(qx6.a);
            default:
                return ((CoroutineTask2) create((c21) obj, (x01) obj2)).invokeSuspend(qx6.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0: {
                d21 suspended = d21.COROUTINE_SUSPENDED;
                bw6.V(obj);
                sr3 logger = (sr3) ((BackendDependencies) this.target).logger;
                String tag = logger.l;
                m06 severity = m06.Debug;
                // Logs only when the logger's threshold in k is at or below Debug.
                if (((j63) logger.k).a.compareTo(severity) <= 0) {
                    logger.V0(severity, tag, "Start listener", null);
                }
                return qx6.a;
            }
            case 1: {
                d21 suspended = d21.COROUTINE_SUSPENDED;
                bw6.V(obj);
                AudioService service = (AudioService) this.target;
                AudioQueueManager queue = service.audioQueue;
                // A missing audioQueue is reported through px2.e0 with the field name; the throw
                // null ends this path if that call returns.
                if (queue == null) {
                    px2.e0("audioQueue");
                    throw null;
                }
                queue.updatePosition(service.currentAudioPositionMillis());
                return qx6.a;
            }
            case 2: {
                d21 suspended = d21.COROUTINE_SUSPENDED;
                bw6.V(obj);
                String tag = ay0.a;
                fc7 spec = (fc7) this.target;
                Logger3.get().log(tag, "Constraints changed for " + spec);
                return qx6.a;
            }
            case 3: {
                d21 suspended = d21.COROUTINE_SUSPENDED;
                bw6.V(obj);
                // Any exception while reading or parsing is caught and logged. The current locale
                // and strings then keep whatever values they already had.
                try {
                    // Because the difference is taken as an absolute value, a saved time up to an
                    // hour in the future also passes, while a gap of exactly 3600000 ms fails.
                    long customStringsSavedAt = ((CustomStringsManager) this.target).storageProvider.getCustomStringsSavedAt();
                    // Only use the stored strings when they were saved within the last hour.
                    if (Math.abs(System.currentTimeMillis() - customStringsSavedAt) < 3600000L) {
                        String customStrings = ((CustomStringsManager) this.target).storageProvider.getCustomStrings();
                        // A null string, or one that te6.O0 rejects, leaves the manager's locale
                        // and strings as they are.
                        if (customStrings != null && !te6.O0(customStrings)) {
                            n23 json = a43.a(n23.d);
                            json.getClass();
                            CustomStrings strings = (CustomStrings) json.b((jf1) CustomStrings.Companion.serializer(),
                                    customStrings);
                            CustomStringsManager manager = (CustomStringsManager) this.target;
                            String locale = strings.getLocale();
                            px2.r(locale, "label");
                            // The locale is set before the strings are mapped. If
                            // CustomStringsMapper.map throws, the new locale stays in place while
                            // the strings keep their old values.
                            manager.currentLocale = locale;
                            ((CustomStringsManager) this.target).strings = CustomStringsMapper.map(strings);
                        }
                    }
                } catch (Exception e) {
                    j06 log = pn6.a;
                    Object[] args = new Object[0];
                    log.getClass();
                    j06.t(args);
                }
                return qx6.a;
            }
            default: {
                d21 suspended = d21.COROUTINE_SUSPENDED;
                bw6.V(obj);
                Query queries = ((EventDatabase) ((BackendDependencies) this.target).database).eventQueries;
                // 604800 seconds is seven days.
                Long maxAgeSeconds = new Long(604800L);
                // strftime('%s','now') minus created_at gives the row age in seconds. A row
                // created eight days ago has age 691200 and is deleted; one six days old (518400)
                // is kept.
                v75 result = ((je) queries.driver)
                        .b(1628911851,
                        "DELETE FROM event\n    WHERE CAST((strftime('%s', 'now') - created_at) AS INTEGER) >= ?",
                        new vb0(maxAgeSeconds, 17));
                // Listeners are notified under the same identifier that was passed to the delete.
                queries.notifyQueries(new tz0(16), 1628911851);
                // Unlike the other branches, this returns the driver's result rather than qx6.a.
                return result;
            }
        }
    }
}
