/*
 * Turns a shake view's direction callbacks into an RxJava Observable of Direction. Each
 * subscription creates a ShakeListener that serves as the observer's Disposable and as the view's
 * listener for the given mode. Disposing runs onDispose on the main thread, which unregisters that
 * listener.
 */
package net.dalmefen.view.cuskeyboard

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import net.dalmefen.utils.LogUtil

class FloatShakerViewObservable(val view: OnShakeView, val mode: DirectionMode) : Observable<Direction>() {
    override fun subscribeActual(observer: Observer<in Direction>) {
        val listener = ShakeListener(view, mode, observer)
        // The Disposable is handed over before registering, so the observer can cancel before any
        // direction arrives.
        observer.onSubscribe(listener)
        view.setOnShakeListener(mode, listener)
    }

    class ShakeListener(var rockerView: OnShakeView, val mode: DirectionMode, var observer: Observer<in Direction>) : MainThreadDisposable(), OnShakeListener {
        override fun onFinish() {
        }
        private val TAG = "ShakerViewObservable"
        override fun onStart() {

        }

        override fun onDispose() {
            rockerView.setOnShakeListener(mode, null)
        }

        override fun direction(direction: Direction?) {
            LogUtil.i(TAG, "direction:" + direction?.name)
            // Directions that arrive after disposal, and null directions, are dropped.
            if (!isDisposed && direction != null) {
                observer.onNext(direction)
            }
        }
    }
}
