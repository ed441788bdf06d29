/*
 * A multi-purpose holder: each constructor sets the int kind, and the kind decides what the two
 * untyped slots first and second hold. The interface methods cast those slots to the types their
 * own use expects. Depending on the kind, it adapts a ViewPager2 to a pager binding and forwards
 * action-mode, result-observer and network-response callbacks. Other kinds cache transport backend
 * factories read from service metadata, hand out and release per-key locks, update a client config
 * held in a state flow, and read work tags from a WorkManager database. Calling a method that does
 * not match the kind makes its casts fail with ClassCastException.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public final class DelegateHolder2 implements ActionModeCallback, PagerBinding, ResponseCallback, ClassDataFinder,
        BitmapDecodeCallbacks, ResultObserver, ValueSaver, Resettable, TaskContinuation, InstanceProvider {
    /**
     * Set once by the constructor; onSuccess, onError, onSubscribe and toString switch on it, with
     * kinds 17 and 23 taking their own branches.
     */
    public final int kind;
    /**
     * First untyped slot, for example the wrapped callback, the lock map, the state flow or the
     * context, depending on kind.
     */
    public Object first;
    /**
     * Second untyped slot, for example the ViewPager2, the LockPool, the target observer or the
     * lazily built backend map, depending on kind.
     */
    public Object second;

    /**
     * Returns the shared ItemList.EMPTY for an empty list so no object is allocated; otherwise
     * wraps the list in a new ItemList.
     */
    public static ItemList wrapList(List list) {
        return list.isEmpty() ? ItemList.EMPTY : new ItemList(list);
    }

    /**
     * Walks the layout tree depth first. A node that is idle, has no pending measure or layout, is
     * not deactivated and is placed gets onGloballyPositioned called on each modifier node
     * carrying the 0x100 kind bit. The node's needsPositionDispatch is then cleared, and all
     * children are visited even when this node itself was skipped.
     */
    public static void dispatchPendingNodes(LayoutTreeNode node) {
        LayoutStage state = node.layoutDelegate.state;
        LayoutStage idle = LayoutStage.Idle;
        if (state == idle) {
            if (!node.hasPendingMeasure()) {
                if (!node.hasPendingLayout()) {
                    if (!node.isDeactivated && node.isPlaced()) {
                        ListNodeBase entry = (ListNodeBase) node.nodeChain.head;
                        // aggregateKindSet summarises this entry and the ones after it, so if the
                        // bit is absent here no entry in the chain needs the callback and the scan
                        // is skipped.
                        if ((entry.aggregateKindSet & 0x100) != 0) {
                            while (entry != null) {
                                if ((entry.kindSet & 0x100) != 0) {
                                    ListNodeBase current = entry;
                                    MutableVector mutableVector = null;
                                    // Flattens delegation without recursion: a ModifierHostNode's
                                    // delegates are searched, and any matches beyond the first are
                                    // queued in a vector to be visited later.
                                    while (current != null) {
                                        if (current instanceof PositionAwareNode) {
                                            PositionAwareNode aware = (PositionAwareNode) current;
                                            aware.onGloballyPositioned(NodeTreeHelper.requireCoordinator(aware, 256));
                                        } else if ((current.kindSet & 0x100) != 0) {
                                            if (current instanceof ModifierHostNode) {
                                                int i = 0;
                                                ListNodeBase child = ((ModifierHostNode) current).delegate;
                                                while (child != null) {
                                                    if ((child.kindSet & 0x100) != 0) {
                                                        i++;
                                                        // With exactly one matching delegate, current simply
                                                        // moves to it and the continue re-examines it; for
                                                        // example, one match leaves i == 1 and allocates no
                                                        // vector.
                                                        if (i == 1) {
                                                            current = child;
                                                        } else {
                                                            // From the second match on, the vector is created
                                                            // lazily with 16 slots, and the pending current is
                                                            // moved into it so it is not lost.
                                                            if (mutableVector == null) {
                                                                mutableVector = new MutableVector(new ListNodeBase[16]);
                                                            }
                                                            if (current != null) {
                                                                mutableVector.add(current);
                                                                current = null;
                                                            }
                                                            mutableVector.add(child);
                                                        }
                                                    }
                                                    child = child.child;
                                                }
                                                if (i == 1) {
                                                    continue;
                                                }
                                            }
                                        }
                                        // Continues with the next queued node; the inner loop ends
                                        // once pop returns null.
                                        current = NodeTreeHelper.pop(mutableVector);
                                    }
                                }
                                // Stops walking the chain as soon as no later entry carries the
                                // bit.
                                if ((entry.aggregateKindSet & 0x100) == 0) {
                                    break;
                                }
                                entry = entry.child;
                            }
                        }
                    }
                }
            }
        }
        // Cleared before the children are visited; the recursion below covers every child
        // regardless of this node's own state.
        node.needsPositionDispatch = false;
        MutableVector all = node.getChildren();
        Object[] content = all.content;
        // Uses the vector's size rather than content.length, because the backing array can have
        // spare slots.
        int count = all.size;

        for (int i = 0; i < count; i++) {
            dispatchPendingNodes((LayoutTreeNode) content[i]);
        }
    }

    /**
     * Builds a kind-27 DispatchHolder2 from the resources of package pkg. If that package is not
     * found, it logs a warning and falls back to this app's own resources and package name, so a
     * holder is always returned.
     */
    public static DispatchHolder2 loadLicenseResources(Context context, String pkg) {
        try {
            Resources other = context.getPackageManager().getResourcesForApplication(pkg);
            return new DispatchHolder2(27, other, pkg);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("OssLicenses", "Unable to get resources for " + pkg + ", using local resources.");
            return new DispatchHolder2(27, context.getResources(), context.getPackageName());
        }
    }

    /**
     * Lazily creates one process-wide instance bound to the given activity's application context
     * and gives it a LicensesApiClient; later calls ignore their argument and return the same
     * object.
     */
    public static DelegateHolder2 getInstance(AppCompatActivity activity) {
        if (instance == null) {
            instance = new DelegateHolder2(activity);
            // The client is built after the constructor has run, so that second already holds the
            // application context it is given.
            instance.first = new LicensesApiClient((Context) instance.second, LicensesApiClient.API, null, ApiSettings.DEFAULT);
        }
        return instance;
    }

    /**
     * Shared instance set by getInstance; null until the first call.
     */
    public static DelegateHolder2 instance;
    public DelegateHolder2(AppCompatActivity activity) {
        this.kind = 25;

        // Stores the application context rather than the activity, so the static instance holds no
        // reference to the activity.
        this.second = activity.getApplicationContext();
    }

    /**
     * Builds the container-backed kinds. Each case fills the slots with fresh containers, and any
     * unlisted kind gets a HashMap of lock entries plus a LockPool, the pair that release works
     * on.
     */
    public DelegateHolder2(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13: {
                this.first = new EntryTable();
                this.second = new EntryTable();
                break;
            }
            case 15: {
                this.first = new MutableVector(new LayoutTreeNode[16]);
                break;
            }
            case 21: {
                this.first = new ConcurrentHashMap<>();
                this.second = new AtomicInteger(0);
                break;
            }
            case 24: {
                AvailabilityChecker checker = AvailabilityChecker.INSTANCE;
                this.first = new SparseIntArray();
                this.second = checker;
                break;
            }
            default: {
                this.first = new HashMap<>();
                this.second = new LockPool(1);
                break;
            }
        }
    }

    /**
     * Kind 5 is a memoising cache for getOrCreate: the factory goes in first and a
     * ConcurrentHashMap of results in second.
     */
    public DelegateHolder2(ArgAction factory) {
        this.kind = 5;

        this.first = (LambdaBase) factory;
        this.second = new ConcurrentHashMap<>();
    }

    /**
     * Kind 0 keeps the WorkManager database in first for getTagsForWorkSpecId.
     */
    public DelegateHolder2(WorkDatabase_Impl database) {
        this.kind = 0;
        this.first = database;
        this.second = new InsertionAdapter(database, false, 6);
        new PreparedStatementHelper(database, 20);
    }

    /**
     * Kind 16: first holds a state flow seeded with config and second a read-only view of it;
     * update changes the flow through compare-and-set.
     */
    public DelegateHolder2(ClientConfig config) {
        this.kind = 16;
        MutableStateFlow s = StateFlowFactory.create(config);


        this.first = s;
        this.second = new StateFlowView(s);
    }

    /**
     * Kind 22 adapts a ViewPager2 for the pager-binding methods; first later holds the listener
     * adapter.
     */
    public DelegateHolder2(ViewPager2 pager) {
        this.kind = 22;
        this.second = pager;
    }

    /**
     * Kind 12: first holds the context that getFactory reads metadata through; second stays null
     * until the backend map is built.
     */
    public DelegateHolder2(Context context) {
        this.kind = 12;
        this.second = null;
        this.first = context;
    }

    /**
     * Generic form for the remaining kinds; note that second comes before first in the argument
     * order.
     */
    public DelegateHolder2(int kind, Object second, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Generic form with first before second; the flag only picks this overload and is not stored.
     */
    public DelegateHolder2(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 1: first holds the flow holder and second the first map.
     */
    public DelegateHolder2(FlowHolder holder, HashMap map, HashMap otherMap) {
        this.kind = 1;
        this.first = holder;
        this.second = map;
    }

    /**
     * Kind 14: second holds a lookup memoised through MemoStorage, which receives this holder.
     */
    public DelegateHolder2(Map map) {
        this.kind = 14;
        this.first = map;

        MemoStorage storage = new MemoStorage("Java nullability annotation states");
        this.second = storage.memoize(new StateLookup(this, 10));
    }

    /**
     * Kind 23 stores the lower and upper insets of an insets animation's bounds, which toString
     * prints.
     */
    public DelegateHolder2(WindowInsetsAnimation.Bounds bounds) {
        this.kind = 23;
        this.first = InsetsAnimationSupport.getLowerBound(bounds);
        this.second = InsetsAnimationSupport.getUpperBound(bounds);
    }

    /**
     * Kind 4 is a range whose lower endpoint must not lie past the upper one. Equal positions
     * pass: 3 and 3 are accepted, while 5 and 3 throw IllegalArgumentException.
     */
    public DelegateHolder2(RangeEndpoint lower, RangeEndpoint upper) {
        this.kind = 4;
        if (!(lower.position <= upper.position)) {
            throw new IllegalArgumentException();
        }
        this.first = lower;
        this.second = upper;
    }

    @Override
    public void addOnPageChangeListener(PageChangeListenerHelper onPageChangeListenerHelper) {
        Intrinsics.checkNotNullParameter(onPageChangeListenerHelper, "onPageChangeListenerHelper");
        PageChangeCallbackAdapter adapter = (PageChangeCallbackAdapter) (this.first = new PageChangeCallbackAdapter(onPageChangeListenerHelper, 2));
        ((ArrayList) ((ViewPager2) this.second).m.b).add(adapter);
    }

    @Override
    public int getCurrentItem() {
        return ((ViewPager2) this.second).getCurrentItem();
    }

    /**
     * Always scrolls with smooth animation.
     */
    @Override
    public void setCurrentItem(int item) {
        ((ViewPager2) this.second).setCurrentItem(item, true);
    }

    @Override
    public boolean onActionItemClicked(ActionModeHandle mode, MenuItem item) {
        ActionModeCallback callback = ((ActionModeCallback) this.first);
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onSuccess(Object value) {
        switch (kind) {
            case 17: {
                ((ResultObserver) this.second).onSuccess(value);
                return;
            }
            default: {
                ResultObserver observer = ((ResultObserver) this.first);
                observer.onSuccess(value);
                return;
            }
        }
    }

    @Override
    public void onFailure(CallHandle call, Throwable error) {
        Executor executor = ((ExecutorBoundCall) this.second).callbackExecutor;
        ResponseCallback callback = (ResponseCallback) this.first;
        Runnable dispatch = new CallbackDispatch(this, callback, error, 3);
        executor.execute(dispatch);
    }

    @Override
    public void removeOnPageChangeListener() {
        PageChangeCallbackAdapter adapter = (PageChangeCallbackAdapter) this.first;
        if (adapter != null) {
            ArrayList arrayList = (ArrayList) ((ViewPager2) this.second).m.b;
            arrayList.remove(adapter);
        }
    }

    @Override
    public Object restore(Object value) {
        ArgAction action = (ArgAction) this.second;
        return action.invoke(value);
    }

    @Override
    public void onDestroyActionMode(ActionModeHandle mode) {
        ((ActionModeCallback) this.first).onDestroyActionMode(mode);
        CompatDelegate delegate = ((CompatDelegate) this.second);
        if (delegate.actionModePopup != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        }
        if (delegate.actionModeView != null) {
            // Cancels a running fade first, so only the new fade drives the view's alpha.
            if (delegate.fadeAnimation != null) {
                delegate.fadeAnimation.cancel();
            }
            ViewAnimation animation = ViewSupport.animate(delegate.actionModeView);
            animation.alpha(0.0f);
            delegate.fadeAnimation = animation;
            FadeOutListener listener = new FadeOutListener(this, 2);
            animation.setListener(listener);
        }
        ((CompatActivityCallback) delegate.callback).onSupportActionModeFinished(delegate.actionMode);
        // Cleared only after the activity callback has received the old mode.
        delegate.actionMode = null;
        ViewGroup group = delegate.subDecor;
        WeakHashMap viewTags = ViewSupport.viewTags;
        ViewInsetsSupport.requestApplyInsets(group);
        delegate.updateBackCallbackState();
    }

    @Override
    public Object save(SaverScopeHandle scope, Object value) {
        TwoArgAction action = ((TwoArgAction) this.first);
        return action.invoke(scope, value);
    }

    @Override
    public void reset() {
        BoundedBuffer buffer = (BoundedBuffer) this.first;
        synchronized(buffer) {
            buffer.limit = buffer.items.length;
        }
    }

    @Override
    public int getCount() {
        ViewPager2 viewPager2 = ((ViewPager2) this.second);
        RecyclerView.Adapter adapter = viewPager2.getAdapter();
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    @Override
    public boolean onPrepareActionMode(ActionModeHandle mode, Menu menu) {
        ViewGroup group = ((CompatDelegate) this.second).subDecor;
        WeakHashMap viewTags = ViewSupport.viewTags;
        ViewInsetsSupport.requestApplyInsets(group);
        return ((ActionModeCallback) this.first).onPrepareActionMode(mode, menu);
    }

    @Override
    public void onResponse(CallHandle call, CallResponse response) {
        Executor executor = ((ExecutorBoundCall) this.second).callbackExecutor;
        ResponseCallback callback = (ResponseCallback) this.first;
        Runnable dispatch = new CallbackDispatch(this, callback, response, 2);
        executor.execute(dispatch);
    }

    @Override
    public boolean isEmpty() {
        ViewPager2 viewPager2 = (ViewPager2) this.second;
        if (viewPager2 != null) {
            RecyclerView.Adapter adapter = viewPager2.getAdapter();
            if (adapter != null && adapter.getItemCount() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDecodeComplete(BitmapPoolHandle pool, Bitmap bitmap) {
        try {
            IOException exception = ((ExceptionCapturingStream) this.second).exception;
            if (exception != null) {
                if (bitmap != null) {
                    pool.put(bitmap);
                }
                throw exception;
            }
        } catch (Throwable undeclared) {
            // sneakyThrow rethrows the checked IOException unwrapped, even though this override
            // does not declare it.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public PendingTask then(Object value) {
        Boolean b = (Boolean) value;
        return ((CrashReportCoordinator) this.second).backgroundWorker.submitTask(new ReportSendTask(0, this, b));
    }

    @Override
    public boolean onCreateActionMode(ActionModeHandle mode, Menu menu) {
        return ((ActionModeCallback) this.first).onCreateActionMode(mode, menu);
    }

    @Override
    public Object get() {
        ContextModule module = (ContextModule) this.first;
        Context context = ((ContextHolder) module.holder).context;
        InstanceProvider provider = (InstanceProvider) this.second;
        Object o = provider.get();
        ServiceClient client = new ServiceClient(context, (ServiceConfig) o);
        return client;
    }

    @Override
    public void onError(Throwable e) {
        switch (kind) {
            case 17: {
                ((ResultObserver) this.second).onError(e);
                return;
            }
            default: {
                ResultObserver observer = (ResultObserver) this.first;
                Object value = ((DefaultValueHolder) this.second).value;
                if (value == null) {
                    Throwable nullError = new NullPointerException("Value supplied was null");
                    nullError.initCause(e);
                    observer.onError(nullError);
                } else {
                    observer.onSuccess(value);
                }
                return;
            }
        }
    }

    @Override
    public void onSubscribe(DisposableHandle disposable) {
        switch (kind) {
            case 17: {
                DisposableRefs.replace((DisposableReference) this.first, disposable);
                return;
            }
            default: {
                ((ResultObserver) this.first).onSubscribe(disposable);
                return;
            }
        }
    }

    /**
     * Finds the factory for a backend name. The name-to-class map is built once from the
     * TransportBackendDiscovery service's metadata and cached in second. Each call then loads the
     * class by name and creates a fresh instance through its no-argument constructor. An unknown
     * name, or any logged reflection failure, yields null.
     */
    public CctBackendFactory getFactory(String string) {
        Map map2;
        String className;
        if ((Map)(Map) this.second == null) {
            Context context = (Context) this.first;
            Map hashMap;
            BaseBundle backendsMetaData = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    ComponentName componentName = new ComponentName(context, TransportBackendDiscovery.class);
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, 128);
                    if (serviceInfo == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    } else {
                        backendsMetaData = serviceInfo.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException exc) {
                Log.w("BackendRegistry", "Application info not found.");
            }
            // Without metadata an empty map is cached, so later calls do not query the package
            // manager again.
            if (backendsMetaData == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                map2 = Collections.EMPTY_MAP;
            } else {
                hashMap = new HashMap();
                for (String key : backendsMetaData.keySet()) {
                    Object object = backendsMetaData.get(key);
                    // Only String values under keys starting with backend: count. For example, key
                    // backend:x with value " a, ,b" maps both a and b to x, because entries are
                    // trimmed and blank ones skipped.
                    if (object instanceof String && key.startsWith("backend:")) {
                        // The -1 limit keeps trailing empty entries, which the blank check then
                        // drops.
                        String[] string_Array = ((String)object).split(",", -1);
                        for (String string2 : string_Array) {
                            if ((string2 = string2.trim()).isEmpty()) continue;
                            // substring(8) strips the 8-character prefix backend:; if two keys
                            // list the same name, the later one overwrites the earlier.
                            hashMap.put(string2, key.substring(8));
                        }
                    }
                }
                map2 = hashMap;
            }
            this.second = map2;
        }
        if ((className = (String)((Map)this.second).get(string)) == null) {
            return null;
        }
        try {
            Class<?> factoryClass = Class.forName(className);

            Class<CctBackendFactory> baseClass = CctBackendFactory.class;
            // asSubclass throws ClassCastException, which none of the catches below handle, when
            // the loaded class is not a CctBackendFactory.
            return (CctBackendFactory)factoryClass.asSubclass(baseClass).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException classNotFoundException) {
            Log.w("BackendRegistry", "Class " + (String)className + " is not found.", classNotFoundException);
        } catch (IllegalAccessException illegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate " + (String)className + ".", illegalAccessException);
        } catch (InstantiationException instantiationException) {
            Log.w("BackendRegistry", "Could not instantiate " + (String)className + ".", instantiationException);
        } catch (NoSuchMethodException noSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), noSuchMethodException);
        } catch (InvocationTargetException invocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), invocationTargetException);
        }
        return null;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 23: {
                return "Bounds{lower=" + (EdgeInsets) this.first + " upper=" + (EdgeInsets) this.second + "}";
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Releases one hold on the per-key lock. The holder count is decremented under this object's
     * monitor; at zero the entry is removed from the map and offered back to the pool. The entry's
     * lock is unlocked only after the monitor has been left.
     */
    public void release(String string) {
        LockEntry entry;
        synchronized (this) {
            entry = (LockEntry)((HashMap)this.first).get(string);
            Invalidator.requireNonNull(entry, "Argument must not be null");
            int n = entry.interestedThreads;
            // Releasing a key that has no holders throws IllegalStateException, which names the
            // key and its count.
            if (n < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + string + ", interestedThreads: " + entry.interestedThreads);
            }
            int n2 = n - 1;
            entry.interestedThreads = n2;
            // For example, two holders give a count of 2: the first release leaves 1 and keeps the
            // entry, and the second reaches 0 and recycles it.
            if (n2 == 0) {
                LockEntry removed = (LockEntry)((HashMap)this.first).remove(string);
                // Throws if the map held a different entry from the one just counted down.
                if (!removed.equals(entry)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + (Object)entry + ", but actually removed: " + (Object)removed + ", safeKey: " + string);
                }
                LockPool pool = (LockPool)this.second;
                synchronized (pool.queue) {
                    // The pool keeps at most 10 spare entries; extras are not queued.
                    if (pool.queue.size() < 10) {
                        pool.queue.offer(removed);
                    }
                }
            }
        }
        entry.lock.unlock();
    }

    /**
     * Applies action to a builder seeded from the current config and swaps in the result with
     * compare-and-set. If another writer changed the flow in between, it retries from the new
     * value, so action may run more than once and should only change the builder.
     */
    public void update(ArgAction action) {
        MutableStateFlow mutableStateFlow = ((MutableStateFlow)this.first);
        Object object;
        ClientConfig updated;
        do {
            object = mutableStateFlow.getValue();
            ClientConfig current = (ClientConfig)object;
            Intrinsics.checkNotNullParameter(current, "from");
            ServerConfig server = current.server;
            String string = server.serverUrl;
            String string2 = server.serverApiKey;
            String appId = current.app.appId;
            int n = server.maxRetries;
            TimingConfig timing = current.timing;
            // initialDelay is never given to the builder, so it is carried over unchanged into the
            // new timing.
            long l = timing.initialDelay;
            long l2 = timing.connectTimeout;
            long l3 = timing.readTimeout;
            boolean bl = timing.retryOnFailure;
            boolean bl2 = timing.loggingEnabled;
            DispatcherConfig dispatchers = current.dispatchers;
            DispatcherHandle mainDispatcher = dispatchers.mainDispatcher;
            DispatcherHandle ioDispatcher = dispatchers.ioDispatcher;
            CoroutineScope2 coroutineScope2 = dispatchers.parentContext;
            Intrinsics.checkNotNullParameter(string, "serverUrl");
            Intrinsics.checkNotNullParameter(string2, "serverApiKey");
            Intrinsics.checkNotNullParameter(mainDispatcher, "mainDispatcher");
            Intrinsics.checkNotNullParameter(ioDispatcher, "ioDispatcher");
            Intrinsics.checkNotNullParameter(coroutineScope2, "parentCoroutineContext");
            ClientConfigBuilder builder = new ClientConfigBuilder();
            builder.serverUrl = string;
            builder.serverApiKey = string2;
            builder.appId = appId;
            builder.maxRetries = n;
            builder.connectTimeout = l2;
            builder.readTimeout = l3;
            builder.retryOnFailure = bl;
            builder.loggingEnabled = bl2;
            action.invoke(builder);
            String string3 = builder.appId;
            AppInfo appInfo = new AppInfo(string3);
            String string4 = builder.serverUrl;
            String string5 = builder.serverApiKey;
            int n2 = builder.maxRetries;
            // Negative retry counts are clamped, so -3 becomes 0.
            if (n2 < 0) {
                n2 = 0;
            }
            ServerConfig newServer = new ServerConfig(string4, string5, n2);
            l2 = builder.connectTimeout;
            l3 = builder.readTimeout;
            bl = builder.retryOnFailure;
            bl2 = builder.loggingEnabled;
            TimingConfig newTiming = new TimingConfig(l, l2, l3, bl, bl2);
            // If the parent context has no Job, a new one is added, so the resulting dispatcher
            // context always contains a Job.
            if (coroutineScope2.get(JobElement.KEY) == null) {
                coroutineScope2 = coroutineScope2.plus(Invalidator.createJob());
            }
            updated = new ClientConfig(appInfo, newServer, newTiming, new DispatcherConfig(mainDispatcher, ioDispatcher, coroutineScope2));
        } while (!mutableStateFlow.compareAndSet(object, updated));
    }

    /**
     * Appends suffix to the name's text to form a descriptor and pairs it with this holder; for
     * example, name foo and suffix ()V give foo()V.
     */
    public MemberSignature createWithSuffix(SymbolName name, String suffix) {
        Intrinsics.checkNotNullParameter(name, "name");
        String asString = name.asString();
        Intrinsics.checkNotNullExpressionValue(asString, "name.asString()");
        String descriptorText = asString.concat(suffix);
        JvmDescriptor descriptor = new JvmDescriptor(descriptorText);
        return new MemberSignature(this, descriptor);
    }

    @Override
    public boolean hasItems() {
        ViewPager2 viewPager2 = (ViewPager2) this.second;
        Intrinsics.checkNotNullParameter(viewPager2, "<this>");
        RecyclerView.Adapter adapter = viewPager2.getAdapter();
        return (adapter != null ? adapter.getItemCount() : 0) > 0;
    }

    /**
     * Returns the cached value for key, creating it with the factory on a miss. Two threads may
     * both run the factory, but putIfAbsent keeps the first stored value and both callers return
     * that one.
     */
    public Object getOrCreate(Class key) {
        Intrinsics.checkNotNullParameter(key, "key");
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap)this.second;
        Object object = concurrentHashMap.get(key);
        if (object == null) {
            Object object2 = ((ArgAction)this.first).invoke(key);
            object = concurrentHashMap.putIfAbsent(key, object2);
            if (object == null) {
                object = object2;
            }
        }
        return object;
    }

    /**
     * Maps a class's qualified name to an int id created once per name. Known names are served by
     * a lock-free read. On a miss, the map is locked and checked again, so concurrent callers of
     * this method never run the factory twice for one name. A class without a qualified name fails
     * the null check.
     */
    public int getTypeId(TypeHandle kClass) {
        Intrinsics.checkNotNullParameter(kClass, "kClass");
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap)this.first;
        String className = kClass.getQualifiedName();
        Intrinsics.checkNotNull(className);
        TypeIdFactory factory = new TypeIdFactory(this, 4);
        Intrinsics.checkNotNullParameter(concurrentHashMap, "<this>");
        Integer n = (Integer)concurrentHashMap.get(className);
        if (n == null) {
            int n2;
            synchronized (concurrentHashMap) {
                Integer n3 = (Integer)concurrentHashMap.get(className);
                if (n3 == null) {
                    Object object = factory.invoke(className);
                    concurrentHashMap.putIfAbsent(className, ((Number)object).intValue());
                    n3 = (Integer)object;
                }
                n2 = n3.intValue();
            }
            return n2;
        }
        return n;
    }

    @Override
    public ClassData findClassData(ClassId classId) {
        Intrinsics.checkNotNullParameter(classId, "classId");
        ClassFinder finder = (ClassFinder)this.first;
        ClassDeserializer deserializer = (ClassDeserializer)this.second;
        Intrinsics.checkNotNullParameter(deserializer.getComponents().settings, "<this>");
        BinaryClass binaryClass = ClassFinderSupport.findBinaryClass(finder, classId, MetadataVersion.INSTANCE);
        if (binaryClass == null) {
            return null;
        }
        ClassIds.classIdOf(binaryClass.source).equals(classId);
        return deserializer.deserializeClass(binaryClass);
    }

    public ArrayList getTagsForWorkSpecId(String string) {
        // Returns the distinct tags stored for one work spec id, in cursor order, or an empty list
        // when none match.
        ArrayList row;
        RoomQuery acquire = RoomQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // Binds the id to the single placeholder; parameter indices start at 1.
        acquire.bindString(1, string);
        WorkDatabase database = (WorkDatabase_Impl)this.first;
        database.b();
        Cursor query = database.m(acquire);
        // The finally block closes the cursor and releases the acquired query even if reading
        // throws.
        try {
            row = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                row.add(query.getString(0));
            }
        } finally {
            query.close();
            acquire.release();
        }
        return row;
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, leave a method that declares
     * none; the RuntimeException return type only lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
