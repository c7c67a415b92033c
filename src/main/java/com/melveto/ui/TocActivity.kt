/*
 * Shows the table of contents of whichever book the shared BookPlayer instance holds, a PDF or an
 * EPUB, and jumps to the entry the user picks. onCreate reads both players from BookPlayer, copies
 * a non-empty contents list into toc and binds it to the list through TocAdapter. A row tap goes
 * through onItemClick: for a PDF it moves the page, and for an EPUB it loads the entry and opens
 * Epub30ViewerActivity. Either way the screen then closes, and a PDF takes precedence when both
 * are set.
 */
package com.melveto.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityTocBinding
import com.melveto.bookplayer.databinding.TocItemBinding
import com.melveto.epubreader.EpubDocument
import com.melveto.epubreader.EpubTocItem
import com.melveto.pdfreader.PdfPlayer
import com.melveto.pdfreader.PdfTocItem
import com.melveto.sunny.TocItem

public class TocActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    private inner class TocAdapter(
        context: Context,
        resource: Int,
        objects: java.util.ArrayList<TocItem>
    ) : ArrayAdapter<TocItem>(context, resource, objects) {
        /**
         * Set once in init from the context's layout inflater service, and used only when there is
         * no recycled row to bind.
         */
        private val inflater: LayoutInflater

        public override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var rowBinding: com.melveto.bookplayer.databinding.TocItemBinding
            var row: View

            // A recycled row is rebound rather than inflated again, so scrolling does not create a
            // new view per position.
            if (convertView == null) {
                rowBinding = TocItemBinding.inflate(inflater!!, parent, false)
                row = rowBinding.root
            } else {
                rowBinding = TocItemBinding.bind(convertView)
                row = convertView!!
            }
            val text: TextView = rowBinding.text
            // Reads the outer toc rather than the adapter's own list; both are the same list
            // passed in onCreate, so positions line up.
            val item: TocItem = toc!!.get(position)
            // indent the label by two spaces per depth level
            var ns = ""
            var i: Int = 0
            while (i < item.depth) {
                ns = ns + "  "
                i++
            }
            // For example, depth 2 and label "Intro" give four leading spaces before "Intro".
            text.setText(ns + item.label)

            return row
        }

        init {
            this.inflater = context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    override fun onItemClick(arg0: AdapterView<*>?, view: View, pos: Int, id: Long) {
        val ti: TocItem? = this.adapter!!.getItem(pos)
        // The PDF branch is checked first, so if both players are set the EPUB branch never runs.
        if (pdfPlayer != null) {
            pdfPlayer!!.movePage(ti!!.page)
            finish()
        } else if (epubDocument != null) {
            // The entry's content string is split into a content name and a possibly null link,
            // which loadId takes before the viewer is started.
            val contentName: String = EpubDocument.findContentName(ti!!.content)
            val link: String? = EpubDocument.findLink(ti.content)
            epubDocument!!.loadId(contentName, link)
            val intent: Intent = Intent(this, Epub30ViewerActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private var binding: ActivityTocBinding? = null

    private var pdfPlayer: PdfPlayer? = null
    private var epubDocument: EpubDocument? = null

    /**
     * Stays null when the source list is null or empty, which hides the list in onCreate.
     */
    private var toc: ArrayList<TocItem>? = null
    private var adapter: TocAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTocBinding.inflate(getLayoutInflater())
        setContentView(binding!!.getRoot())

        pdfPlayer = BookPlayer.instance.pdfPlayer
        epubDocument = BookPlayer.instance.epubDocument
        // Returning here means no listeners or adapter are set up when no book is open.
        if (pdfPlayer == null && epubDocument == null) {
            finish()
            return
        }

        binding!!.tocMenu.backBtn.setOnClickListener({ v: View? -> finish() })
        // These views are nullable in the binding, so they exist only in some layout variants;
        // tapping any of them closes the screen.
        if (binding!!.top != null) {
            binding!!.top!!.setOnClickListener({ v: View? -> finish() })
        }
        if (binding!!.bottom != null) {
            binding!!.bottom!!.setOnClickListener({ v: View? -> finish() })
        }
        if (binding!!.left != null) {
            binding!!.left!!.setOnClickListener({ v: View? -> finish() })
        }
        if (binding!!.right != null) {
            binding!!.right!!.setOnClickListener({ v: View? -> finish() })
        }

        if (pdfPlayer != null) {
            val pdfTocs: MutableList<PdfTocItem>? = pdfPlayer!!.tocList
            if (pdfTocs != null && !pdfTocs.isEmpty()) {
                this.toc = java.util.ArrayList<TocItem>()
                toc!!.addAll(pdfTocs)
            }
        } else {
            if (epubDocument != null) {
                val epubTocs: MutableList<EpubTocItem>? = epubDocument!!.toc
                if (epubTocs != null && !epubTocs.isEmpty()) {
                    this.toc = java.util.ArrayList<TocItem>()
                    toc!!.addAll(epubTocs)
                }
            }
        }

        // With no entries the list is made INVISIBLE, which keeps its space in the layout, and no
        // click listener is attached.
        if (toc != null && !toc!!.isEmpty()) {
            adapter = TocAdapter(this, R.layout.toc_item, toc!!)
            binding!!.tocList.setAdapter(adapter)
            binding!!.tocList.setOnItemClickListener(this)
        } else {
            binding!!.tocList.setVisibility(View.INVISIBLE)
        }
    }
}
