/*
 * Login step of a setup flow: the fragment passes the typed username and password to a
 * LoginViewModel and renders its form-state and login-result flows. It asks the host's
 * SetupInterface for the next page after a successful login, or on resume when the view model
 * reports that no password is needed. The view binding is only valid from onCreateView to
 * onDestroyView. The view model is created in onViewCreated, which the fragment lifecycle runs
 * before onResume reads it.
 */
package com.mellera.evolution3collector.fragments.setup.ui.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.databinding.FragmentSetupLoginBinding
import com.mellera.evolution3collector.fragments.setup.SetupInterface
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class SetupLoginFragment : Fragment() {
    private lateinit var loginViewModel: LoginViewModel
    private var _binding: FragmentSetupLoginBinding? = null


    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Set only when the attaching context implements SetupInterface; while null, every nextPage
     * request is skipped.
     */
    private var listener: SetupInterface? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentSetupLoginBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SetupInterface) {
            listener = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this page moves on again whenever the view model
        // reports that no password prompt is needed.
        if (!loginViewModel.shouldAskForPassword(context)) {
            if (listener != null) listener!!.nextPage(sender = this.javaClass.name)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);

        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        val usernameEditText = binding.username
        val passwordEditText = binding.password
        val loginButton = binding.login
        val loading = binding.loading

        // collectLatest drops handling of an older state once a newer one arrives; field errors
        // are only assigned when non-null, never cleared here.
        viewLifecycleOwner.lifecycleScope.launch {
            loginViewModel.loginFormState.collectLatest {
                loginButton.isEnabled = it.isDataValid

                if (it.usernameError != null) {
                    usernameEditText.error = getString(it.usernameError)
                }
                if (it.passwordError != null) {
                    passwordEditText.error = getString(it.passwordError)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The view model outlives this view, so its current result (the empty start value or
            // one already handled) is skipped and only later results are acted on.
            loading.visibility = View.GONE
            loginViewModel.loginResult.drop(1).collect {
                loading.visibility = View.GONE
                // Error and success are checked independently, so a result carrying both would
                // show the failure toast and then the welcome.
                if (it.error != null) {
                    showLoginFailed(it.error)
                }
                if (it.success != null) {
                    updateUiWithUser(it.success)
                }
            }
        }

        val afterTextChangedListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // ignore
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // ignore
            }

            // Both fields share this watcher, so editing either one revalidates the pair together.
            override fun afterTextChanged(s: Editable) {
                loginViewModel.loginDataChanged(
                    usernameEditText.text.toString(),
                    passwordEditText.text.toString()
                )
            }
        }
        usernameEditText.addTextChangedListener(afterTextChangedListener)
        passwordEditText.addTextChangedListener(afterTextChangedListener)
        passwordEditText.setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginViewModel.login(
                        usernameEditText.text.toString(),
                        passwordEditText.text.toString()
                    )
                }
                // Returning false leaves the keyboard action unconsumed, so the IME still applies
                // its default handling for it.
                false
            })

        loginButton.setOnClickListener {
            // The indicator stays visible until the result collector above receives the next login
            // result and hides it.
            loading.visibility = View.VISIBLE
            loginViewModel.login(usernameEditText.text.toString(), passwordEditText.text.toString())
        }
    }

    private fun nextPageFrom(view: View) {
        if (listener != null) listener!!.nextPage(sender = this.javaClass.name)
    }

    /**
     * vehicle is shown after the welcome text, so a welcome string "Welcome" and vehicle "A1"
     * produce "Welcome A1". Both the toast and the page change sit inside let, so neither happens
     * while the fragment has no context.
     */
    fun updateUiWithUser(vehicle: String) {
        val welcome = getString(R.string.welcome)
        val displayName = vehicle
        context?.applicationContext?.let {
            Toast.makeText(
                it,
                "$welcome $displayName",
                Toast.LENGTH_LONG
            ).show()
            if (listener != null) listener!!.nextPage(sender = this.javaClass.name)
        }
    }

    /**
     * errorString is a string resource id, so the Int overload of makeText resolves the text.
     */
    fun showLoginFailed(errorString: Int) {
        context?.applicationContext?.let {
            Toast.makeText(it, errorString, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Dropping the binding keeps the fragment from holding the destroyed view hierarchy; reading
     * binding after this throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
