// Stand-in for play-services-gcm's GcmNetworkManager: play-services-gcm is served by no registry here.
// It keeps the scheduled tasks of this application and runs a task by starting its GcmTaskService with
// the task-ready action, as the Play services scheduler would. A scheduled task runs once at once
// (its first window opens when it is scheduled); later runs are for whoever starts the service again.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private final List<Task> scheduled = new ArrayList<>();
    private static GcmNetworkManager instance;
    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        Iterator<Task> it = scheduled.iterator();
        while (it.hasNext()) {
            Task t = it.next();
            if (t.getTag().equals(task.getTag()) && t.getServiceName().equals(task.getServiceName())) {
                if (!task.isUpdateCurrent()) {
                    return;
                }
                it.remove();
            }
        }
        scheduled.add(task);
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
        intent.setClassName(context, task.getServiceName());
        intent.putExtra("tag", task.getTag());
        context.startService(intent);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        Iterator<Task> it = scheduled.iterator();
        while (it.hasNext()) {
            Task t = it.next();
            if (t.getTag().equals(tag) && t.getServiceName().equals(service.getName())) {
                it.remove();
            }
        }
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        Iterator<Task> it = scheduled.iterator();
        while (it.hasNext()) {
            if (it.next().getServiceName().equals(service.getName())) {
                it.remove();
            }
        }
    }

    /** Stand-in only: the tasks now scheduled for a service, as the scheduler holds them. */
    public synchronized List<Task> getScheduledTasks(Class<? extends GcmTaskService> service) {
        List<Task> tasks = new ArrayList<>();
        for (Task t : scheduled) {
            if (t.getServiceName().equals(service.getName())) {
                tasks.add(t);
            }
        }
        return tasks;
    }

    /** A one-off task that ran to success is done and leaves the schedule. */
    synchronized void taskFinished(String tag, String serviceName, int result) {
        Iterator<Task> it = scheduled.iterator();
        while (it.hasNext()) {
            Task t = it.next();
            if (t.getTag().equals(tag) && t.getServiceName().equals(serviceName)
                    && !(t instanceof PeriodicTask) && result == RESULT_SUCCESS) {
                it.remove();
            }
        }
    }
}
