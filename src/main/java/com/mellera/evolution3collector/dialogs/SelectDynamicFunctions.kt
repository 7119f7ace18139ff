/*
 * Lets the user pick DynamicFunctions from a three-column grid. Both lists go to
 * DynamicFunctionSelectAdapter, and Done sends the adapter's selected items to the listener before
 * dismissing. The listener is the hosting context only when it implements DynamicFunctionListener;
 * otherwise Done just closes the dialog.
 */
package com.mellera.evolution3collector.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.DynamicFunctionSelectAdapter
import com.mellera.evolution3collector.classes.DynamicFunctions

class SelectDynamicFunctions(
    private val dynamicFunctions: MutableList<DynamicFunctions>,
    private val selectedFunctions: List<DynamicFunctions>,
) : DialogFragment() {
    private lateinit var adapter: DynamicFunctionSelectAdapter
    private var listener: DynamicFunctionListener? = null

    /**
     * The system recreates an open dialog through this constructor. The lists are not saved, so
     * the recreated dialog closes at once rather than offer Done on an empty selection.
     */
    constructor() : this(mutableListOf(), listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_select_functions, container)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_functions)
        // The adapter receives the full list and the current selection together. getSelectedItems
        // later reads the result from this same instance.
        adapter = DynamicFunctionSelectAdapter(requireActivity()).apply {
            setItems(dynamicFunctions, selectedFunctions)
        }

        // A span count of 3 lays the functions out three per row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.adapter = adapter

        view.findViewById<Button>(R.id.button_done).setOnClickListener {
            listener?.onSave(adapter.getSelectedItems())
            dismiss()
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so the listener is already set before any click can
        // happen.
        if (context is DynamicFunctionListener) {
            listener = context
        }
    }
}
