/*
 * Drives the book page against a local HTTP server that serves a three-page PDF built in memory.
 * It covers liking and unliking across restarts, sharing before and after a download, opening a
 * downloaded file in the reader, and the messages shown when the file or the network is missing or
 * the download fails. The server starts before each test and stops after it, and waitFor pumps the
 * main looper while background work finishes.
 */
package uz.mobiler.maktabdarsliklari

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.barteksc.pdfviewer.PDFView
import com.like.LikeButton
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import uz.mobiler.maktabdarsliklari.database.MyDatabase
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.ui.data.DataFragment
import uz.mobiler.maktabdarsliklari.ui.data.ReadBookFragment

class BookPageTest : AppTest() {
    /**
     * PDFBox writes three blank pages into bytes, once per test instance; the reader test expects
     * that page count.
     */
    private val pdf = ByteArrayOutputStream().also { out ->
        PDDocument().use { document -> repeat(3) { document.addPage(PDPage()) }; document.save(out) }
    }.toByteArray()
    /**
     * Port 0 lets the system pick a free port, and the url below reads the bound port back, so
     * tests never depend on a fixed port.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val url = "http://localhost:${server.address.port}/algebra7.pdf"
    private val book = Subject("Algebra 7", "A. Valiyev", "2017", url)

    @Before
    fun serve() {
        // Only this path is served. Any other path, as in aFailedDownloadLeavesNoFile, gets the
        // server's 404 response.
        server.createContext("/algebra7.pdf") { exchange ->
            exchange.sendResponseHeaders(200, pdf.size.toLong())
            exchange.responseBody.use { it.write(pdf) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * The expected download location: the app's external downloads directory, with the book title
     * plus ".pdf" as the file name.
     */
    private fun download() = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Algebra 7.pdf")

    private fun Fragment.tap(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /**
     * Flattens the view tree depth-first, with each view listed before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Lets the main thread run until the download ends. */
    private fun waitFor(done: () -> Boolean) {
        // On timeout the loop simply ends, and the assertions that follow report the failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // Idling the main looper runs the callbacks that background work has posted back to
            // the UI thread.
            idle()
        }
    }

    /**
     * Returns null while no snackbar is shown; the failure test's waitFor relies on this.
     */
    private fun snackbar() =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun showsTheBookAndKeepsItsLike() {
        start()
        val page = openBook(book, 7)
        // "O'zbek" comes from the default language position 0, and "7 - sinf" from the class
        // passed to openBook.
        assertEquals(
            listOf("Algebra 7", "A. Valiyev", "2017", "O'zbek", "7 - sinf"),
            listOf(R.id.tv_subject_name, R.id.tv_subject_author, R.id.tv_subject_desc, R.id.tv_name, R.id.tv_class)
                .map { page.text(it) }
        )
        assertFalse(page.view<LikeButton>(R.id.like_btn).isLiked)
        page.tap(R.id.like_btn)
        // Liking stores one row in the database; the restart that follows checks that the page
        // reads it back as liked.
        assertEquals(1, MyDatabase(activity).getAllSubjects().size)

        start()
        assertTrue(openBook(book, 7).view<LikeButton>(R.id.like_btn).isLiked)
        screen.tap(R.id.like_btn)
        assertEquals(0, MyDatabase(activity).getAllSubjects().size)
        start()
        assertFalse(openBook(book, 7).view<LikeButton>(R.id.like_btn).isLiked)
    }

    @Test
    fun downloadsThenSharesTheFile() {
        start()
        val page = openBook(book, 7)
        page.tap(R.id.linear_share)
        // Before any download, the share intent carries only the book url as text.
        assertEquals(url, shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))

        page.tap(R.id.linear_download)
        val button = page.view<View>(R.id.linear_download)
        // The button turns disabled once the download has finished, so it signals when to stop
        // waiting.
        waitFor { !button.isEnabled }
        assertFalse(button.isEnabled)
        assertArrayEquals(pdf, download().readBytes())
        assertEquals(
            R.drawable.ic_baseline_cloud_download_24,
            shadowOf(page.view<ImageView>(R.id.iv_download).drawable).createdFromResId
        )

        page.tap(R.id.linear_share)
        // After the download, share starts a chooser whose wrapped intent streams the file's uri.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Uri.fromFile(download()), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun opensTheDownloadedBookInTheReader() {
        start()
        // Writing the file directly skips the download, so only opening the book is tested.
        download().writeBytes(pdf)
        openBook(book, 7).tap(R.id.linear_open)
        val reader = screen as ReadBookFragment
        assertEquals("Algebra 7", reader.text(R.id.title))
        assertEquals(3, reader.view<PDFView>(R.id.pdfView).pageCount)
        reader.tap(R.id.iv_back)
        assertTrue(screen is DataFragment)
    }

    @Test
    fun withoutTheFileOrANetworkItSaysWhatToDo() {
        start()
        val page = openBook(book, 7)
        page.tap(R.id.linear_open)
        // Without the file, opening shows a prompt, found here by its class name.
        assertTrue(views(activity.window.decorView).any { it.javaClass.simpleName == "PromptView" })

        // With no active network, the download shows check_network and leaves no file.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        page.tap(R.id.linear_download)
        assertEquals(activity.getString(R.string.check_network), snackbar())
        assertFalse(download().exists())
    }

    @Test
    fun aFailedDownloadLeavesNoFile() {
        start()
        val page = openBook(Subject("Algebra 7", "A. Valiyev", "2017", url.replace("algebra7", "missing")), 7)
        page.tap(R.id.linear_download)
        waitFor { snackbar() != null }
        // This error text is a literal, not a resource. The button is still enabled afterwards,
        // and no partial file remains.
        assertEquals("Internet ulanishida xatolik !", snackbar())
        assertTrue(page.view<View>(R.id.linear_download).isEnabled)
        assertFalse(download().exists())
    }
}
