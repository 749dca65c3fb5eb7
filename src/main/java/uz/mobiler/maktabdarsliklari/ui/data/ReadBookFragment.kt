/*
 * Shows the PDF named by the "bookUri" argument from the app's external Downloads folder, with
 * vertical swiping and double-tap zoom. It titles the screen with that name cut at its first dot,
 * and the back icon pops the navigation back stack.
 */
package uz.mobiler.maktabdarsliklari.ui.data

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.github.barteksc.pdfviewer.PDFView
import java.io.File
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.setLocale

class ReadBookFragment : Fragment() {
    private lateinit var root : View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_read_book, container, false)
        MySharedPreference.init(root.context)
        setLocale(root.context)

        // The argument is required; if it is absent, !! throws before any view is filled.
        val bookUri = arguments?.getString("bookUri")!!

        val file = File(
            root.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            bookUri
        )
        root.findViewById<PDFView>(R.id.pdfView)
            .fromFile(file)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .spacing(10)
            .onLoad {

            }
            .load()

        // Only the text before the first dot becomes the title, e.g. "Algebra.7.pdf" gives
        // "Algebra"; a name with no dot is used whole.
        val bookData = bookUri.split(".")

        root.findViewById<TextView>(R.id.title).text = bookData[0]

        root.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            findNavController().popBackStack()
        }

        return root
    }
}
