/*
 * Runs work through RxJava with a fixed threading pattern: upstream work on the IO scheduler,
 * callbacks on the Android main thread, and each subscription returned wrapped in a TaskHandle for
 * cancellation or for a TaskManager. mapAndSubscribe and subscribeTask adapt an existing
 * Observable, runBackground drives a TaskCallback through its lifecycle, and runAction posts a
 * single action. In mapAndSubscribe, subscribeTask and runAction, exceptions thrown by the
 * caller's callbacks are caught and logged, and stream errors are first passed through
 * ResultUtil.parseErrorResponseBody.
 */
package com.meizu.microsocial.task.rx;

import com.meizu.baselib.log.Logger;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.task.TaskEvent;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskType;
import com.meizu.microsocial.task.callback.Action;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ProgressPublisher;
import com.meizu.microsocial.task.callback.TaskCallback;
import com.meizu.microsocial.task.callback.ThrowingFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava 中异步任务的简单封装
 */

public final class RxTasks {

    /**
     * 开启一个异步并将同步异常转为 Rx 并处理的操作
     * @param n RxJava {@link Observable}
     * @param f 转换前后变化的逻辑
     * @param success 成功的回调操作
     * @param error 失败的回调操作
     * @return 任务句柄
     */
    public static <T, R> TaskHandle mapAndSubscribe(Observable<T> n,
                                                    final ThrowingFunction<T, R> f,
                                                    final Consumer<R> success,
                                                    final Consumer<Throwable> error) {
        // Any null argument returns null and the Observable is never subscribed; TaskManager.add
        // accepts such a null handle and ignores it.
        if (n == null) {
            return null;
        }
        if (f == null) {
            return null;
        }
        if (success == null) {
            return null;
        }
        if (error == null) {
            return null;
        }
        // map runs on the IO thread chosen by subscribeOn; a MicroException or other exception
        // from f ends the stream and goes to the error consumer instead of success.
        Disposable disposable = n.map(new Function<T, R>() {
            @Override
            public R apply(T o) throws MicroException {
                return f.replace(o);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<R>() {
                    @Override
                    public void accept(R r) {
                        // Catching here keeps a failing success callback from being routed into
                        // the error consumer as though the task itself had failed.
                        try {
                            success.run(r);
                        } catch (Exception e) {
                            Logger.error(null, e);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Tries to turn the throwable into an error parsed from the response body;
                        // if parsing throws or yields null, the original throwable is passed on.
                        Throwable te = null;
                        try {
                            te = ResultUtil.parseErrorResponseBody(throwable);
                        } catch (Exception e) {
                            Logger.error(null, e);
                        }
                        try {
                            error.run(te == null ? throwable : te);
                        } catch (Exception e) {
                            Logger.error(null, e);
                        }
                    }
                });
        return TaskHandle.wrap(disposable);
    }

    /**
     * 异步后端任务包装
     * @param n 任务
     * @param success 成功回调
     * @param error 失败回调
     * @return {@link TaskHandle}
     */
    public static <T> TaskHandle subscribeTask(Observable<T> n,
                                               final Consumer<T> success,
                                               final Consumer<Throwable> error) {
        // Same contract as mapAndSubscribe without a mapping step: null arguments give a null
        // handle, and values and errors arrive on the main thread.
        if (n == null) {
            return null;
        }
        if (success == null) {
            return null;
        }
        if (error == null) {
            return null;
        }
        // unsubscribeOn runs the upstream's dispose logic on the IO scheduler instead of on the
        // thread calling dispose.
        Disposable disposable = n.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        try {
                            success.run(t);
                        } catch (Exception e) {
                            Logger.error(null, e);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Error handling matches mapAndSubscribe: the parsed error if available,
                        // otherwise the raw throwable, with both steps guarded.
                        Throwable te = null;
                        try {
                            te = ResultUtil.parseErrorResponseBody(throwable);
                        } catch (Exception e) {
                            Logger.error(null, e);
                        }
                        try {
                            error.run(te == null ? throwable : te);
                        } catch (Exception e) {
                            Logger.error(null, e);
                        }
                    }
                });
        return TaskHandle.wrap(disposable);
    }

    /**
     * 一个后台异步任务
     * @param cb {@link TaskCallback}
     * @param params 参数
     * @return {@link TaskHandle}
     * @param <Progress> 进度参数
     * @param <Result>  结果类型
     * @param <Parameter> 参数类型
     */
    public static <Parameter, Progress, Result> TaskHandle runBackground(
            final TaskCallback<Parameter, Progress, Result> cb, final Parameter[] params) {
        // A null callback returns null and nothing runs.
        if (cb == null) {
            return null;
        }
        Observable<TaskEvent<Progress, Result>> n = Observable.create(new ObservableOnSubscribe<TaskEvent<Progress, Result>>() {
            @Override
            public void subscribe(ObservableEmitter<TaskEvent<Progress, Result>> emitter) {
                try {
                    // Runs on the IO scheduler; the result is wrapped in a COMPLETE_TASK event
                    // with null progress.
                    Result r = cb.onBackground(new ProgressPublisher<Progress>() {}, params);
                    emitter.onNext(new TaskEvent<>(TaskType.COMPLETE_TASK, null, r));
                    emitter.onComplete();
                } catch (Exception e) {
                    // An exception from onBackground is logged and no event or completion follows,
                    // so onComplete is not called for that run.
                    Logger.error(null, e);
                }
            }
        });
        // The first subscribeOn fixes the source on IO; the later main-thread subscribeOn makes
        // doOnSubscribe, and thus onPre, run on the main thread before onBackground starts.
        Observable<TaskEvent<Progress, Result>> ob =
                n.subscribeOn(Schedulers.io()).doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        cb.onPre();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        // Called when the returned handle is disposed while the task is still
                        // running; it runs on the main thread because of the unsubscribeOn below.
                        cb.onCancel();
                    }
                })
                .unsubscribeOn(AndroidSchedulers.mainThread()).doOnNext(new io.reactivex.functions.Consumer<TaskEvent<Progress, Result>>() {
                    @Override
                    public void accept(TaskEvent<Progress, Result> te) {
                        // Dispatches by event type on the main thread; an exception thrown by
                        // onComplete here travels to the error consumer below and is logged.
                        if (te == null || te.getType() == null) {
                            return;
                        }
                        if (TaskType.PROGRESS_TASK == te.getType()) {
                            cb.onProgress(te.getProgress());
                        } else if (TaskType.COMPLETE_TASK == te.getType()) {
                            cb.onComplete(te.getResult());
                        }
                    }
                });
        // All work happens in the doOn hooks, so the value consumer is empty and the error
        // consumer only logs.
        Disposable disposable = ob.subscribe(new io.reactivex.functions.Consumer<TaskEvent<Progress, Result>>() {
            @Override
            public void accept(TaskEvent<Progress, Result> te) {
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error(null, throwable);
            }
        });
        return TaskHandle.wrap(disposable);
    }

    /** 在主线程执行一个操作 */
    public static TaskHandle runAction(final Action action) {
        if (action == null) {
            return null;
        }
        // empty completes at once; the action lives in doOnSubscribe, which subscribeOn schedules
        // onto the main thread, so it runs on a later main-looper pass rather than inside this
        // call, and disposing the handle first can skip it.
        Disposable disposable = Observable.empty()
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        try {
                            action.perform();
                        } catch (Exception e) {
                            Logger.error(null, e);
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        return TaskHandle.wrap(disposable);
    }
}
