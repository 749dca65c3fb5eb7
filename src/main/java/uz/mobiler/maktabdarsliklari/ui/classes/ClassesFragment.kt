/*
 * Lists the school classes and opens ClassFragment for the tapped one, passing its number under
 * "class", the key ClassFragment reads. An interstitial ad starts loading when the view is
 * created. For an even class number with a loaded ad, navigation waits until that ad is closed;
 * otherwise it happens at once.
 */
package uz.mobiler.maktabdarsliklari.ui.classes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.fragment_classes.view.*
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.adapters.classes.ClassesRecyclerAdapter
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.setLocale

class ClassesFragment : Fragment() {
    private lateinit var root: View
    private lateinit var mInterstitialAd: InterstitialAd
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_classes, container, false)
        // Preferences are initialised before setLocale runs, the same order ClassFragment uses.
        MySharedPreference.init(root.context)
        setLocale(root.context)
        mInterstitialAd = InterstitialAd(root.context)
        mInterstitialAd.adUnitId = getString(R.string.interstitial)
        // Loading starts when the view is created, and the click handler checks isLoaded later.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        root.rv_classes.adapter = ClassesRecyclerAdapter { classPosition ->
            val bundle = Bundle()
            bundle.putInt("class", classPosition)
            // Even-numbered classes show an interstitial before opening the class
            if (classPosition % 2 == 0) {
                // For class 8, a loaded ad is shown first, while an ad still loading lets
                // navigation proceed at once.
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                    // Navigation runs in onAdClosed, so the class opens only after the ad is
                    // dismissed. Each such tap sets a new listener, replacing the previous one.
                    mInterstitialAd.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            findNavController().navigate(R.id.classFragment, bundle)
                        }
                    }
                } else {
                    findNavController().navigate(R.id.classFragment, bundle)
                }
            } else {
                findNavController().navigate(R.id.classFragment, bundle)
            }
        }
        return root
    }
}
