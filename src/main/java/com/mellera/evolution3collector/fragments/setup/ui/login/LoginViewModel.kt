/*
 * Checks a vehicle login against the stored admin settings and publishes the outcome through two
 * state flows. While the user types, the screen calls loginDataChanged, which marks the form valid
 * only when both length checks pass. login then reads the stored registration and internal numbers
 * in a coroutine and writes a LoginResult. shouldAskForPassword reads a stored flag that decides
 * whether the prompt appears.
 */
package com.mellera.evolution3collector.fragments.setup.ui.login

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.AdminSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

    private val _loginForm: MutableStateFlow<LoginFormState> = MutableStateFlow(LoginFormState())
    val loginFormState = _loginForm

    private val _loginResult: MutableStateFlow<LoginResult> = MutableStateFlow(LoginResult())
    val loginResult = _loginResult

    fun login(vehicleName: String, password: String) {
        viewModelScope.launch {
            // Without the application context the settings can't be read, so the attempt ends with
            // the generic failure message.
            val context = AppContext.appContext ?: run {
                _loginResult.value =
                    LoginResult(error = R.string.login_failed)
                return@launch
            }
            val sharedPrefs = AdminSettings.getSharedPreferences(context)
            val registrationNumber = sharedPrefs.getString(
                SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, ""
            )
            // Only the text before the first space counts, so "12 B" gives "12", and a missing
            // value gives "".
            val internalNumber =
                sharedPrefs.getString(SettingsKeys.ADMIN_INTERNAL_NUMBER.key, "")?.split(" ")
                    ?.firstOrNull() ?: ""

            // The expected password is the registration number followed by the first word of the internal number
            if ((registrationNumber == null || registrationNumber.isEmpty()) || internalNumber.isEmpty()) {
                // If either stored value is empty, every attempt fails, so an empty password never
                // matches on an unconfigured device.
                _loginResult.value = LoginResult(error = R.string.login_failed)
            } else if (registrationNumber != vehicleName || registrationNumber + internalNumber != password) {
                // With registration "AB123CD" and internal number "12 B", the vehicle name must be
                // "AB123CD" and the password "AB123CD12".
                _loginResult.value = LoginResult(error = R.string.login_failed)
            } else {
                _loginResult.value = LoginResult(success = vehicleName)
            }
        }
    }

    fun shouldAskForPassword(context: Context?): Boolean {
        return if (context == null) {
            // Without a context there is no prompt, and a flag that was never stored also defaults
            // to false.
            false
        } else {
            val sharedPrefs = AdminSettings.getSharedPreferences(context)
            sharedPrefs.getBoolean(
                SettingsKeys.ADMIN_SHOULD_ASK_FOR_PASSWORD.key, false
            )
        }
    }

    fun loginDataChanged(username: String, password: String) {
        // Only the first failing check is reported, so a 7-character id with a 5-character
        // password gives just the password error.
        if (!isUserNameValid(username)) {
            _loginForm.value =
                LoginFormState(usernameError = R.string.invalid_car_id)
        } else if (!isPasswordValid(password)) {
            _loginForm.value =
                LoginFormState(passwordError = R.string.invalid_password)
        } else {
            _loginForm.value =
                LoginFormState(isDataValid = true)
        }
    }

    // The car id must be longer than 6 characters
    private fun isUserNameValid(username: String): Boolean {
        return username.length > 6
    }

    // The password must be longer than 5 characters
    private fun isPasswordValid(password: String): Boolean {
        return password.length > 5
    }
}
