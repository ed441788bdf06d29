/*
 * Serves several unrelated roles, and each role reads the four untyped fields store, handler,
 * pending and seen with its own meaning. The methods cast those fields without checks, so a method
 * works only on an instance whose fields were filled for its role. The roles are a
 * multi-dimensional animation spec built from per-index specs, a base-URL check plus RestClient
 * assembly, an OsInfo builder, a transient-bar timeout manager on a main-looper Handler, and a
 * depth-first dependency sort. The rest are a keyed StateRecord cache, a device-info collector,
 * ViewPager2 page-action refresh, and an emoji metadata loader that fills a char array and a trie.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientBuilder implements VectorSpec {
    /**
     * Set lazily by getInstance to an instance built with kind 8, which gives it a lock object and
     * a main-looper Handler.
     */
    public static ClientBuilder instance;


    /**
     * Depends on the role: per-index spec list, HttpClient, platform Integer, lock object,
     * StateRecord template, InstancePool, SdkModule, forward page action, or MetadataList.
     */
    public Object store;
    /**
     * Depends on the role: parsed base URL, Handler, version string, dependency map, KeyedMap,
     * value vector, Context, backward page action, or the char array of code points.
     */
    public Object handler;
    /**
     * Depends on the role: converter factories, build version, current transient-bar record, last
     * looked-up key, velocity vector, lazy metrics config, or emoji trie root.
     */
    public Object pending;
    /**
     * Depends on the role: call-adapter factories, jailbroken flag, next queued record, cached
     * StateRecord for the last key, end-velocity vector, weak Activity reference, ViewPager2, or
     * typeface.
     */
    public Object seen;

    /**
     * Animation-spec role: the creator is wrapped in a Logger2 whose get(index) supplies the spec
     * for each vector dimension.
     */
    public ClientBuilder(SpecSource creator) {
        this(new Logger2(creator, 17));
    }

    public ClientBuilder(Logger2 specs) {
        this.store= specs;
    }

    /**
     * Leaves every field null, so buildClient throws until setBaseUrl runs, and buildDeviceValue
     * reports all four properties missing.
     */
    public ClientBuilder() {}

    public ClientBuilder(int kind) {
        // Chooses the role by kind: 6 is the StateRecord cache, 7 creates the two factory lists
        // that buildClient reads, 8 is the transient-bar manager, and any other value is the
        // dependency sort.
        switch (kind) {
            case 6:
                this.store= new StateRecord();
                long[] field = GroupTables.emptyGroup;
                this.handler = new KeyedMap();
                return;

            case 7:
                this.pending = new ArrayList();
                this.seen = new ArrayList();
                return;
            case 8:
                this.store= new Object();
                // Timeout messages that postTimeout sends to this handler are handled by a
                // MessageCallback bound to this instance.
                this.handler = new Handler(Looper.getMainLooper(), new MessageCallback(this, 1));
                return;

            default:
                this.store= new InstancePool(10);
                // The dependency sort reads this map, which holds each dependency's list of
                // neighbors, in visit.
                this.handler = new CompactMap(0);
                this.pending = new ArrayList();
                this.seen = new HashSet();
        }
    }

    public static ClientBuilder getInstance() {
        if (instance == null) {
            instance = new ClientBuilder(8);
        }
        return instance;
    }

    @Override
    public long getDuration(MotionVector initialValue, MotionVector targetValue, MotionVector initialVelocity) {
        // The result is the longest per-dimension duration, because each index asks its own spec
        // and the maximum is kept. For example, 200 and 350 give 350, and a zero-size vector gives
        // 0.
        int size = initialValue.size();
        long duration = 0;
        for (int index = 0; index < size; index++) {
            duration = Math.max(duration, ((Logger2) this.store).get(index).getDuration(initialValue.get(index), targetValue.get(index), initialVelocity.get(index)));
        }
        return duration;
    }

    public void setBaseUrl(String baseUrl) {
        // Rejects a null URL before parsing, with the message "baseUrl == null".
        Objects.requireNonNull(baseUrl, "baseUrl == null");
        UrlBuilder parsed = new UrlBuilder();
        parsed.parse(null, baseUrl);
        ParsedUrl url = parsed.build();
        ArrayList segments = url.pathSegments;
        // The last path segment must be empty, which means the URL ends with a slash: a path
        // ending in /api/ ends with an empty segment and passes, while /api ends with "api" and
        // throws.
        if (!"".equals(segments.get(segments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + url);
        }
        this.handler = url;
    }

    public RestClient buildClient() {
        ArrayList converterFactoryList = (ArrayList) this.pending;
        // The base URL is mandatory. A missing HttpClient in store is not an error: a default one
        // is built in its place.
        if ((ParsedUrl) this.handler == null) {
            throw new IllegalStateException("Base URL required.");
        }
        HttpClient callFactory2 = (HttpClient) this.store;
        if (callFactory2 == null) {
            callFactory2 = new HttpClient(new HttpClientBuilder());
        }
        CallbackExecutor platform = PlatformDefaults.callbackExecutor;
        DefaultFactories defaultFactories = PlatformDefaults.factories;
        ArrayList callAdapterFactories = (ArrayList) this.seen;
        // Copies the user's call-adapter factories and appends the platform defaults, so user
        // factories sit ahead of the defaults in the list.
        ArrayList callAdapterFactories2 = new ArrayList(callAdapterFactories);
        List defaultCallAdapterFactories = defaultFactories.callAdapterFactories(platform);
        callAdapterFactories2.addAll(defaultCallAdapterFactories);
        List defaultConverterFactories = defaultFactories.converterFactories();
        int defaultConverterFactoriesSize = defaultConverterFactories.size();
        // Converter order is the built-in converter, then user converters, then platform defaults.
        // The capacity matches that total exactly, for example 1 + 1 default + 2 user = 4.
        ArrayList converterFactories = new ArrayList(1 + defaultConverterFactoriesSize + converterFactoryList.size());
        converterFactories.add(new BuiltInConverters(0));
        converterFactories.addAll(converterFactoryList);
        converterFactories.addAll(defaultConverterFactories);
        ParsedUrl baseUrl2 = (ParsedUrl) this.handler;
        // Both lists are wrapped read-only before the client receives them.
        List unmodifiableList = Collections.unmodifiableList(converterFactories);
        List unmodifiableList2 = Collections.unmodifiableList(callAdapterFactories2);
        defaultCallAdapterFactories.size();
        RestClient buildClient = new RestClient();
        // Each client gets its own empty cache of service methods.
        buildClient.serviceMethodCache = new ConcurrentHashMap();
        buildClient.callFactory = callFactory2;
        buildClient.baseUrl = baseUrl2;
        buildClient.converterFactories = unmodifiableList;
        buildClient.callAdapterFactories = unmodifiableList2;
        return buildClient;
    }

    public OsInfo buildDeviceValue() {
        // Every null property adds its name with a leading space, so one exception lists all that
        // are missing, for example "Missing required properties: platform jailbroken".
        String missing = "";
        if ((Integer) this.store == null) {
            missing = " platform";
        }
        if ((String) this.handler == null) {
            missing = missing.concat(" version");
        }
        if ((String) this.pending == null) {
            missing = StringUtils2.concat(missing, " buildVersion");
        }
        if ((Boolean) this.seen == null) {
            missing = StringUtils2.concat(missing, " jailbroken");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        // The OsInfo argument order differs from the field order: version comes first, then
        // platform, build version and the jailbroken flag.
        return new OsInfo((String) this.handler, (Integer) this.store, (String) this.pending, (Boolean) this.seen);

    }

    /**
     * Returns false when the record's weakly held callback has been collected. Otherwise it
     * cancels the record's pending timeout and sends message 1, carrying i as arg1, to the bar's
     * shared handler.
     */
    public boolean scheduleDismiss(SnackbarRecord request, int i) {
        BarCallback bar = (BarCallback) request.callback.get();
        if (bar == null) {
            return false;
        }
        Handler m = (Handler) this.handler;
        m.removeCallbacksAndMessages(request);
        Handler handler = TransientBar.handler;
        handler.sendMessage(handler.obtainMessage(1, i, 0, bar.bar));
        return true;
    }

    /**
     * Depth-first post-order: each dependency is added to result only after all its neighbors, so
     * dependencies come before their dependents. For example, a→[b] and b→[c] make visit(a)
     * produce c, b, a. Nodes already in result return at once, so a shared neighbor appears only
     * once.
     */
    public void visit(Object dependency, ArrayList result, HashSet visited) {
        if (result.contains(dependency)) {
            return;
        }
        // visited holds only the current recursion path, so meeting a node already on it means the
        // graph loops back on itself.
        if (visited.contains(dependency)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(dependency);
        ArrayList neighbors = (ArrayList) ((CompactMap) this.handler).get(dependency);
        if (neighbors != null) {
            for (int i = 0, size = neighbors.size(); i < size; i++) {
                visit(neighbors.get(i), result, visited);
            }
        }
        // Removing the node once its children are done lets another branch reach it later through
        // the result check instead of a false cycle error.
        visited.remove(dependency);
        result.add(dependency);
    }

    @Override
    public MotionVector getVelocity(long playTime, MotionVector initialValue, MotionVector targetValue, MotionVector initialVelocity) {
        // The velocity vector is created once from initialVelocity's shape and reused. Each call
        // overwrites the vector that the previous call returned, filling every index from its own
        // spec at playTime.
        if ((MotionVector) this.pending == null) {
            this.pending = initialVelocity.newInstance();
        }
        MotionVector velocityVector = (MotionVector) this.pending;
        if (velocityVector != null) {
            int size = velocityVector.size();
            for (int index = 0; index < size; index++) {
                if (this.pending == null) {
                    KotlinChecks.throwUninitialized("velocityVector");
                    throw null;
                }
                ((MotionVector) this.pending).set(index, ((Logger2) this.store).get(index).getVelocity(initialValue.get(index), targetValue.get(index), initialVelocity.get(index), playTime));

            }
            MotionVector ret = (MotionVector) this.pending;
            if (ret != null) {
                return ret;
            }
            KotlinChecks.throwUninitialized("velocityVector");
            throw null;
        }
        KotlinChecks.throwUninitialized("velocityVector");
        throw null;
    }

    /**
     * Keeps a one-entry cache. A key that is the same object as the previous one (identity, not
     * equals) returns the remembered record without a map lookup.
     */
    public StateRecord getOrCreateState(Object key) {
        StateRecord existingState = (StateRecord) this.seen;
        if (this.pending == key && existingState != null) {
            return existingState;
        }
        KeyedMap map = (KeyedMap) this.handler;
        Object value = map.get(key);
        // A missing entry is created from the template in store by copying its first and second
        // values, then stored under the key.
        if (value == null) {
            StateRecord copySrc = (StateRecord) this.store;
            StateRecord created = new StateRecord();
            created.first = copySrc.first;
            created.second = copySrc.second;
            map.set(key, created);
            value = created;
        }
        existingState = (StateRecord) value;
        // Remembers the key and its record for the identity fast path on the next call.
        this.pending = key;
        this.seen = existingState;
        return existingState;
    }

    public boolean isCurrent(BarCallback owner) {
        SnackbarRecord cur = (SnackbarRecord) this.pending;
        // True only when a current record exists and its weakly held callback is the same object
        // as owner. A null owner, no current record, or a collected callback all give false.
        return cur != null && owner != null && cur.callback.get() == owner;
    }

    @Override
    public MotionVector getValue(long playTime, MotionVector initialValue, MotionVector targetValue, MotionVector initialVelocity) {
        // Like getVelocity, one value vector is allocated lazily from initialValue's shape and
        // refilled on every call.
        if ((MotionVector) this.handler == null) {
            this.handler = initialValue.newInstance();
        }
        MotionVector valueVector = (MotionVector) this.handler;
        if (valueVector != null) {
            int size = valueVector.size();
            for (int index = 0; index < size; index++) {
                MotionVector valueVector2 = (MotionVector) this.handler;
                if (valueVector2 == null) {
                    KotlinChecks.throwUninitialized("valueVector");
                    throw null;
                }
                valueVector2.set(index, ((Logger2) this.store).get(index).getValue(initialValue.get(index), targetValue.get(index), initialVelocity.get(index), playTime));
            }
            MotionVector ret = (MotionVector) this.handler;
            if (ret != null) {
                return ret;
            }
            KotlinChecks.throwUninitialized("valueVector");
            throw null;
        }
        KotlinChecks.throwUninitialized("valueVector");
        throw null;
    }

    @Override
    public MotionVector getEndVelocity(MotionVector initialValue, MotionVector targetValue, MotionVector initialVelocity) {
        // The end-velocity vector is allocated once and then overwritten on each call with each
        // spec's final velocity.
        if ((MotionVector) this.seen == null) {
            this.seen = initialVelocity.newInstance();
        }
        MotionVector endVelocityVector = (MotionVector) this.seen;
        if (endVelocityVector != null) {
            int size = endVelocityVector.size();
            for (int index = 0; index < size; index++) {
                MotionVector endVelocityVector2 = (MotionVector) this.seen;
                if (endVelocityVector2 == null) {
                    KotlinChecks.throwUninitialized("endVelocityVector");
                    throw null;
                }
                endVelocityVector2.set(index, ((Logger2) this.store).get(index).getEndVelocity(initialValue.get(index), targetValue.get(index), initialVelocity.get(index)));
            }
            MotionVector ret = (MotionVector) this.seen;
            if (ret != null) {
                return ret;
            }
            KotlinChecks.throwUninitialized("endVelocityVector");
            throw null;
        }
        KotlinChecks.throwUninitialized("endVelocityVector");
        throw null;
    }

    public void pause(BarCallback owner) {
        // The lock object in store guards the current record, so pause and resume see a consistent
        // current record.
        synchronized (this.store) {
            if (isCurrent(owner)) {
                SnackbarRecord cur = (SnackbarRecord) this.pending;
                // Pausing twice does nothing, and so does pausing a bar that is not current. A
                // pause only removes the queued timeout; the record stays current.
                if (!cur.paused) {
                    cur.paused = true;
                    ((Handler) this.handler).removeCallbacksAndMessages(cur);
                }
            }
        }
    }

    public DeviceInfo collectDeviceInfo() {
        try {
            SdkModule sdkModule = (SdkModule) this.store;
            LazyValue activePlatformHolder = (LazyValue) this.pending;
            MetricsCalculator gen10Compat = MetricsCalculatorApi30.INSTANCE;
            MetricsCalculator gen13Compat = MetricsCalculatorApi34.INSTANCE;
            Context context = (Context) this.handler;
            Reference weakRef = (WeakReference) this.seen;
            Context activeContext;
            // Prefers the Activity held by the weak reference and falls back to the stored context
            // when there is no reference or it was collected.
            if (weakRef == null || (activeContext = (Activity) weakRef.get()) == null) {
                activeContext = context;
            }
            MetricsConfig config = (MetricsConfig) activePlatformHolder.getValue();
            KotlinChecks.checkNotNull(activeContext);
            DefaultMetricsConfig currentConfig = (DefaultMetricsConfig) config;
            currentConfig.getClass();
            int sdkInt = Build.VERSION.SDK_INT;
            MetricsCalculator baseCompat = MetricsCalculatorBase.INSTANCE;
            // Current window metrics come from a calculator chosen by SDK level: one for 34 and
            // up, one for 30 to 33, and a base one below 30.
            WindowMetricsInfo currentInfo = (sdkInt >= 34 ? gen13Compat : sdkInt >= 30 ? gen10Compat : baseCompat).currentMetrics(activeContext, currentConfig.options);
            Object result;
            // Maximum metrics are optional. Any throwable becomes a failure result, which is then
            // replaced by null, so maxWidth and maxHeight end up null.
            try {
                DefaultMetricsConfig maximumConfig = (DefaultMetricsConfig) (MetricsConfig) activePlatformHolder.getValue();
                maximumConfig.getClass();
                MetricsCalculator calculator = gen10Compat;
                if (sdkInt >= 34) {
                    calculator = gen13Compat;
                } else if (sdkInt < 30) {
                    calculator = baseCompat;
                }
                result = calculator.maximumMetrics(activeContext, maximumConfig.options);
            } catch (Throwable e) {
                result = ResultSupport.createFailure(e);
            }
            if (result instanceof ResultFailure) {
                result = null;
            }
            Rect bounds = currentInfo.bounds();
            PackageManager packageManager = context.getPackageManager();
            KotlinChecks.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
            // Throws NameNotFoundException if the package cannot be found, and the outer catch
            // rethrows it undeclared.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            PlatformKind platform = PlatformKind.android;
            DeviceKind deviceType = DeviceKind.android;
            KotlinChecks.checkNotNullExpressionValue(Build.VERSION.RELEASE, "RELEASE");

            // A name set in the SDK settings takes priority. Otherwise the application label is
            // used, and "Unknown" when there is no application info or no label.
            String appName = ((Settings) ((SettingsHolder) sdkModule.settings).state.getValue()).appInfo.name;
            if (appName == null) {
                PackageItemInfo appInfo = packageInfo.applicationInfo;
                if (appInfo != null) {
                    PackageManager packageManager2 = context.getPackageManager();
                    KotlinChecks.checkNotNullExpressionValue(packageManager2, "getPackageManager(...)");
                    CharSequence label = appInfo.loadLabel(packageManager2);
                    if (label != null) {
                        appName = label.toString();
                    } else {
                        appName = null;
                    }
                } else {
                    appName = null;
                }
                if (appName == null) {
                    appName = "Unknown";
                }
            }

            AppInfo appInfoValue = ((Settings) ((SettingsHolder) sdkModule.settings).state.getValue()).appInfo;
            String versionName = packageInfo.versionName;
            // A missing versionName is reported as "Unknown".
            String str = versionName == null ? "Unknown" : versionName;

            KotlinChecks.checkNotNullExpressionValue(Build.MANUFACTURER, "MANUFACTURER");
            KotlinChecks.checkNotNullExpressionValue(Build.MODEL, "MODEL");
            // The current width and height come straight from the current bounds. The maximum ones
            // are divided by density and rounded up: 1080 at density 3 gives 360.
            int width = bounds.width();
            int height = bounds.height();
            WindowMetricsInfo maximumInfo = (WindowMetricsInfo) result;
            Integer maxWidth = maximumInfo != null ? Integer.valueOf((int) (float) Math.ceil(maximumInfo.bounds().width() / maximumInfo.density)) : null;
            Integer maxHeight = maximumInfo != null ? Integer.valueOf((int) (float) Math.ceil(maximumInfo.bounds().height() / maximumInfo.density)) : null;
            return new DeviceInfo(platform, deviceType, appName, str, width, height, maxWidth, maxHeight);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public void resume(BarCallback owner) {
        synchronized (this.store) {
            if (isCurrent(owner)) {
                SnackbarRecord cur = (SnackbarRecord) this.pending;
                // Restarts the timeout only for a paused current record, so resuming a bar that is
                // already running does not reset its timer.
                if (cur.paused) {
                    cur.paused = false;
                    postTimeout(cur);
                }
            }
        }
    }

    public void postTimeout(SnackbarRecord record) {
        byte newState = -1;
        Handler handler = (Handler) this.handler;
        // Duration -2 posts no timeout at all.
        if (record.duration == -2) {
            return;
        }
        int durMs;
        // Zero or negative durations pick a fixed delay: -1 waits 1500 ms and any other such value
        // waits 2750 ms. A positive duration is used as milliseconds directly.
        if (record.duration <= 0) {
            if (record.duration == newState) {
                durMs = 1500;
            } else {
                durMs = 2750;
            }
        } else {
            durMs = record.duration;
        }
        // Clears earlier messages for this record first, so only one timeout is pending. The new
        // message has what 0 and carries the record.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), durMs);
    }

    public void dismissNext() {
        // Promotes the queued record to current and sends message 0 with its bar. If that bar's
        // callback was collected, current is cleared and the queue stays empty.
        SnackbarRecord next = (SnackbarRecord) this.seen;
        if (next != null) {
            this.pending = next;
            this.seen = null;
            BarCallback bar = (BarCallback) next.callback.get();
            if (bar != null) {
                Handler handler = TransientBar.handler;
                handler.sendMessage(handler.obtainMessage(0, bar.bar));
                return;
            }
            this.pending = null;
        }
    }

    /**
     * Removes all four page actions, sending a change notification after each one, and then adds
     * back only those that apply. Nothing is added without an adapter, with zero items, or when
     * viewPager2.B is false. Forward is added only when n < itemCount - 1 and backward only when n
     * > 0, so 3 items with n = 2 add only backward.
     */
    public void updateAccessibilityActions() {
                boolean rtl = false;
                int itemCount;
                ViewPagerPageAction backwardAction = (ViewPagerPageAction) this.handler;
                ViewPagerPageAction forwardAction = (ViewPagerPageAction) this.store;
                ViewPager2 viewPager2 = (ViewPager2) this.seen;
                int actionLeft = android.R.id.accessibilityActionPageLeft;
                AccessibilityHelper.removeAction(android.R.id.accessibilityActionPageLeft, viewPager2);
                AccessibilityHelper.notifyStateChanged(0, viewPager2);
                int actionRight = android.R.id.accessibilityActionPageRight;
                AccessibilityHelper.removeAction(android.R.id.accessibilityActionPageRight, viewPager2);
                AccessibilityHelper.notifyStateChanged(0, viewPager2);
                AccessibilityHelper.removeAction(android.R.id.accessibilityActionPageUp, viewPager2);
                AccessibilityHelper.notifyStateChanged(0, viewPager2);
                AccessibilityHelper.removeAction(android.R.id.accessibilityActionPageDown, viewPager2);
                AccessibilityHelper.notifyStateChanged(0, viewPager2);
                if (viewPager2.getAdapter() != null) {
                    itemCount = viewPager2.getAdapter().getItemCount();
                    if (!(itemCount == 0 || !viewPager2.B)) {
                        if (viewPager2.getOrientation() == 0) {
                            if (viewPager2.q.getLayoutDirection() == 1) {
                                rtl = true;
                            }
                            // In a right-to-left layout forward takes the page-left id and
                            // backward the page-right id; left-to-right is the reverse.
                            int nextId = rtl ? actionLeft : actionRight;
                            if (rtl) {
                                actionLeft = actionRight;
                            }
                            if (viewPager2.n < itemCount - 1) {
                                AccessibilityHelper.replaceAction(viewPager2, new ActionItem(nextId, (String) null), null, forwardAction);
                            }
                            if (viewPager2.n > 0) {
                                AccessibilityHelper.replaceAction(viewPager2, new ActionItem(actionLeft, (String) null), null, backwardAction);
                            }
                        } else {
                            // Vertical pagers use page down for forward and page up for backward,
                            // whatever the layout direction.
                            if (viewPager2.n < itemCount - 1) {
                                AccessibilityHelper.replaceAction(viewPager2, new ActionItem(android.R.id.accessibilityActionPageDown, (String) null), null, forwardAction);
                            }
                            if (viewPager2.n > 0) {
                                AccessibilityHelper.replaceAction(viewPager2, new ActionItem(
                                        android.R.id.accessibilityActionPageUp, (String) null), null, backwardAction);
                            }
                        }
                    }
                }

    }

    public ClientBuilder(Typeface typeface2, MetadataList metadataList) {
        this.seen = typeface2;
        this.store= metadataList;
        this.pending = new TrieNode(1024);

        // A field offset of 0 means the field is absent and gives length 0. Otherwise the offset
        // is followed to a vector whose first int is its length.
        int listOffset = metadataList.fieldOffset(6);
        int listLength;
        if (listOffset != 0) {
            int pos = listOffset + metadataList.position;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(pos) + pos;
            listLength = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            listLength = 0;
        }
        // Two chars per entry are enough for any code point, including supplementary ones that
        // need a surrogate pair.
        this.handler = new char[listLength * 2];

        // Reads the same field again, so count equals listLength and the loop fills exactly the
        // array sized above.
        int countOffset = metadataList.fieldOffset(6);
        int count;
        if (countOffset != 0) {
            int pos = countOffset + metadataList.position;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(pos) + pos;
            count = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }

        for (int i = 0; i < count; i++) {

            EmojiEntry entry = new EmojiEntry(this, i);

            MetadataItem codepointItem = entry.item();

            int codepointIndex = codepointItem.fieldOffset(4);

            // Writes one or two chars starting at i * 2. A code point from the basic plane leaves
            // the second slot as the array's default zero char.
            Character.toChars(codepointIndex != 0 ? ((ByteBuffer) codepointItem.buffer).getInt(codepointIndex + codepointItem.position) : 0, (char[]) this.handler, i * 2);

            MetadataItem codeLengthItem = entry.item();

            int codeLengthIndex = codeLengthItem.fieldOffset(16);
            int codeLength;
            if (codeLengthIndex != 0) {
                int pos = codeLengthIndex + codeLengthItem.position;
                int vectorStart = ((ByteBuffer) codeLengthItem.buffer).getInt(pos) + pos;
                codeLength = ((ByteBuffer) codeLengthItem.buffer).getInt(vectorStart);
            } else {
                codeLength = 0;
            }

            // An entry with a code point length of zero or less stops loading through this check.
            Conditions.checkArgument("invalid metadata codepoint length", codeLength > 0);

            TrieNode root = (TrieNode) this.pending;
            MetadataItem lengthItem = entry.item();

            int lengthIndex = lengthItem.fieldOffset(16);
            int length;
            if (lengthIndex != 0) {
                int pos = lengthIndex + lengthItem.position;
                int vectorStart = ((ByteBuffer) lengthItem.buffer).getInt(pos) + pos;
                length = ((ByteBuffer) lengthItem.buffer).getInt(vectorStart);
            } else {
                length = 0;
            }

            // length is read from the same field as codeLength, so the range 0 to length - 1 has
            // at least one index. A length of 2 covers indices 0 and 1.
            root.put(entry, 0, length - 1);

        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so the throwable passes through unchanged. The
        // method never returns normally; callers write throw before the call only to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
