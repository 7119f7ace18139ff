/*
 * Shows a vertical list of service requests and a horizontal row of actions, both backed by
 * adapters and a view pool held in HandleOrderViewmodel. onCreate closes the screen at once on
 * secondary devices; otherwise it applies insets, wires both RecyclerViews and starts coroutines
 * that show or dismiss the loading and removal dialogs as the view model's flows emit. onResume
 * registers the view model's receiver, reloads requests and marks them viewed, while onPause and
 * onDestroy unregister it. The companion flag isActive is set true in onCreate and onResume and
 * false in onPause and onDestroy.
 */
package com.mellera.evolution3collector

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.RowInterface
import com.mellera.evolution3collector.settings.AdminSettings
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HandleServiceRequestActivity : AppCompatActivity() {
    private val viewModel: HandleOrderViewmodel by viewModels()
    private var list: RecyclerView? = null

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning right after finish() skips all setup, so no layout, collectors or back
        // callback are created on a secondary device.
        if (AdminSettings.isSecondary(this)) {
            finish()
            return
        }
        setContentView(R.layout.activity_handle_order)
        // Padding the root by the system-bar insets keeps content out from under the status and
        // navigation bars; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_handle_order)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        setUpDynamicFunctionsAdapter(findViewById(R.id.activity_handle_order))
        setUpRecycleView(findViewById(R.id.activity_handle_order))
        isActive = true
        // Lets the view model close this screen by calling the lambda.
        viewModel.finish = {
            finish()
        }
        lifecycleScope.launch {
            // collectLatest drops work for an older value when a newer one arrives; the isAdded
            // checks prevent showing the dialog twice or dismissing one that is not shown, and the
            // isFinishing/isDestroyed guard avoids fragment transactions on a closing activity.
            viewModel.loadingState.collectLatest({
                if (it && !viewModel.loadingDialog.isAdded) {
                    if (!isFinishing && !isDestroyed) {
                        viewModel.loadingDialog.showNow(supportFragmentManager, "loading")
                    }
                } else if (!it && viewModel.loadingDialog.isAdded) {
                    if (!isFinishing && !isDestroyed) {
                        viewModel.loadingDialog.dismissNow()
                    }
                }
            })
        }

        lifecycleScope.launch {
            viewModel.serviceDeletionState.collectLatest({
                // Text is set before the show decision, so a new non-empty message also updates an
                // already visible dialog; null becomes an empty string.
                viewModel.removedDialog.setText(it ?: "")
                if (it.isNullOrEmpty() == false && !viewModel.removedDialog.isAdded) {
                    if (!isFinishing && !isDestroyed) {
                        viewModel.removedDialog.showNow(supportFragmentManager, "loading")
                    }
                } else if ((it.isNullOrEmpty() != false) && viewModel.removedDialog.isAdded) {
                    if (!isFinishing && !isDestroyed) {
                        viewModel.removedDialog.dismissNow()
                    }
                }
            })
        }
        // Back navigation is disabled on this screen.
        onBackPressedDispatcher.addCallback(object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                return
            }
        })
    }

    @SuppressLint("RestrictedApi")
    override fun onResume() {
        super.onResume()
        // Each resume registers the receiver and each pause unregisters it, so broadcasts are
        // handled only while the screen is in the foreground.
        viewModel.registerReceiver(applicationContext)
        viewModel.getServiceRequests()
        viewModel.markAllAsViewed()
        isActive = true

    }

    @SuppressLint("RestrictedApi")
    override fun onPause() {
        super.onPause()
        viewModel.unregisterReceiver(applicationContext)
        isActive = false
    }

    @SuppressLint("RestrictedApi")
    override fun onDestroy() {
        super.onDestroy()
        viewModel.unregisterReceiver(applicationContext)
        isActive = false
    }

    private fun setUpRecycleView(view: View) {
        view.findViewById<RecyclerView>(R.id.list)?.let {
            list = it
            val layout = LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false
            )
            viewModel.setUpServiceRequestAdapter(this)
            list?.adapter = viewModel.listAdapter
            list?.layoutManager = layout
        }
    }

    private fun setUpDynamicFunctionsAdapter(view: View){
        val actionsList: RecyclerView? = view.findViewById<RecyclerView>(R.id.list_actions_parent)
        val layout = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        // Prefetches one action item ahead during horizontal scrolling.
        layout.initialPrefetchItemCount = 1

        viewModel.actionAdapter = RowActionAdapter(viewModel as RowInterface, this)
        actionsList?.adapter = viewModel.actionAdapter
        actionsList?.layoutManager = layout
        // Uses the view model's pool, so action row views can be reused by any list that shares
        // it.
        actionsList?.setRecycledViewPool(viewModel.actionsPool)
    }
    companion object {
        /**
         * Kept in the companion object, so other code can read it without an instance.
         */
        var isActive = false
    }
}
