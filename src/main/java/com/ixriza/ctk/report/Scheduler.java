/*
 * Runs every registered ScheduledTask on a repeating RxJava timer whose period comes from
 * ConfigManager, and starts or stops that timer as the app moves between foreground and background
 * and as network access comes and goes. start and stop are synchronized and share the running
 * flag, so at most one timer is active at a time. init must be called before start or stop, since
 * it creates the disposable container and stores the context used for the network check.
 */
package com.ixriza.ctk.report;

import android.content.Context;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.ixriza.ctk.CTKLibrary;
import com.ixriza.ctk.data.ConfigManager;
import com.ixriza.ctk.network.NetworkErrors;
import com.ixriza.ctk.util.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class Scheduler implements CTKLibrary.AppBackgroundStatusListener, CTKLibrary.AppNetworkStatusListener {

    private volatile boolean running; // 标识调度器状态
    private CompositeDisposable compositeDisposable;
    /**
     * Copy-on-write list lets onNext iterate while tasks are added or removed from other threads.
     */
    private CopyOnWriteArrayList<ScheduledTask> tasks = new CopyOnWriteArrayList<>();
    private Context context;

    public static class SchedulerHolder {
        private final static Scheduler INSTANCE = new Scheduler();

        private SchedulerHolder() {
        }

        public static Scheduler getInstance() {
            return INSTANCE;
        }
    }

    public interface ScheduledTask {
        @WorkerThread
        void runTask();

        void stopTask();
    }

    private Scheduler() {
    }

    public void init(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
        this.running = false;
        CTKLibrary.getInstance().registerAppBackgroundStatusListener(this);
        CTKLibrary.getInstance().registerAppNetworkStatusListener(this);
        start();
    }

    @Override
    public void onAppBackgroundStatusChanged(boolean isBackground) {
        if (isBackground) {
            stop();
        } else {
            start();
        }
    }

    @Override
    public void onAppNetworkStatusChanged(boolean isConnectedToInternet) {
        if (isConnectedToInternet) {
            start();
        } else {
            stop();
        }
    }

    /**
     * 判断是否可以启动调度器
     * 1，调度器已经启动了，不能重复启动
     * 2，应用在后台，不启动
     * 3，网络不可达，不启动
     *
     * @return true表示可以启动
     */
    private boolean canStart() {
        return !running && !CTKLibrary.getInstance().isOnBackground() && NetworkErrors.isNetworkAvailable(context);
    }

    /**
     * 为执行状态串行加锁。
     * 将调度器的属性设为true，
     * 设置定时任务并加入到{@link Scheduler#compositeDisposable}中。
     */
    @UiThread
    public synchronized void start() {
        Logger.debug("准备启动调度器");
        if (!canStart()) {
            // The reason names only the first failing condition, checked in the same order as
            // canStart.
            String reason = new StringBuilder()
                    .append(running ? "调度器已经在运行中了" :
                            CTKLibrary.getInstance().isOnBackground() ? "应用在后台" : "网络无法访问").toString();
            Logger.debug("调度器不启动，原因是：" + reason);
            return;
        }

        // 新建定时任务
        DisposableObserver<Long> observer = new DisposableObserver<Long>() {
            @Override
            public void onStart() {
                super.onStart();
                Logger.debug("调度器开始启动。当前启动的线程名是：" + Thread.currentThread().getName());
            }

            @Override
            public void onNext(Long num) {
                Logger.debug("调度器开始执行第" + num + "次。当前执行的线程名是：" + Thread.currentThread().getName());
                for (ScheduledTask task : tasks) {
                    // Tasks run one after another on the timer's thread; ReportManager2 only
                    // submits work here, so a tick does not wait for uploads.
                    task.runTask();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("调度器发生异常：\n" + e);
            }

            @Override
            public void onComplete() {
                Logger.debug("调度器结束");
            }
        };

        // Initial delay equals the period, so with the default 180 seconds the first tick comes
        // 180 seconds after start and then every 180 seconds. The period is read once here; a new
        // value takes effect only after a stop and a later start.
        Observable.interval(ConfigManager.getInstance().getPeriod(), ConfigManager.getInstance().getPeriod(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(observer);

        // Keeping the observer in the composite lets stop cancel the timer.
        compositeDisposable.add(observer);
        this.running = true;
        Logger.debug("调度器启动成功");
    }

    public synchronized void stop() {
        Logger.debug("调度器关闭");
        this.running = false;
        // clear disposes the timer but leaves the container usable, so a later start can add a new
        // one.
        compositeDisposable.clear(); // 取消订阅
        // Each task is told to stop even if the scheduler was not running.
        for (ScheduledTask task : tasks) {
            task.stopTask();
        }
    }

    public void addTask(ScheduledTask task) {
        // addIfAbsent keeps a task from running twice per tick if it is registered again.
        this.tasks.addIfAbsent(task);
    }

    public void removeTask(ScheduledTask task) {
        this.tasks.remove(task);
    }

    public static Scheduler getInstance() {
        return SchedulerHolder.getInstance();
    }
}
