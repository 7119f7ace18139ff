/*
 * Shows the vehicle's messages in a list with an inbox tab and an outbox tab, and switches one
 * screen between three states: the list, one opened message, and a compose form. setStatus sets
 * which views are visible and what the buttons say, and the two main buttons act according to the
 * current status. Opening an unread message, acknowledging one and sending one each write to the
 * local message table through DBMessageForVehicle and queue a ServerQueueItem holding the message
 * as JSON. A local broadcast receiver, registered under this class's name, takes in new-message
 * and sent notices, delete requests and multi-select changes. The full message list lives in
 * messages, while the adapter holds only the rows of the visible tab.
 */
package com.mellera.evolution3collector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.adapters.MessagesAdapter
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.MessageForVehicle
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBMessageForVehicle
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.dialogs.AcceptOrDenyDialog
import com.mellera.evolution3collector.settings.UserSettings
import com.google.android.material.tabs.TabLayout
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime
import se.mellera.loggerandroid.warn

class MessagesActivity : AppCompatActivity() {
    /**
     * Built on first use and only used to turn a MessageForVehicle into the JSON text stored in a
     * server queue item.
     */
    private val json by lazy { Json { allowStructuredMapKeys = true } }
    private lateinit var mainContent: ConstraintLayout

    companion object {
        /**
         * Read from the launching intent in onCreate; a value above 0 opens that message in the
         * read state on a fresh start, and -1 means no message was asked for.
         */
        const val BUNDLE_DEFAULT_MESSAGE = "BUNDLE_DEFAULT_MESSAGE" //DB id of selected message

        //Internal use of the bundle to restore the window to its correct state
        const val BUNDLE_STATUS = "BUNDLE_STATUS"
        const val BUNDLE_TITLE = "BUNDLE_TITLE"
        const val BUNDLE_BODY = "BUNDLE_BODY"
        const val BUNDLE_SELECTED_ROW = "BUNDLE_SELECTED_ROW"
        const val BUNDLE_EDIT_MODE = "BUNDLE_EDIT_MODE"
        const val BUNDLE_ROW_DATA = "BUNDLE_ROW_DATA"

        /**
         * Values kept in status and passed to setStatus; both main buttons choose their action
         * from them.
         */
        const val STATE_VIEW = 0//Overview
        const val STATE_READ = 1//Specific Message
        const val STATE_WRITE = 2

        /**
         * These match the TabLayout tab positions. Inbox rows are messages whose senderVehicleId
         * is null, and outbox rows are those where it is set.
         */
        const val TAB_INBOX = 0
        const val TAB_OUTBOX = 1

        /**
         * Extra keys looked for by receiver. Only the first key present in an intent is handled,
         * in the order the receiver checks them.
         */
        const val MESSAGE_LIST_TO_DELETE = "MESSAGE_LIST_TO_DELETE"
        const val MESSAGE_DESELECTED = "MESSAGE_REMOVED"
        const val MESSAGE_MULTISELECT = "MESSAGE_MULTISELECT"
        const val MESSAGE_MULTISELECT_OPEN_BUTTON = "MESSAGE_MULTISELECT_OPEN_BUTTON"

        /**
         * Set true in onCreate and false in onDestroy. It lives in the companion, so all instances
         * share one flag.
         */
        var isRunning: Boolean = false
    }

    /**
     * -1 means no message to open; it goes back to -1 once the intent's message has been opened.
     */
    private var currentMessageDBID = -1L
    private var status: Int = 0

    //Views
    private lateinit var newMessageButton: Button
    private lateinit var openMessageButton: Button
    private lateinit var deleteMessageButton: Button
    private lateinit var listView: RecyclerView
    private lateinit var bodyScrollViewEdit: LinearLayout
    private lateinit var bodyScrollViewRead: LinearLayout
    private lateinit var headerColumnTitle: TextView
    private lateinit var headerColumnIcon: ImageView
    private lateinit var headerColumnTime: TextView
    private lateinit var editTitle: EditText
    private lateinit var viewTitle: TextView
    private lateinit var editBody: EditText
    private lateinit var viewBody: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var multiSelectInfoBar: ConstraintLayout
    private lateinit var titleLabel: LinearLayout
    private lateinit var multiSelectDisableButton: ImageButton //X button to disable
    /**
     * Only dismissed here, in the delete dialog's deny handler; nothing in this class assigns it.
     */
    var dialogFragment: DialogFragment? = null

