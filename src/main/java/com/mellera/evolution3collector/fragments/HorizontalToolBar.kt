/*
 * Shows a horizontal list of tool entries with left and right arrow buttons that scroll it and
 * change their tint depending on the list position. onCreateView fills a TaskAdapter with one
 * DynamicFunctionInformation and one DynamicFunctionDeviation, lays the list out horizontally, and
 * hooks up the arrow clicks and a scroll listener. Each of these paths ends in applyReachEdges,
 * which takes the adapter's reachedEdges pair for the list and tints or untints each arrow. The
 * views are lateinit, so applyReachEdges must not run before onCreateView has bound them.
 */
package com.mellera.evolution3collector.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.TaskAdapter
import com.mellera.evolution3collector.classes.DynamicFunctionDeviation
import com.mellera.evolution3collector.classes.DynamicFunctionInformation
import com.mellera.evolution3collector.classes.DynamicFunctions

/**
 * Horizontally scrollable tool bar with scroll buttons on both sides.
 */
class HorizontalToolBar : Fragment() {
    private lateinit var toolBarScrollLeft: AppCompatImageView
    private lateinit var toolBarScrollRight: AppCompatImageView
    private lateinit var bottomToolBarList: RecyclerView

    /**
     * Set in onAttach when the hosting context implements View.OnClickListener; otherwise it stays
     * null.
     */
    var onClickListener: View.OnClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is View.OnClickListener) {
            onClickListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_horizontal_tool_bar, container, false)
        toolBarScrollLeft = view.findViewById(R.id.tool_bar_scroll_left)
        toolBarScrollRight = view.findViewById(R.id.tool_bar_scroll_right)
        bottomToolBarList = view.findViewById(R.id.bottom_tool_bar_list)

        val functionList = ArrayList<DynamicFunctions>()
        functionList.add(DynamicFunctionInformation())
        functionList.add(DynamicFunctionDeviation())

        val taskAdapter = TaskAdapter(functionList, requireContext(), this)
        bottomToolBarList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        bottomToolBarList.adapter = taskAdapter

        // Sets the initial arrow tint from the freshly bound list before any scroll has happened.
        applyReachEdges(taskAdapter.reachedEdges(bottomToolBarList))

        toolBarScrollLeft.setOnClickListener {
            taskAdapter.scrollPrev(bottomToolBarList)
            // The edge check is posted 10 ms later on the main looper instead of running inline,
            // so it runs after scrollPrev has returned and the scroll has been requested.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    applyReachEdges(taskAdapter.reachedEdges(bottomToolBarList))
                }, 10
            )
        }

        // Works like the left button: it calls scrollNext, then runs the same delayed edge check.
        toolBarScrollRight.setOnClickListener {
            taskAdapter.scrollNext(bottomToolBarList)
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    applyReachEdges(taskAdapter.reachedEdges(bottomToolBarList))
                }, 10
            )
        }

        // Re-checks the edges on every scroll state change, which covers drags and flings as well
        // as the button-driven scrolls.
        bottomToolBarList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                applyReachEdges(taskAdapter.reachedEdges(bottomToolBarList))
            }
        })

        return view
    }

    /**
     * The first flag drives the left arrow and the second drives the right one: true clears the
     * tint, and false applies colorPrimary. For example, (true, false) leaves the left arrow plain
     * and tints the right one. Each filter is written only when its null state differs from the
     * wanted one, so repeated calls with the same pair change nothing.
     */
    private fun applyReachEdges(reachEdges: Pair<Boolean, Boolean>) {
        if (reachEdges.first) {
            if (toolBarScrollLeft.colorFilter != null) {
                toolBarScrollLeft.colorFilter = null
            }
        } else {
            if (toolBarScrollLeft.colorFilter == null) {
                toolBarScrollLeft.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
            }
        }

        if (reachEdges.second) {
            if (toolBarScrollRight.colorFilter != null) {
                toolBarScrollRight.colorFilter = null
            }
        } else {
            if (toolBarScrollRight.colorFilter == null) {
                toolBarScrollRight.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
            }
        }
    }
}
