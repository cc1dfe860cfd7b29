package com.kc.camera.sweetheart

import android.os.Looper
import com.kc.camera.sweetheart.app.TXMyApplication
import com.kc.camera.sweetheart.ui.splash.SplashActivityZs
import com.kc.camera.sweetheart.ui.splash.TXAgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun startsFromManifestAndAsksForConsent() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TXMyApplication)
        // onCreate ran to the end in the main process: Koin is up with the app's modules.
        assertTrue(KoinContextHandler.getOrNull() != null)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivityZs::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(SplashActivityZs::class.java, launch).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is TXAgreementDialog && dialog.isShowing)
    }
}
