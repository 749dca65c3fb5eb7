/*
 * Checks that night mode set with the switch survives a restart and can be turned off again. Also
 * checks that the language dialog restarts the activity in the chosen language on OK, while Cancel
 * keeps the current language.
 */
package uz.mobiler.maktabdarsliklari

import android.content.res.Configuration
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import com.rm.rmswitch.RMSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {
    /**
     * The infix and binds tighter than ==, so the mask is applied before the comparison.
     */
    private fun isNight() =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @Test
    fun nightModeStaysAfterARestart() {
        start()
        tab(4).view<RMSwitch>(R.id.themeSwitch).performClick()
        idle()
        // The click changes the process-wide default mode at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        close()
        // Resetting the process-wide default means night after the restart can only come from the
        // saved preference that MainActivity.onCreate reads.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        start()
        assertTrue(isNight())
        val switch = tab(4).view<RMSwitch>(R.id.themeSwitch)
        assertTrue(switch.isChecked)
        switch.performClick()
        idle()
        start()
        assertEquals(false, isNight())
    }

    private fun chooseLanguage(radio: Int, button: Int) {
        tab(4).view<View>(R.id.tv_change_language).performClick()
        idle()
        // The latest dialog is the one the click just opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(radio).performClick()
        dialog.findViewById<View>(button).performClick()
        idle()
    }

    @Test
    fun theLanguageDialogRestartsTheAppInTheChosenLanguage() {
        start()
        chooseLanguage(R.id.radio_ru, R.id.btn_ok)
        // OK starts a fresh MainActivity and finishes the current one.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        start()
        assertEquals("Настройки", tab(4).text(R.id.tv_setting))
        // The Russian class word "класс" also appears on the subjects tab's filter.
        assertEquals("1 - класс", tab(1).text(R.id.tv_filter_class))

        chooseLanguage(R.id.radio_uz, R.id.btn_cancel)
        start()
        // Cancel leaves the saved Russian language in place.
        assertEquals("Настройки", tab(4).text(R.id.tv_setting))

        chooseLanguage(R.id.radio_uz, R.id.btn_ok)
        start()
        assertEquals("Sozlamalar", tab(4).text(R.id.tv_setting))
    }
}
