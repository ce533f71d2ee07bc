package com.renlarix.videoplayer.controller

import android.view.View
import com.renlarix.sdk.StabilityHelper
import kotlin.jvm.internal.Lambda

/**
 * Callable with no arguments that applies the stored fullscreen flag to the controller.
 */
internal class ExternalFullscreenLambda(private val controller: FullscreenControllerImpl, 
                            private val fullscreen: Boolean) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        try {
            // Stops once the player is destroyed, so nothing is changed or posted.
            if (controller.videoPlayer.isDestroyed) return
            controller.changeFullscreenState(fullscreen)
            val webView = controller.webView
            if (webView != null) {
                // Show the web view fully transparent before the delayed step runs
                webView.alpha = 0f
                webView.visibility = View.VISIBLE
            }
            // Runs even without a web view; the follow-up step gets this lambda, 300 ms later.
            controller.videoPlayer.playerHandler.postDelayed(HideWebViewRunnable(this), 300)
        } catch (t: Throwable) {
            // Failures are logged against the controller, not thrown to the caller.
            StabilityHelper.logException(controller, t)
        }
    }
}
