// Stand-in for the RxPermissions library (not served): the headless fragment that RxPermissions
// adds to ask for permissions and to receive Android's answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * Hands each request its own code from 0x4200 to 0x42ff, wrapping round, and answers it with one
 * AsyncSubject that gives true only when every permission is granted. RxPermissions itself uses
 * one fixed request code and a PublishSubject for each permission.
 */
public class RxPermissionsFragment extends Fragment {
    // Request codes must fit in 16 bits for a fragment's requestPermissions.
    private static final int FIRST_REQUEST_CODE = 0x4200;
    private static final int LAST_REQUEST_CODE = 0x42ff;

    private final SparseArray<AsyncSubject<Boolean>> mPending = new SparseArray<>();
    private int mNextRequestCode = FIRST_REQUEST_CODE;
    private boolean mLogging;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void setLogging(boolean logging) {
        mLogging = logging;
    }

    @SuppressWarnings("deprecation")
    Observable<Boolean> request(String[] permissions) {
        int requestCode = mNextRequestCode;
        mNextRequestCode = mNextRequestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : mNextRequestCode + 1;
        AsyncSubject<Boolean> subject = AsyncSubject.create();
        mPending.put(requestCode, subject);
        if (mLogging) {
            Log.d(RxPermissions.TAG, "requestPermissions " + requestCode);
        }
        // An AsyncSubject keeps the answer, so it reaches the subscriber whenever it comes.
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AsyncSubject<Boolean> subject = mPending.get(requestCode);
        if (subject == null) {
            return;
        }
        mPending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (mLogging) {
            Log.d(RxPermissions.TAG, "onRequestPermissionsResult " + requestCode + " granted " + granted);
        }
        subject.onNext(granted);
        subject.onComplete();
    }
}