    /**
     * All loaded messages from both tabs. Tab switches rebuild the adapter rows from this list, so
     * a message must be added here to survive a switch.
     */
    private var messages = mutableListOf<MessageForVehicle>()
    private var messageBody = ""
    private var messageTitle = ""
    /**
     * Server id of the message being replied to; it is null for a new message and goes into the
     * MessageForVehicle built by onSend.
     */
    private var messageId: Long? = null

    /**
     * Tells the back callback what to do. STATE_VIEW returns to the list, and null leaves the
     * screen or clears a multi-select. onRead, onReply and onNewMessage set STATE_VIEW; onSend and
     * onAck set null.
     */
    private var stateToGoToOnBack: Int? = null

    private lateinit var rowAdapter: MessagesAdapter
    private var currentTab = TAB_INBOX
    private lateinit var layoutManager: RecyclerView.LayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.currentMessageDBID = this.intent?.extras?.getLong(BUNDLE_DEFAULT_MESSAGE, -1L) ?: -1L
        isRunning = true
        setContentView(R.layout.activity_messages)
        mainContent = findViewById(R.id.main_content)
        listView = findViewById(R.id.listView)
        bodyScrollViewEdit = findViewById(R.id.bodyScrollEdit)
        bodyScrollViewRead = findViewById(R.id.bodyScrollRead)
        newMessageButton = findViewById(R.id.new_message_button)
        openMessageButton = findViewById(R.id.open_message)
        deleteMessageButton = findViewById(R.id.delete_message)
        titleLabel = findViewById(R.id.titleLabel)
        headerColumnTitle = findViewById(R.id.messageHeaderColumnTitle)
        headerColumnIcon = findViewById(R.id.messageHeaderColumnIcon)
        headerColumnTime = findViewById(R.id.messageHeaderColumnTime)
        editTitle = findViewById(R.id.messageEditTitle)
        viewTitle = findViewById(R.id.messageViewTitle)
        editBody = findViewById(R.id.messageBodyEditText)
        viewBody = findViewById(R.id.messageBodyTextView)
        tabLayout = findViewById(R.id.tab_layout)
        multiSelectInfoBar = findViewById(R.id.multi_select_info_bar)
        multiSelectDisableButton = findViewById(R.id.close_multiselect)
        // The adapter must exist before the close-multiselect listener and the tab listener use
        // it.
        rowAdapter = MessagesAdapter(this)

        multiSelectDisableButton.setOnClickListener {
            rowAdapter.clearAllSelectedMessages(listView)
            rowAdapter.multiSelect = false
            multiSelectInfoBar.visibility = View.GONE
        }

