/*
 * Suspend-lambda body whose behaviour is picked by mode. Mode 0 logs network availability, 1
 * stores the flag as a boolean attribute on a collector, and 2 logs whether a batch dispatcher is
 * ready or idle. Any other mode enables or disables the RescheduleReceiver component. create
 * builds a fresh instance bound to a completion, and invoke calls create and then runs
 * invokeSuspend once. No branch suspends, so each finishes in a single step and returns the unit
 * value.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.background.systemalarm.RescheduleReceiver;

public final class ConnectivityJob extends SuspendLambdaBase implements TwoArgFunction {
            /**
             * Fixed at construction. create passes it on, and the default branch always creates
             * mode 3.
             */
            public final int mode;
            /**
             * NetworkWatcher, BatchDispatcher or Context for modes 0, 2 and others. For mode 1 it
             * is the collector given to create.
             */
            public Object input;

            /**
             * The Boolean argument passed to create for modes 0, 2 and others. For mode 1 it is
             * captured at construction instead.
             */
            public boolean flag;

            public ConnectivityJob(Object input, Resumable continuation, int mode) {
                super(2, continuation);
                this.mode = mode;
                this.input = input;
            }

            /**
             * Mode 1 only: the flag is fixed up front and the collector arrives later as the
             * create argument.
             */
            public ConnectivityJob(boolean flag, Resumable continuation) {
                super(2, continuation);
                this.mode = 1;
                this.flag = flag;
            }

            @Override
            public final Resumable create(Object obj, Resumable completion) {

                switch (mode) {
                    case 0 -> {
                        ConnectivityJob var3 = new ConnectivityJob((NetworkWatcher) this.input, completion, 0);
                        // Unboxing throws when the argument is null or not a Boolean.
                        var3.flag = ((Boolean) obj).booleanValue();
                        return var3;
                    }
                    case 1 -> {
                        ConnectivityJob var5 = new ConnectivityJob(this.flag, completion);
                        var5.input = obj;

                        return var5;
                    }
                    case 2 -> {
                        ConnectivityJob spVar = new ConnectivityJob((BatchDispatcher) this.input, completion, 2);
                        spVar.flag = ((Boolean) obj).booleanValue();
                        return spVar;
                    }
                    default -> {
                        ConnectivityJob qlVar = new ConnectivityJob((Context) this.input, completion, 3);
                        qlVar.flag = ((Boolean) obj).booleanValue();
                        return qlVar;
                    }
                }
            }

            @Override
            public final Object invoke(Object obj, Object obj2) {

                switch (mode) {
                    case 0 -> {
                        Boolean value = (Boolean) obj;
                        // The unboxed value is discarded; the call only fails early on null, and
                        // create still receives the boxed value.
                        value.booleanValue();
                        ConnectivityJob job = (ConnectivityJob) create(value, (Resumable) obj2);
                        VoidResult unit = VoidResult.INSTANCE;
                        // Runs the body synchronously, ignores its result, and returns unit.
                        job.invokeSuspend(unit);
                        return unit;
                    }
                    case 1 -> {
                        ConnectivityJob job = (ConnectivityJob) create((FlowCollector2) obj, (Resumable) obj2);
                        VoidResult unit = VoidResult.INSTANCE;
                        job.invokeSuspend(unit);
                        return unit;
                    }
                    case 2 -> {
                        Boolean value = (Boolean) obj;
                        value.booleanValue();
                        ConnectivityJob job = (ConnectivityJob) create(value, (Resumable) obj2);
                        VoidResult unit = VoidResult.INSTANCE;
                        job.invokeSuspend(unit);
                        return unit;
                    }
                    default -> {
                        Boolean value = (Boolean) obj;
                        value.booleanValue();
                        ConnectivityJob job = (ConnectivityJob) create(value, (Resumable) obj2);
                        VoidResult unit = VoidResult.INSTANCE;
                        job.invokeSuspend(unit);
                        return unit;
                    }
                }
            }

            @Override
            public final Object invokeSuspend(Object obj) {


                switch (mode) {
                    case 0 -> {
                        boolean flag = this.flag;
                        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
                        // A failure passed in as the resume value is rethrown before any work is
                        // done.
                        ResultSupport.throwOnFailure(obj);
                        LogWriter logger = (LogWriter) ((NetworkWatcher) this.input).logger;
                        String cls = logger.tag;
                        LogLevel level = LogLevel.Debug;
                        // Writes only when the configured minimum level is at or below Debug.
                        if (((StateHolder) logger.settings).minLevel.compareTo(level) <= 0) {
                            logger.write(level, cls, "Network available: " + flag, null);
                        }
                        return VoidResult.INSTANCE;
                    }
                    case 1 -> {
                        SuspendState coroutineSingletons2 = SuspendState.COROUTINE_SUSPENDED;
                        ResultSupport.throwOnFailure(obj);
                        Attributes attributes = ((FlowCollector2) this.input).attributes;
                        AttributeKey key = StateKeys.flagKey;
                        boolean flag2 = this.flag;
                        // Stores the flag under the shared flagKey, wrapped in a BoolAttribute.
                        attributes.put(key, new BoolAttribute(flag2, 0));
                        return VoidResult.INSTANCE;
                    }
                    case 2 -> {
                        boolean flag3 = this.flag;
                        SuspendState coroutineSingletons2 = SuspendState.COROUTINE_SUSPENDED;
                        ResultSupport.throwOnFailure(obj);
                        // True logs the ready-to-send message, and false logs the idle message,
                        // both at Debug.
                        if (flag3) {
                            LogWriter logger2 = (LogWriter) ((BatchDispatcher) this.input).logger;
                            String cls2 = logger2.tag;
                            LogLevel level2 = LogLevel.Debug;
                            if (((StateHolder) logger2.settings).minLevel.compareTo(level2) <= 0) {
                                logger2.write(level2, cls2, "Statflow is ready to send a new batch", null);
                            }
                        } else {
                            LogWriter logger3 = (LogWriter) ((BatchDispatcher) this.input).logger;
                            String cls3 = logger3.tag;
                            LogLevel level3 = LogLevel.Debug;
                            if (((StateHolder) logger3.settings).minLevel.compareTo(level3) <= 0) {
                                logger3.write(level3, cls3, "Statflow is idling", null);
                            }
                        }
                        return VoidResult.INSTANCE;
                    }
                    default -> {
                        SuspendState coroutineSingletons3 = SuspendState.COROUTINE_SUSPENDED;
                        ResultSupport.throwOnFailure(obj);
                        // Sets the receiver component's enabled state to match flag.
                        ComponentToggler.setEnabled((Context) this.input, RescheduleReceiver.class, this.flag);
                        return VoidResult.INSTANCE;
                    }
                }
            }
        }
