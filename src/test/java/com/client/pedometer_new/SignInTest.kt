/*
 * Robolectric tests of sign-in and sign-out. The first test starts the app as its launcher does
 * and expects the SignIn screen with its button shown. The sign-in tests click that button, answer
 * the sign-in screen through JobTestSupport, then check the toast, the next started activity,
 * whether SignIn is finishing, and prefs.readLoginStatus(). The sign-out test signs in, clicks the
 * Settings sign-out card and checks that the login status, the last Google account and the
 * recording subscription are gone.
 */
package com.client.pedometer_new

import android.support.v7.widget.CardView
import com.client.pedometer_new.JobTestSupport.addGoogleAccount
import com.client.pedometer_new.JobTestSupport.answerSignInScreen
import com.client.pedometer_new.JobTestSupport.app
import com.client.pedometer_new.JobTestSupport.prefs
import com.client.pedometer_new.JobTestSupport.settle
import com.client.pedometer_new.JobTestSupport.signIn
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun theAppStartsOnTheSignInScreen() {
        // StartApp.launch takes the launcher from the manifest, so this cast throws
        // ClassCastException if the launcher is not SignIn.
        val launched = StartApp().launch() as SignIn
        assertEquals("Sign in", launched.signInButton.text.toString())
        assertTrue(launched.signInButton.isShown)
    }

    @Test
    fun signInWithAGoogleAccountOpensTheDashboardAndIsRemembered() {
        addGoogleAccount()
        val signIn = Robolectric.buildActivity(SignIn::class.java).setup().get()
        signIn.signInButton.performClick()
        // answerSignInScreen runs after the click, and its return value must equal the activity's
        // RC_SIGN_IN.
        assertEquals(signIn.RC_SIGN_IN, answerSignInScreen(signIn))

        assertEquals(MainActivity::class.java.name, shadowOf(signIn).nextStartedActivity.component!!.className)
        assertEquals("Login success", ShadowToast.getTextOfLatestToast())
        assertTrue(prefs.readLoginStatus())
        assertTrue(signIn.isFinishing)

        // A new SignIn, once the login status is stored, starts MainActivity and finishes without
        // any click.
        val nextLaunch = Robolectric.buildActivity(SignIn::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(nextLaunch).nextStartedActivity.component!!.className)
        assertTrue(nextLaunch.isFinishing)
    }

    @Test
    fun signInWithoutAnAccountIsCancelledAndStays() {
        val signIn = Robolectric.buildActivity(SignIn::class.java).setup().get()
        signIn.signInButton.performClick()
        // Unlike the test above, no Google account is added first, and the returned value is not
        // checked.
        answerSignInScreen(signIn)

        assertEquals("Login failed", ShadowToast.getTextOfLatestToast())
        // Null means this SignIn started no activity after the failed answer.
        assertNull(shadowOf(signIn).nextStartedActivity)
        assertFalse(signIn.isFinishing)
        assertFalse(prefs.readLoginStatus())
    }

    @Test
    fun signOutFromSettingsForgetsTheAccountAndStopsRecording() {
        signIn()
        val settings = Robolectric.buildActivity(Settings::class.java).setup().get()
        settings.findViewById<CardView>(R.id.sign_out).performClick()
        // The toast, prefs, account and log checks all come after settle().
        settle()

        assertEquals("Sign Out Success", ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.readLoginStatus())
        assertNull(GoogleSignIn.getLastSignedInAccount(app))
        // Passes only if some UNREGISTER log entry has exactly this message, so any change in its
        // wording fails the test.
        assertTrue(ShadowLog.getLogsForTag("UNREGISTER").any { it.msg == "Successfully unsubscribed for data type" })

        val nextLaunch = Robolectric.buildActivity(SignIn::class.java).setup().get()
        // After sign-out a new SignIn stays open, the reverse of the remembered case above.
        assertFalse(nextLaunch.isFinishing)
        assertTrue(nextLaunch.signInButton.isShown)
    }
}