        // Register to receive data from other intents.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiver, IntentFilter(this::class.java.name)
        )

        // The layout manager and adapter are attached before getMessages fills the rows, so the
        // intent lookup below can search rowAdapter.data.
        setRecyclerViewLayoutManager()
        listView.adapter = rowAdapter
        getMessages()

        // One button with three jobs: new message in the list, reply when reading, send when
        // composing.
        newMessageButton.setOnClickListener {
            when (status) {
                STATE_VIEW -> onNewMessage()//Write new
                STATE_READ -> onReply()//Reply
                STATE_WRITE -> onSend()//Send
            }
        }
        // Read in the list, acknowledge when reading, and finish the activity when composing (the
        // button is hidden in that state).
        openMessageButton.setOnClickListener {
            when (status) {
                STATE_VIEW -> onRead()//Read
                STATE_READ -> onAck()//Ack
                STATE_WRITE -> finish()//Done
            }
        }

        // Only a fresh start opens the intent's message. The search covers only the rows
        // getMessages added, which are inbox messages, so an outbox id gives position -1 and
        // nothing opens. When found, the message is stamped read, saved, queued as a read event
        // and shown.
        if (savedInstanceState == null && this.currentMessageDBID > 0L) {
            val position = rowAdapter.data.indexOfFirst { it.DBID == this.currentMessageDBID }
            if (position >= 0) {
                rowAdapter.selectedIndex = position
                val message = rowAdapter.data[position]
                status = STATE_READ
                messageBody = message.body
                messageTitle = message.title
                messageId = message.messageId
                message.read = LocalDateTime.now()
                DBMessageForVehicle.updateMessage(message, applicationContext)
                val strQueue = json.encodeToString(MessageForVehicle.serializer(), message)
                DBServiceQueueItems.insertServerQueueItem(
                        this,
                        ServerQueueItem(
                                message.DBID,
                                ServerQueueItem.TYPE_MESSAGE_READ,
                                strQueue
                        )
                )
                setStatus(status)
                // Cleared so that onSaveInstanceState stores -1 instead of the id that was already
                // handled.
                this.currentMessageDBID = -1L
            }
        }
        else {
            // Saved state is restored after recreation; the intent message is only opened on a
            // fresh start.
            restoreSavedInstanceState(savedInstanceState)
        }

        // With no target state, back goes to the list and then either finishes (no rows selected)
        // or clears the multi-select and dims the delete button. With target STATE_VIEW it only
        // returns to the list and keeps the activity open.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                if (stateToGoToOnBack == null) {
                    stateToGoToOnBack = null
                    status = STATE_VIEW
                    setStatus(status)
                    val multiselectSize = rowAdapter.selectedDBIDs.size
                    if (multiselectSize == 0) finish()
                    else {
                        rowAdapter.selectedDBIDs.clear()
                        rowAdapter.clearAllSelectedMessages(listView)
                        deleteMessageButton.alpha = 0.5F
                    }
                }
                else {
                    if (stateToGoToOnBack == STATE_VIEW) {
                        stateToGoToOnBack = null
                        status = STATE_VIEW
                        setStatus(status)
                    }
                }

            }

        })
        // Each selection rebuilds the rows from messages, newest DBID first. Example: DBIDs 5 and
        // 3 with no sender and 7 with a sender give inbox rows 5, 3 and outbox row 7. Any other
        // position throws IllegalStateException through error().
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    TAB_INBOX -> {
                        currentTab = TAB_INBOX
                        rowAdapter.clear()
                        messages.sortedByDescending { it.DBID }
                                .filter { it.senderVehicleId == null }
                                .forEach { rowAdapter.addMessage(it) }
                        rowAdapter.notifyDataSetChanged()
                    }
                    TAB_OUTBOX -> {
                        currentTab = TAB_OUTBOX
                        rowAdapter.clear()
                        messages.sortedByDescending { it.DBID }
                                .filter { it.senderVehicleId != null }
                                .forEach { rowAdapter.addMessage(it) }
                        rowAdapter.notifyDataSetChanged()
                    }

                    else -> {
                        error("Unknown tab clicked")
                    }
                }
            }

            // Unselect and reselect need no work because onTabSelected rebuilds the rows
            // completely.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // Applies the edge-to-edge handling to the root layout once all views are set up.
        EdgeToEdgeUtils.handleEdgeToEdge(mainContent)


    }


    /**
     * A null result from the database becomes an empty list. messages and the adapter's
     * allMessages get the same list object, and only inbox rows are appended, without clearing the
     * adapter's rows first.
     */
    fun getMessages() {
        val newMessages = DBMessageForVehicle.getMessages(applicationContext)
                ?.sortedByDescending { it.DBID }
                ?.toMutableList()
                ?: mutableListOf()
        messages = newMessages
        rowAdapter.allMessages = newMessages
        newMessages.forEach {
            if (it.senderVehicleId == null) rowAdapter.addMessage(it)
        }
    }

    /**
     * true makes the delete button clickable at full opacity; false disables it and dims it to
     * half opacity.
     */
    private fun deleteButtonEnable(setEnabled: Boolean) {
        if (setEnabled) { //view mode with something selected
            deleteMessageButton.isClickable = true
            deleteMessageButton.isEnabled = true
            deleteMessageButton.alpha = 1.0F
        }
        else { //either edit mode with something selected or nothing is selected
            deleteMessageButton.isClickable = false
            deleteMessageButton.isEnabled = false
            deleteMessageButton.alpha = 0.5F
        }
    }

    /**
     * Does not delete anything yet. It sets the delete button's click listener, which captures
     * this set, its DBIDs and the confirmation text. It is called from setStatus for one opened
     * message and from the receiver for a list. For example, three selected rows give "(3) message
     * will be removed".
     */
    fun deleteMessage(selectedMessages: MutableSet<MessageForVehicle?>, deleteSingleMessage: Boolean = false) {
        deleteButtonEnable(true) //Prepare delete button on soon-to-be selected messages
        // Null entries map to a null id, and duplicate ids collapse because the result is a set.
        val listToDelete = selectedMessages.map { it?.DBID }.toSet()
        val deleteMessageText = if (deleteSingleMessage && status == STATE_READ && currentTab == TAB_INBOX)
            "This Message will be Deleted"
        else "(${rowAdapter.selectedDBIDs.size}) message will be removed"

        deleteMessageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty set shows no dialog, but the button is still disabled and the selection
                // cleared below.
                if (selectedMessages.isNotEmpty()) {
                    val acceptDialog = AcceptOrDenyDialog(
                            title = "Are you sure you want to remove this message",
                            content = deleteMessageText,
                            onAccept = {
                                if (deleteSingleMessage) {
                                    // For a single message only the first element of the set and
                                    // the first id are used.
                                    val singleMsg = selectedMessages.first()
                                    rowAdapter.deleteSelectedMessage(listOf(singleMsg), setOf(listToDelete.first()))
                                    Toast.makeText(
                                            this@MessagesActivity.applicationContext, "Message:${messageTitle} \n was Deleted",
                                            Toast.LENGTH_SHORT
                                    ).show()
                                    //Go back if we were reading this from an intent
                                    if (status == STATE_READ && currentTab == TAB_INBOX) super@MessagesActivity.onBackPressed()
                                }
                                else {
                                    val messagesToRemove = selectedMessages.toList()
                                    rowAdapter.deleteSelectedMessage(messagesToRemove, listToDelete)
                                    Toast.makeText(
                                            this@MessagesActivity.applicationContext, buildString {
                                        append("Message:")
                                        append(selectedMessages.joinToString(",\n") { it?.title.toString() })
                                        append(" \n was Deleted")
                                    },
                                            Toast.LENGTH_LONG
                                    ).show()
                                }

                                openMessageButton.isEnabled = false
                                openMessageButton.alpha = 0.5F
                                // Reset row selection after deletion
                                if (status == STATE_READ && currentTab == TAB_INBOX) rowAdapter.clearAllSelectedMessages(
                                        listView
                                )
                            },
                            onDeny = {
                                dialogFragment?.dismiss()
                                openMessageButton.isEnabled = false
                                openMessageButton.alpha = 0.5F
                                rowAdapter.clearAllSelectedMessages(listView)
                                rowAdapter.multiSelect = false
                                multiSelectInfoBar.visibility = View.GONE
                                if (deleteSingleMessage) super@MessagesActivity.onBackPressed()
                            },
                            acceptText = R.string.delete,
                            denyText = R.string.cancel,
                            onAcceptButton = Color.GREEN,
                            onDenyButton = Color.RED
                    )
                    // Not cancelable, so the dialog closes only through accept or deny.
                    acceptDialog.setCancelable(false)
                    acceptDialog.show(supportFragmentManager, "MessageDeleteDialog")
                }

                //Disable delete button after selected messages are prepared to be deleted
                deleteButtonEnable(false)
                // This runs right after the dialog is shown, before the user answers. The dialog's
                // handlers work on the set and ids captured above, so clearing the adapter
                // selection here does not change what gets deleted.
                rowAdapter.clearAllSelectedMessages(listView)
                rowAdapter.notifyDataSetChanged() // Refresh UI to show unchecked rows
            }
        })
    }

    /**
     * The title gets the localized reply prefix and a space only when it does not already start
     * with them. For example, "Hi" becomes prefix + " Hi", and replying to that does not add the
     * prefix again. The body becomes the separator text followed by the original body, and the
     * cursor is put at 0 so typing starts above the quoted text.
     */
    private fun onReply() {
        stateToGoToOnBack = STATE_VIEW
        //Prepend
        val reMessage = resources.getString(R.string.re_message) + " "
        val previousMessage = "\n\n" + resources.getString(R.string.previous_message) + "\n\n"
        if (!messageTitle.startsWith(reMessage)) {
            messageTitle = reMessage + messageTitle
        }
        messageBody = previousMessage + messageBody
        status = STATE_WRITE
        val sharedPrefs = getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)
        if (sharedPrefs.getBoolean(SettingsKeys.DISABLE_REPLY_BODY_TITLE.key, false)) {
            editTitle.isEnabled = false
        }
        setStatus(status)
        editBody.requestFocus()
        editBody.setSelection(0) // Force cursor
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editBody, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Clearing messageId here means the sent message does not point to an earlier message.
     */
    private fun onNewMessage() {
        stateToGoToOnBack = STATE_VIEW
        status = STATE_WRITE
        messageBody = ""
        messageTitle = ""
        messageId = null
        setStatus(STATE_WRITE)
    }

    /**
     * Copies the edit fields into the draft, stores the new message, and uses the row id returned
     * by the insert as DBID before encoding it. That way the queued send item and its JSON carry
     * the local id.
     */
    private fun onSend() {
        stateToGoToOnBack = null
        //Copy the body and title in the edit fields
        messageBody = editBody.text.toString()
        messageTitle = editTitle.text.toString()
        val thisMessage = MessageForVehicle(
                null,
                false,
                false,
                messageBody,
                LocalDateTime.now(),
                messageId,
                null,
                UserSettings.getVehicleID(applicationContext),
                messageTitle,
                0,
                null,
                0,
                LocalDateTime.now(),
                LocalDateTime.now(),
                LocalDateTime.now(),
                1L
        )
        thisMessage.DBID = DBMessageForVehicle.insertMessage(thisMessage, this.applicationContext)
        val strMessage = json.encodeToString(MessageForVehicle.serializer(), thisMessage)

        DBServiceQueueItems.insertServerQueueItem(
                this,
                ServerQueueItem(
                        thisMessage.DBID,
                        ServerQueueItem.TYPE_MESSAGE_SEND,
                        strMessage
                )
        )

        // Appended at the end of messages; tab rebuilds sort by DBID, so the order is fixed on the
        // next switch. In the inbox tab the row is not shown until the outbox tab is selected.
        messages.add(thisMessage)
        if (currentTab == TAB_OUTBOX) {
            rowAdapter.prependMessage(thisMessage)
        }
        rowAdapter.notifyItemChanged(rowAdapter.selectedIndex)
        status = STATE_VIEW
        messageBody = ""
        messageTitle = ""
        setStatus(status)
    }

    /**
     * Works on the selected row. A message that already has an acknowledged time returns at once,
     * without another database write or queue item.
     */
    private fun onAck() {
        stateToGoToOnBack = null
        val message = rowAdapter.data[rowAdapter.selectedIndex]
        if (message.acknowledged != null) {
            return
        }
        message.acknowledged = org.joda.time.LocalDateTime.now()
        DBMessageForVehicle.updateMessage(message, applicationContext)
        val strQueue = json.encodeToString(MessageForVehicle.serializer(), message)
        DBServiceQueueItems.insertServerQueueItem(
                this,
                ServerQueueItem(
                        message.DBID,
                        ServerQueueItem.TYPE_MESSAGE_ACK,
                        strQueue
                )
        )

        rowAdapter.notifyItemChanged(rowAdapter.selectedIndex) // Refresh UI
        // 0 is STATE_VIEW, so the screen goes back to the list after the acknowledgement is
        // queued.
        status = 0
        setStatus(status)

        rowAdapter.clearAllSelectedMessages(listView)

        //Clear the ack/read button
        openMessageButton.isEnabled = false
        openMessageButton.alpha = 0.5F
    }

    /**
     * status is set to STATE_READ before the selected row is checked. An invalid index returns
     * without calling setStatus.
     */
    private fun onRead() {
        stateToGoToOnBack = STATE_VIEW
        status = STATE_READ
        //Copy the body and title of the selected message

        val message = rowAdapter.data.getOrNull(rowAdapter.selectedIndex) ?: return

        messageBody = message.body
        messageTitle = message.title
        messageId = message.messageId

        // Only an unread inbox message gets a read time, a database update and a read queue item.
        // That path shows the message and returns early, so the button hiding below does not run
        // for it.
        if (message.read == null && message.senderVehicleId == null) {
            message.read = LocalDateTime.now()
            DBMessageForVehicle.updateMessage(message, applicationContext)
            rowAdapter.notifyItemChanged(rowAdapter.selectedIndex) // Update UI
            val strQueue = json.encodeToString(MessageForVehicle.serializer(), message)
            DBServiceQueueItems.insertServerQueueItem(
                    this,
                    ServerQueueItem(
                            message.DBID,
                            ServerQueueItem.TYPE_MESSAGE_READ,
                            strQueue
                    )
            )
            setStatus(status)
            return
        }

        setStatus(status)

        // These run after setStatus because setStatus makes both buttons visible. An acknowledged
        // or outbox message loses the acknowledge button, and an outbox message also loses reply.
        if (message.acknowledged != null || message.senderVehicleId != null) {
            this.openMessageButton.visibility = View.GONE
            if (message.senderVehicleId != null) this.newMessageButton.visibility = View.GONE
        }
        DBMessageForVehicle.updateMessage(message, applicationContext)
    }

    /**
     * Undoes the registration from onCreate and clears the shared running flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        isRunning = false
    }

    /**
     * Handles local broadcasts sent with this class's name as the action.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("INTENT_MESSAGE_ADDED")) {
                // -1 is the fallback value, so a missing or -1 id is logged and ignored.
                val newMessageDBID = intent.getLongExtra("INTENT_MESSAGE_ADDED", -1L)
                if (newMessageDBID == -1L) {
                    warn("Recieved intent new message without dbid!")
                    return
                }
                val ctx = context ?: this@MessagesActivity.applicationContext
                val message = DBMessageForVehicle.getMessage(ctx, newMessageDBID) ?: return
                // The new message goes to the front of messages, and it is added to the rows only
                // while the inbox tab is visible.
                messages.add(0, message) //Add first
                if (currentTab == TAB_INBOX) rowAdapter.prependMessage(message)
            }
            else if (intent.hasExtra(MESSAGE_LIST_TO_DELETE)) {
                val listToRemove = intent.getIntegerArrayListExtra(MESSAGE_LIST_TO_DELETE)
                if (listToRemove != null) {
                    // Integer keys are widened to Long to match DBID. Ids with no loaded message
                    // become null entries, which the set merges into one. The result only sets up
                    // the delete button through deleteMessage.
                    val messagesToDelete = listToRemove.map { dbKey -> messages.firstOrNull { it.DBID == dbKey.toLong() } }.toMutableSet()
                    deleteMessage(messagesToDelete)
                }
            }
            else if (intent.hasExtra(MESSAGE_DESELECTED)) {
                val deselected = intent.getBooleanExtra(MESSAGE_DESELECTED, false)
                // Only true disables the delete button; false leaves it unchanged.
                if (deselected) deleteButtonEnable(false)
            }
            else if (intent.hasExtra(MESSAGE_MULTISELECT)) {
                val multiSelectAction = intent.getBooleanExtra(MESSAGE_MULTISELECT, false)
                if (multiSelectAction) {
                    multiSelectInfoBar.visibility = View.VISIBLE //MAKES AVAILABLE THE MULTI SELECT INFO BAR
                }
                else {
                    multiSelectInfoBar.visibility = View.GONE
                }
            }
            else if (intent.hasExtra(MESSAGE_MULTISELECT_OPEN_BUTTON)) {
                // true dims and disables the open button; false enables it at full opacity.
                val disableButton = intent.getBooleanExtra(MESSAGE_MULTISELECT_OPEN_BUTTON, false)
                if (disableButton) {
                    openMessageButton.isEnabled = false
                    openMessageButton.alpha = 0.5F
                }
                else {
                    openMessageButton.isEnabled = true
                    openMessageButton.alpha = 1.0F
                }
            }
            else if (intent.hasExtra("INTENT_MESSAGE_SENT")) {
                val messageSentDbId = intent.getLongExtra("INTENT_MESSAGE_SENT", -1L)
                if (messageSentDbId == -1L) {
                    warn("Sent intent new message without dbid!")
                    return
                }
                val ctx = context ?: this@MessagesActivity.applicationContext
                val message = DBMessageForVehicle.getMessage(ctx, messageSentDbId) ?: return
                // Copies the stored row's messageId into the in-memory message already in
                // messages. The outbox row is refreshed only when that tab is visible.
                val localMessage = messages.firstOrNull { it.DBID == messageSentDbId }
                if (localMessage == null) {
                    warn("Sent intent new message is not stored locally")
                    return
                }
                localMessage.messageId = message.messageId
                if (currentTab == TAB_OUTBOX) rowAdapter.updateMessage(localMessage)
            }
            else {
                // Intents with none of the known extras are ignored.
                intent.extras
            }
        }
    }

    /**
     * The selected row index is saved, but the current tab is not.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(BUNDLE_DEFAULT_MESSAGE, currentMessageDBID)
        outState.putInt(BUNDLE_STATUS, status)
        outState.putString(BUNDLE_BODY, messageBody)
        outState.putString(BUNDLE_TITLE, messageTitle)
        outState.putInt(BUNDLE_SELECTED_ROW, rowAdapter.selectedIndex)

        super.onSaveInstanceState(outState)
    }

    /**
     * Returns at once for a null bundle. The getString calls assume the keys written by
     * onSaveInstanceState. The row index is restored before setStatus, because the read state
     * looks up rowAdapter.data at that index, which holds the rows getMessages built.
     */
    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return

        status = savedInstanceState.getInt(BUNDLE_STATUS)
        messageTitle = savedInstanceState.getString(BUNDLE_TITLE)!!
        messageBody = savedInstanceState.getString(BUNDLE_BODY)!!

        currentMessageDBID = savedInstanceState.getLong(BUNDLE_DEFAULT_MESSAGE)

        rowAdapter.selectedIndex = savedInstanceState.getInt(BUNDLE_SELECTED_ROW)
        setStatus(status)
    }

    /**
     * editTitle is enabled again on every call. Entering STATE_READ needs a valid selectedIndex,
     * because rowAdapter.data[selectedIndex] throws otherwise. Each entry also sets up the delete
     * button for the opened message.
     */
    private fun setStatus(status: Int) {
        this.editTitle.isEnabled = true
        when (status) {
            STATE_VIEW -> {
                this.newMessageButton.visibility = View.VISIBLE
                openMessageButton.visibility = View.VISIBLE

                this.newMessageButton.text = getString(R.string.new_message)
                this.openMessageButton.text = getString(R.string.openMessage)

                this.listView.visibility = View.VISIBLE

                this.bodyScrollViewEdit.visibility = View.GONE
                bodyScrollViewRead.visibility = View.GONE
                this.headerColumnTitle.visibility = View.VISIBLE
                this.headerColumnIcon.visibility = View.VISIBLE
                this.headerColumnTime.visibility = View.VISIBLE
                this.editTitle.visibility = View.GONE
                viewTitle.visibility = View.GONE
                this.titleLabel.visibility = View.GONE
            }

            STATE_READ -> {
                this.newMessageButton.visibility = View.VISIBLE
                this.openMessageButton.visibility = View.VISIBLE

                this.newMessageButton.text = getString(R.string.replyToMessage)
                this.openMessageButton.text = getString(R.string.acknowledgeMessage)

                this.listView.visibility = View.GONE

                this.bodyScrollViewEdit.visibility = View.GONE
                bodyScrollViewRead.visibility = View.VISIBLE

                this.headerColumnTitle.visibility = View.GONE
                this.headerColumnIcon.visibility = View.GONE
                this.headerColumnTime.visibility = View.GONE

                this.editTitle.visibility = View.GONE
                viewTitle.visibility = View.VISIBLE
                this.titleLabel.visibility = View.VISIBLE
                viewTitle.text = this.messageTitle
                viewBody.text = this.messageBody
                //Enable reading on initial message-open...and deselect messages

                openMessageButton.isEnabled = true
                openMessageButton.alpha = 1.0F

                //Prepare deleting when opening one specific message
                deleteMessage(mutableSetOf(rowAdapter.data[rowAdapter.selectedIndex]), deleteSingleMessage = true)
            }

            STATE_WRITE -> {
                this.newMessageButton.visibility = View.VISIBLE
                this.openMessageButton.visibility = View.GONE
                this.newMessageButton.text = getString(R.string.sendMessage)

                this.listView.visibility = View.GONE

                this.bodyScrollViewEdit.visibility = View.VISIBLE
                bodyScrollViewRead.visibility = View.GONE

                this.headerColumnTitle.visibility = View.GONE
                this.headerColumnIcon.visibility = View.GONE
                this.headerColumnTime.visibility = View.GONE

                this.editTitle.visibility = View.VISIBLE
                viewTitle.visibility = View.GONE
                this.titleLabel.visibility = View.VISIBLE
                this.editTitle.setText(this.messageTitle)
                this.editBody.setText(this.messageBody)
            }
        }
    }

    /**
     * Keeps the first fully visible row when a layout manager is replaced. In onCreate none exists
     * yet, so the list starts at position 0.
     */
    private fun setRecyclerViewLayoutManager() {
        var scrollPosition = 0
        // If a layout manager has already been set, get current scroll position.
        if (listView.layoutManager != null) {
            scrollPosition = (listView.layoutManager as LinearLayoutManager)
                    .findFirstCompletelyVisibleItemPosition()
        }
        layoutManager = LinearLayoutManager(this)
        listView.setLayoutManager(layoutManager)
        listView.scrollToPosition(scrollPosition)
    }

}
