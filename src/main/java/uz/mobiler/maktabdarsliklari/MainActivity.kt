/*
 * Binds the preferences before reading the saved night mode, and sets that mode before
 * super.onCreate, so the first layout already uses the chosen theme.
 */
package uz.mobiler.maktabdarsliklari

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        MySharedPreference.init(this)
        AppCompatDelegate.setDefaultNightMode(
            if (MySharedPreference.darkMode!!) AppCompatDelegate.MODE_NIGHT_YES
            else AppCompatDelegate.MODE_NIGHT_NO
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
