/*
 * Shows one textbook passed in through the fragment arguments and lets the user download its PDF
 * into the app's external Downloads folder, open it in the reader screen, share it, and mark it as
 * liked in the local database. onCreateView fills the labels and wires every click handler.
 * Whether the book counts as downloaded is worked out again on each click by checkBook, which
 * scans the folder for "<title>.pdf". startDownload writes that file on an IO coroutine and then
 * disables the download button. root and subject are set in onCreateView, before any click can
 * reach startDownload.
 */
package uz.mobiler.maktabdarsliklari.ui.data

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.like.LikeButton
import com.like.OnLikeListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.database.MyDatabase
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.models.SubjectData
import uz.mobiler.maktabdarsliklari.network.ApiClient
import uz.mobiler.maktabdarsliklari.network.ApiService
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.initLanguageList
import uz.mobiler.maktabdarsliklari.utils.setLocale
import uz.mobiler.maktabdarsliklari.utils.verifyAvailableNetwork

class DataFragment : Fragment() {
    /**
     * Holds the latest download coroutine; each new download overwrites it.
     */
    private var job: Job? = null
    /**
     * Loaded once per view creation and shown, if ready, before the reader opens.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var root: View
    private lateinit var subject: Subject
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_data, container, false)
        // Preferences must be initialised before setLocale and the languagePosition read below use
        // them.
        MySharedPreference.init(root.context)
        setLocale(root.context)

        mInterstitialAd = InterstitialAd(root.context)
        mInterstitialAd.adUnitId = getString(R.string.interstitial)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        val dbHandler = MyDatabase(root.context)
        val policy = StrictMode.VmPolicy.Builder().build()
        StrictMode.setVmPolicy(policy)
        // The "subject" argument is required; if it is missing, this cast throws.
        subject = arguments?.getSerializable("subject") as Subject
        val pos = arguments?.getInt("classPosition")
        val languageFromDb = arguments?.getString("language")
        // The "language" argument must be present. An empty string falls back to the language
        // list, indexed by the stored position.
        if (languageFromDb!!.isNotEmpty()) {
            root.findViewById<TextView>(R.id.tv_name).text = languageFromDb
        } else {
            val list = initLanguageList(root.context)
            root.findViewById<TextView>(R.id.tv_name).text =
                list[MySharedPreference.languagePosition!!]
        }
        root.findViewById<TextView>(R.id.tv_subject_name).text = subject.title
        root.findViewById<TextView>(R.id.tv_subject_author).text = subject.author
        root.findViewById<TextView>(R.id.tv_subject_desc).text = subject.year
        root.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            findNavController().popBackStack()
        }
        // getInt returns 0 when "classPosition" is absent, so the label then reads "0 - " followed
        // by the class word.
        root.findViewById<TextView>(R.id.tv_class).text =
            pos.toString() + " - ${root.context.getString(R.string.word_class)}"

        // Can be null when external storage is unavailable; the value is passed on unchanged to
        // checkBook and startDownload.
        val downloadFolder = root.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        root.findViewById<LinearLayout>(R.id.linear_download).setOnClickListener {
            if (verifyAvailableNetwork(root.context)) {
                startDownload(downloadFolder, subject.title!!)
            } else {
                Snackbar.make(root, getString(R.string.check_network), Snackbar.LENGTH_LONG)
                    .setAction("Setting") {
                        startActivity(Intent(Settings.ACTION_SETTINGS))
                    }.show()
            }
        }

        // A book already on disk shows the downloaded icon, and its download button is disabled so
        // it cannot be fetched twice.
        if (checkBook(downloadFolder, subject.title) > -1) {
            root.findViewById<ImageView>(R.id.iv_download)
                .setImageResource(R.drawable.ic_baseline_cloud_download_24)
            root.findViewById<LinearLayout>(R.id.linear_download).isEnabled = false
        }

        root.findViewById<LinearLayout>(R.id.linear_open).setOnClickListener {
            if (checkBook(downloadFolder, subject.title) > -1) {
                val bundle = Bundle()
                bundle.putString("bookUri", subject.title + ".pdf")
                // When an ad is ready, navigation waits for onAdClosed. When none is loaded, the
                // reader opens at once.
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                    mInterstitialAd.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            // The reader gets only the file name, not the full path, so it must
                            // look in the same Downloads folder.
                            findNavController().navigate(R.id.readBookFragment, bundle)

                        }
                    }
                } else {
                    findNavController().navigate(R.id.readBookFragment, bundle)
                }
            } else {
                // With no file yet, a tap-target prompt points at the download button. Pressing
                // its focal area runs the same network check and download as the button.
                MaterialTapTargetPrompt.Builder(requireActivity())
                    .setTarget(R.id.linear_download)
                    .setPrimaryText(getString(R.string.target_title))
                    .setBackgroundColour(
                        ContextCompat.getColor(
                            root.context,
                            R.color.main_color
                        )
                    )
                    .setSecondaryText(getString(R.string.target_desc))
                    .setPromptStateChangeListener { prompt, state ->
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                            if (verifyAvailableNetwork(root.context)) {
                                startDownload(downloadFolder, subject.title!!)
                            } else {
                                Snackbar.make(
                                    root,
                                    getString(R.string.check_network),
                                    Snackbar.LENGTH_LONG
                                )
                                    .setAction("Setting") {
                                        startActivity(Intent(Settings.ACTION_SETTINGS))
                                    }.show()
                            }
                        }
                    }
                    .show()
            }

        }

        root.findViewById<LinearLayout>(R.id.linear_share).setOnClickListener {
            if (checkBook(downloadFolder, subject.title) > -1) {
                // Builds the same "<title>.pdf" path that startDownload writes and checkBook looks
                // for.
                val path = "$downloadFolder/${subject.title}.pdf"
                val uri = Uri.fromFile(File(path))
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "application/pdf"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "\n\n\uD83D\uDC47Download\uD83D\uDC47\n" +
                            "https://play.google.com/store/apps/details?id=uz.mobiler.maktabdarsliklari"
                )
                root.context.startActivity(Intent.createChooser(intent, "Share"))
            } else {
                // Without a local copy, only the subject's URL is shared as plain text.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "School Textbooks")
                shareIntent.putExtra(Intent.EXTRA_TEXT, subject.url)
                startActivity(shareIntent)
            }
        }

        // This record is the key for likes: the shown language, the class number and the subject
        // as JSON. isLike, addSubject and deleteSubject all receive this same object.
        val subjectData = SubjectData()
        subjectData.language = root.findViewById<TextView>(R.id.tv_name).text.toString()
        subjectData.classPosition = pos.toString()
        subjectData.subject = Gson().toJson(subject)


        root.findViewById<LikeButton>(R.id.like_btn).isLiked = dbHandler.isLike(subjectData)
        root.findViewById<LikeButton>(R.id.like_btn).setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton?) {
                dbHandler.addSubject(subjectData)
            }

            override fun unLiked(likeButton: LikeButton?) {
                dbHandler.deleteSubject(subjectData)
            }
        })
        return root
    }

    /**
     * Requires root and subject to be set already, which onCreateView does before any click
     * handler can call this.
     */
    fun startDownload(downloadFolder: File?, title: String) {
        val apiService = ApiClient.retrofit.create(ApiService::class.java)
        // The non-cancelable dialog blocks the screen until the success or failure branch
        // dismisses it.
        val progressDialog = ProgressDialog(root.context)
        progressDialog.setMessage(getString(R.string.downloading))
        progressDialog.setCancelable(false)
        progressDialog.show()

        job = lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Fails with a NullPointerException if the subject has no URL; the outer catch
                // handles it like a network error.
                val responseBody = apiService.downloadBook(subject.url!!)
                val file = File(downloadFolder, "$title.pdf")
                // Reads the whole response into memory before writing, so the file is only created
                // once the transfer has finished.
                val bytes = responseBody.bytes()
                val fileOutputStream = FileOutputStream(file)
                try {
                    // use closes the stream even when write or flush throws.
                    fileOutputStream.use {
                        fileOutputStream.write(bytes)
                        fileOutputStream.flush()
                    }
                } catch (e: IOException) {
                    // A partly written book is removed, so checkBook does not take it for a
                    // downloaded one.
                    file.delete()
                    throw e
                }

                // View and dialog changes are switched to the main thread once the file is
                // complete.
                withContext(Dispatchers.Main) {
                    progressDialog.dismiss()
                    root.findViewById<ImageView>(R.id.iv_download)
                        .setImageResource(R.drawable.ic_baseline_cloud_download_24)
                    root.findViewById<LinearLayout>(R.id.linear_download).isEnabled = false
                }
            } catch (e: Exception) {
                progressDialog.dismiss()
                Snackbar.make(root, "Internet ulanishida xatolik !", Snackbar.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Returns the index of the file named "<title>.pdf" in the folder listing, or -1 if there is
     * none. Callers only compare the result with -1.
     */
    fun checkBook(path: File?, title: String?): Int {
        var result = -1
        // listFiles gives null for a null or unreadable folder; the !! below then throws, so a
        // listable folder is a precondition.
        val files = path?.listFiles()
        // The loop does not stop at the first match, so the last match wins. For example, with a
        // listing [a.pdf, Math.pdf] and title "Math", the loop returns 1.
        for (i in files!!.indices) {
            if (files[i].name == "$title.pdf") {
                result = i
            }
        }
        return result

    }
}
