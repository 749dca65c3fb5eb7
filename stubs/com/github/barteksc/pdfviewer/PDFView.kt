// Stand-in for AndroidPdfViewer's PDFView, a renderer whose native libraries do not load here: it
// draws nothing; load reads the file with PDFBox and hands its page count to onLoad.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import java.io.File
import org.apache.pdfbox.Loader

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var pageCount = 0
        private set

    fun fromFile(file: File) = Configurator(file)

    inner class Configurator(private val file: File) {
        private var onLoad: ((Int) -> Unit)? = null

        fun enableSwipe(enable: Boolean) = this

        fun swipeHorizontal(horizontal: Boolean) = this

        fun enableDoubletap(enable: Boolean) = this

        fun spacing(spacing: Int) = this

        fun onLoad(listener: (Int) -> Unit) = apply { onLoad = listener }

        fun load() {
            pageCount = Loader.loadPDF(file).use { it.numberOfPages }
            onLoad?.invoke(pageCount)
        }
    }
}
