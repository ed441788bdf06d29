/*
 * Provides a six-argument function object, CREATE_SCHEDULERS, that builds the scheduler list for
 * zt3.createSchedulers. invoke casts its arguments to a context, configuration, task executor,
 * database, trackers and processor. It then creates a ki6 over the context, database and
 * configuration, enables SystemJobService, and returns ki6 together with an ii2 as a list.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemjob.SystemJobService;

public final class SchedulerFactory extends td2 implements yc2 {
   public static final SchedulerFactory CREATE_SCHEDULERS;

   static {
      // The arguments give the arity 6, the owner class, the name and the JVM signature that the
      // function stands for.
      CREATE_SCHEDULERS = new SchedulerFactory(6, zt3.class, "createSchedulers", "createSchedulers(Landroid/content/Context;Landroidx/work/Configuration;Landroidx/work/impl/utils/taskexecutor/TaskExecutor;Landroidx/work/impl/WorkDatabase;Landroidx/work/impl/constraints/trackers/Trackers;Landroidx/work/impl/Processor;)Ljava/util/List;", 1);
   }

   public SchedulerFactory(int i, Class cls, String str, String str2, int i2) {
      super(i, cls, str, str2, i2);
   }

   @Override
   public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
      Context context = (Context) obj;
      iv0 configuration = (iv0) obj2;
      tj6 taskExecutor = (tj6) obj3;
      WorkDatabase workDatabase = (WorkDatabase) obj4;
      xp6 trackers = (xp6) obj5;
      y05 processor = (y05) obj6;

      px2.r(context, "p0");
      px2.r(configuration, "p1");
      px2.r(taskExecutor, "p2");
      px2.r(workDatabase, "p3");
      px2.r(trackers, "p4");
      px2.r(processor, "p5");
      String tag = zs5.a;
      ki6 jobScheduler = new ki6(context, workDatabase, configuration);
      bl4.a(context, SystemJobService.class, true);
      rr3.g().a(zs5.a, "Created SystemJobScheduler and enabled SystemJobService");
      // ii2 receives its own be1 built from the processor and task executor, alongside those two
      // passed directly.
      return h31.W(new ps5[]{
            jobScheduler,
            new ii2(context, configuration, trackers, processor, new be1(processor, taskExecutor), taskExecutor)
      });
   }
}
