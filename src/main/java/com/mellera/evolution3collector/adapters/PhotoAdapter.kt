/*
 * Shows photo thumbnails in a RecyclerView and tracks one selected index in selectedPos, where -1
 * means none. A tap sets the selection and rebinds every row. Binding the selected row draws its
 * frame drawables and calls the listener's setPreview, and a long press also asks the listener to
 * show or hide image tools. add, deleteSelected and loadPhotos change the list in place by casting
 * it to MutableList, so the list passed in must be mutable. The secondary constructor has to be
 * used, since only it sets the lateinit fields.
 */
package com.mellera.evolution3collector.adapters

import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Photo
import java.io.File
import se.mellera.loggerandroid.error

class PhotoAdapter() : RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {
    /**
     * hasSelected also rejects an index at or past the list size, so an index left stale after the
     * list shrinks reads as no selection.
     */
    private var selectedPos = -1
    private var thumbnailSize = 64
    private lateinit var dataSet: List<Photo>
    private lateinit var listener: Listener
    private lateinit var context: FragmentActivity

    /**
     * The no-argument primary constructor leaves dataSet, listener and context unset, so reading
     * them on an instance built that way throws UninitializedPropertyAccessException.
     */
    constructor(dataSet: List<Photo>, photoListener: Listener, context: FragmentActivity, thumbnailSize : Int) : this() {
        this.dataSet = dataSet
        this.listener = photoListener
        this.context = context
        this.thumbnailSize = thumbnailSize
    }

    class ViewHolder(v: View) :RecyclerView.ViewHolder(v) {
        val imageView : ImageView = v.findViewById(R.id.imageView)
    }

    interface Listener {
        fun takeImage()

        fun showImageTools(show: Boolean, _view: View?)
        fun setPreview()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_camera_photo_item, parent, false)

        return ViewHolder(adapterLayout)
    }

    fun getSelected(): Photo? {
        return if(hasSelected()) {
            dataSet[selectedPos]

        } else null

    }

    fun getSelectedIndex(): Int {
        return selectedPos
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Views are recycled, so both drawables are cleared first; otherwise a holder that once
        // showed the selected frame would keep it when bound to another position.
        holder.imageView.background = null
        holder.imageView.foreground = null

        holder.imageView.setImageBitmap(dataSet[position].thumbnail)

        holder.imageView.setOnClickListener {
            // adapterPosition is read at click time instead of capturing position, so it follows
            // items that moved after the bind. notifyDataSetChanged then rebinds all rows, which
            // clears the old frame and draws the new one.
            selectedPos = holder.adapterPosition
            notifyDataSetChanged()
        }

        holder.imageView.setOnLongClickListener {
            selectedPos = holder.adapterPosition
            notifyDataSetChanged()
            // notifyDataSetChanged only schedules the rebind, but selectedPos is already updated,
            // so hasSelected reports the new selection. Returning true consumes the long press.
            listener.showImageTools(hasSelected(), null)

            true
        }


        // setPreview fires during binding, so it runs each time the selected row is bound, for
        // example after every notifyDataSetChanged while that row is on screen.
        if(selectedPos == position){
            holder.imageView.background = ContextCompat.getDrawable(context, R.drawable.current_frame_background)
            holder.imageView.foreground = ContextCompat.getDrawable(context, R.drawable.current_frame_foreground)
            listener.setPreview()
        }

    }

    fun add(photo: Photo?) {
        if(photo != null) {
            (dataSet as MutableList).add(photo)
            // Only the first photo added to an empty list is selected automatically; later
            // additions keep the current selection.
            if (dataSet.size == 1) {
                selectedPos = 0
            }
            notifyDataSetChanged()
        }

    }

    /**
     * Returns the deleted path only when a photo is selected and File.delete succeeds; in any
     * other case it returns null and leaves the list and selection unchanged. After a removal no
     * row is selected.
     */
    fun deleteSelected(): String? {

        try {
            if (hasSelected()) {
                val path = dataSet[selectedPos].path
                val file = File(path)
                if (file.delete()) {
                    (dataSet as MutableList).removeAt(selectedPos)
                    selectedPos = -1
                    notifyDataSetChanged()
                    listener.showImageTools(hasSelected(), null)
                    return path
                }
            }
        } catch (e: Exception) {
            e.error()
            return null
        }
        return null
    }

    fun hasSelected(): Boolean {
        return selectedPos >= 0 && dataSet.size > 0 && selectedPos < dataSet.size
    }

    fun reachedEdges(recyclerView : RecyclerView): Pair<Boolean, Boolean> {
        val layoutManager = recyclerView.layoutManager

        return if (layoutManager is LinearLayoutManager && this.itemCount > 0) {
            val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

            // Returns (at start, at end). With 10 items and items 3 to 5 fully visible: 3 <= 0 is
            // false and 5+1 >= 10 is false, giving (false, false). An empty list with a
            // LinearLayoutManager gives (true, true), and any other layout manager gives (false,
            // false).
            val firstComplete = firstVisibleItem <= 0
            val lastComplete = lastVisibleItem + 1 >= this.itemCount

            Pair(firstComplete, lastComplete)

        } else if (layoutManager is LinearLayoutManager) {
            Pair(true, true)

        } else {
            Pair(false, false)
        }
    }

    fun scrollNext(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager

        if (layoutManager is LinearLayoutManager && this.itemCount > 0) {
            // Aligns the item after the first fully visible one with the start edge, at offset 0.
            layoutManager.scrollToPositionWithOffset(layoutManager.findFirstCompletelyVisibleItemPosition() + 1    , 0)
        }

    }

    fun scrollPrev(recyclerView : RecyclerView) {
        val layoutManager = recyclerView.layoutManager

        if (layoutManager is LinearLayoutManager && this.itemCount > 0) {
            layoutManager.scrollToPositionWithOffset(layoutManager.findFirstCompletelyVisibleItemPosition() - 1, 0)
        }
    }

    fun loadPhotos(view: View, paths: Array<String>, thumbnailSize: Int) {
        try {
            // Adds only files from the temp01 pictures folder whose absolute path is listed in
            // paths and not already in dataSet. Thumbnails are built from the view's current width
            // and height.
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/temp01")?.listFiles()
                ?.forEach {
                    if (paths.contains(it.absolutePath)) {
                        if (dataSet.none { item -> item.path == it.absolutePath })
                            (dataSet as MutableList).add(
                                Photo.newPhoto(
                                    it.absolutePath,
                                    view.width,
                                    view.height,
                                    thumbnailSize,
                                    thumbnailSize
                                )
                            )
                    }
                }
        } catch (e : Exception) {
            e.error()
        }

    }

    fun savePhotoDrawings() {
        // Only photos with a non-null drawingLayer are saved.
        dataSet.forEach { photo ->
            photo.drawingLayer?.let {
                photo.saveDrawing()
            }
        }

    }


    fun setPosition(position : Int) {
        // There is no range check here; hasSelected treats an out-of-range value as no selection.
        selectedPos = position
        notifyDataSetChanged()
    }

    fun setToLast() {
        // On an empty list the selection is left as it is.
        if(dataSet.size > 0) {
            setPosition(dataSet.size-1)
        }
    }
}
