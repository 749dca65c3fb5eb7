/*
 * Holds helpers that work on a passed Context: applying the locale, building the list of language
 * names, and checking connectivity.
 */
package uz.mobiler.maktabdarsliklari.utils

import android.content.Context
import android.net.ConnectivityManager
import java.util.Locale
import uz.mobiler.maktabdarsliklari.R

/** Applies the saved program language to the context's resources. */
fun setLocale(context: Context) {
    // The getter's "uz" default keeps this !! from failing.
    val locale = Locale(MySharedPreference.language!!)
    Locale.setDefault(locale)
    val configuration = context.resources.configuration
    configuration.locale = locale
    // Changes only this context's resources configuration; other contexts keep theirs.
    context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
}

/** The books' languages, indexed by MySharedPreference.languagePosition: 0 Uzbek, 1 Russian. */
fun initLanguageList(context: Context): List<String> = listOf(
    R.string.lang_uz, R.string.lang_ru, R.string.lang_kaa, R.string.lang_kk,
    R.string.lang_ky, R.string.lang_tg, R.string.lang_tk
).map { context.getString(it) }

/**
 * Returns false when there is no active network, because the null-safe call yields null and null
 * == true is false.
 */
fun verifyAvailableNetwork(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected == true
}
