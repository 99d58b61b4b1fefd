package com.brinelio.hotelmobile.triproaming.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler, delivers it on the main thread and, when the caller is a
 * lifecycle provider (the app's activities and fragments), ends it with the caller's lifecycle.
 * One overload per caller type, so an activity or fragment (both a Context or Fragment and a
 * LifecycleProvider) picks the most specific one.
 */
public class RxHelper {

    public static <T> ObservableTransformer<T, T> observableIO2Main(Context context) {
        return context instanceof LifecycleProvider ? observableIO2Main((LifecycleProvider) context) : io2Main();
    }

    public static <T> ObservableTransformer<T, T> observableIO2Main(Fragment fragment) {
        return fragment instanceof LifecycleProvider ? observableIO2Main((LifecycleProvider) fragment) : io2Main();
    }

    public static <T> ObservableTransformer<T, T> observableIO2Main(RxFragmentActivity activity) {
        return observableIO2Main((LifecycleProvider) activity);
    }

    public static <T> ObservableTransformer<T, T> observableIO2Main(RxFragment fragment) {
        return observableIO2Main((LifecycleProvider) fragment);
    }

    public static <T> ObservableTransformer<T, T> observableIO2Main(final LifecycleProvider provider) {
        return upstream -> upstream.compose(RxHelper.<T>io2Main()).compose(provider.<T>bindToLifecycle());
    }

    private static <T> ObservableTransformer<T, T> io2Main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
