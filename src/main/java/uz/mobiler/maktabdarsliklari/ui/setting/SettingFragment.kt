/*
 * A settings screen that loads a banner ad, toggles night mode and switches the interface language
 * between Russian and Uzbek. The dark-mode switch starts from the stored flag, and each change
 * both applies the matching AppCompat night mode and saves the flag. The language dialog saves the
 * chosen language code, reapplies the locale, relabels this screen, then starts MainActivity and
 * calls finishAffinity on the current activity. setLocale reads the stored language, so it must be
 * saved before setLocale runs.
 */
package uz.mobiler.maktabdarsliklari.ui.setting

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.rm.rmswitch.RMSwitch
import java.util.Locale
import kotlinx.android.synthetic.main.dialog_language.view.*
import kotlinx.android.synthetic.main.fragment_setting.view.*
import uz.mobiler.maktabdarsliklari.MainActivity
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference

class SettingFragment : Fragment() {
    private lateinit var root: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_setting, container, false)
        setLocale()
        val adRequest = AdRequest.Builder().build()
        root.adView.loadAd(adRequest)

        // The stored flag must already be non-null, or the !! throws when the screen opens.
        root.themeSwitch.isChecked = MySharedPreference.darkMode!!

        // The observer is added after the initial isChecked assignment, so it only acts on the
        // user's later toggles.
        root.themeSwitch.addSwitchObserver(object : RMSwitch.RMSwitchObserver {
            override fun onCheckStateChange(switch: RMSwitch, isChecked: Boolean) {
                if (isChecked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    MySharedPreference.darkMode = true
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    MySharedPreference.darkMode = false
                }
            }
        })

        // A new dialog and view are built on each tap, so no selection state carries over from a
        // cancelled dialog.
        root.tv_change_language.setOnClickListener {
            val dialog = AlertDialog.Builder(root.context).create()
            val dialogView = layoutInflater.inflate(R.layout.dialog_language, null, false)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setView(dialogView)
            dialogView.radio_group.check(MySharedPreference.spinnerPosition!!)
            // Nothing chosen yet: preselect Russian
            if (MySharedPreference.spinnerPosition!! == 0) dialogView.radio_group.check(R.id.radio_ru)

            dialogView.btn_ok.setOnClickListener {
                // If no radio button is checked, the language is left as it was, but the locale
                // refresh and restart below still run.
                when (dialogView.radio_group.checkedRadioButtonId) {
                    R.id.radio_ru -> {
                        MySharedPreference.language = "ru"
                    }
                    R.id.radio_uz -> {
                        MySharedPreference.language = "uz"
                    }
                }

                // setLocale runs before initUI, so that getString resolves the labels in the newly
                // saved language.
                setLocale()
                initUI()
                dialog.dismiss()
                // This stores the checked radio button's view id, not an index. That is why zero
                // means nothing saved and the dialog passes it straight to check() when it opens.
                MySharedPreference.spinnerPosition = dialogView.radio_group.checkedRadioButtonId
                
                // Restarting MainActivity and finishing the current activity stack lets screens
                // rebuild their texts under the new locale.
                startActivity(Intent(root.context, MainActivity::class.java))
                activity?.finishAffinity()
            }

            dialogView.btn_cancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }

        return root
    }

    fun initUI() {
        root.tv_setting.text = getString(R.string.setting_title)
        root.tv_darkTheme.text = getString(R.string.night_mode)
        root.tv_language.text = getString(R.string.program_language)
        root.tv_change_language.text = getString(R.string.uzbek_change_language)
    }

    fun setLocale() {
        // A code such as "ru" becomes Locale("ru"), and a null stored language throws here.
        val locale = Locale(MySharedPreference.language!!)
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
