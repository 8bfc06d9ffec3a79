/*
 * Shows the signed-in user's profile from values cached in PersistData, or a login/registration
 * panel when no one is signed in, and lets the user edit the profile. On creation it draws the
 * cached values at once, then, for a signed-in user, repeats the login request with the stored
 * email and password, writes every returned field back to PersistData and redraws. Name and
 * address edits go through one popup and `submitChange`, a password edit through its own popup,
 * and a phone change runs a chain of requests: check the number, send a code, verify the code,
 * then store the number. The popups and the "Please wait..." dialog are shared lateinit fields
 * that each flow opens and later callbacks dismiss, so a popup must be shown before any request
 * that touches it. `apiInterface` is created on first use and reused by every later request.
 */
package com.welleno.foodshahi.fragments

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.welleno.foodshahi.LandingActivity
import com.welleno.foodshahi.LoginActivity
import com.welleno.foodshahi.R
import com.welleno.foodshahi.RegistrationActivity
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse
import com.welleno.foodshahi.model.user.UpdateAddressResponse
import com.welleno.foodshahi.model.user.UserLoginResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.ConstValues.earned_coin
import com.welleno.foodshahi.utils.ConstValues.foodshahi_id
import com.welleno.foodshahi.utils.ConstValues.fs_member
import com.welleno.foodshahi.utils.ConstValues.invitation_code
import com.welleno.foodshahi.utils.ConstValues.is_deliveryman
import com.welleno.foodshahi.utils.ConstValues.member_cat_id
import com.welleno.foodshahi.utils.ConstValues.member_login
import com.welleno.foodshahi.utils.ConstValues.total_invite
import com.welleno.foodshahi.utils.ConstValues.user_email
import com.welleno.foodshahi.utils.ConstValues.user_home_address
import com.welleno.foodshahi.utils.ConstValues.user_home_address_gps
import com.welleno.foodshahi.utils.ConstValues.user_home_city
import com.welleno.foodshahi.utils.ConstValues.user_home_country
import com.welleno.foodshahi.utils.ConstValues.user_id
import com.welleno.foodshahi.utils.ConstValues.user_lat
import com.welleno.foodshahi.utils.ConstValues.user_login_state
import com.welleno.foodshahi.utils.ConstValues.user_lon
import com.welleno.foodshahi.utils.ConstValues.user_mobile
import com.welleno.foodshahi.utils.ConstValues.user_name
import com.welleno.foodshahi.utils.ConstValues.user_password
import com.welleno.foodshahi.utils.ConstValues.user_type
import com.welleno.foodshahi.utils.PersistData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A single `onClick` serves every tappable view on this screen and picks the action by view id.
 */
class ProfileFragment : Fragment(), View.OnClickListener {

    /**
     * Holds the most recent edit popup, which is reassigned each time `showBasicTextChangeField`
     * or `showChangePasswordDialog` opens one; network callbacks dismiss whatever it holds at that
     * moment. Because it is lateinit, reading it before either method has run throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var popupWindow: PopupWindow
    /**
     * A builder and dialog showing "Please wait...", rebuilt every time an edit popup opens, so a
     * request's callbacks dismiss the dialog of the popup that started it.
     */
    lateinit var dialogBuilder: AlertDialog.Builder
    lateinit var dialog: AlertDialog

    /**
     * These three are bound only when `showReferralInfo` runs, and they point at the views of the
     * dialog opened most recently.
     */
    lateinit var tvMessageText: TextView
    lateinit var tvBangla: TextView
    lateinit var tvOk: TextView

    /**
     * Progress indicator made visible during the profile refresh and the phone-change requests,
     * and hidden by `setUserData` and by the response callbacks.
     */
    lateinit var spinKitView: ProgressBar
    lateinit var llUnregistered: LinearLayout
    lateinit var llProfileMain: LinearLayout

    /**
     * These nullable views are all assigned in `onCreateView` and later read with `!!`, so they
     * must not be used before the view has been created.
     */
    var tvUserName: TextView? = null //my profile
    var tvEmail: TextView? = null //my profile
    var tvUserPhone: TextView? = null //my profile
    var tvChangePassword: TextView? = null //my profile
    var tvAddress: TextView? = null //my profile
    var tvRefCode: TextView? = null //my profile
    var tvTotalInvite: TextView? = null //my profile
    var tvEarnPoint: TextView? = null //my profile
    var ivChangeName: ImageView? = null //my profile
    var ivChangeAddress: ImageView? = null //my profile
    var ivInfo: ImageView? = null //my profile

    var rlBrowseHistory: RelativeLayout? = null //my profile

    lateinit var tvLogin: TextView //not registred
    lateinit var tvRegistration: TextView //not registred

    lateinit var ivShareReferral: ImageView
    lateinit var ivChangePhone: ImageView

    /**
     * Root view inflated in `onCreateView`; the `v` parameter of `onClick` shadows it inside that
     * method.
     */
    var v: View? = null
    /**
     * Stays null until the first request. `getUserProfileDetail` takes it from
     * `ConstValues.getInterface`, and each other request method builds it from `RetrofitClient`
     * only when it is still null.
     */
    var apiInterface: ApiService? = null

    /**
     * Drives the language toggle in the referral info dialog: each tap flips it between "bangla"
     * and "english" and sets the message text to match.
     */
    internal var showing = "bangla"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflated without attaching, because the fragment manager attaches whatever view this
        // method returns.
        v = inflater.inflate(R.layout.fragment_profile, container, false)

        spinKitView = v!!.findViewById(R.id.skProgress)

        llUnregistered = v!!.findViewById(R.id.llUnregistered)
        llProfileMain = v!!.findViewById(R.id.llMainProfile)

        tvChangePassword = v!!.findViewById(R.id.tvChangePassword)

        tvUserName = v!!.findViewById(R.id.tvUsername)
        tvEmail = v!!.findViewById(R.id.tvUserEmail)
        tvUserPhone = v!!.findViewById(R.id.tvUserPhone)
        tvAddress = v!!.findViewById(R.id.tvUserAddress)
        tvRefCode = v!!.findViewById(R.id.tvRefCode)
        tvTotalInvite = v!!.findViewById(R.id.tvTotalInvite)
        tvEarnPoint = v!!.findViewById(R.id.tvTotalPoint)

        ivChangeName = v!!.findViewById(R.id.ivChangeName)
        ivChangeAddress = v!!.findViewById(R.id.ivChangeAddress)

        tvLogin = v!!.findViewById(R.id.tvLogin)
        tvRegistration = v!!.findViewById(R.id.tvRegistration)

        ivShareReferral = v!!.findViewById(R.id.ivShareReferral)
        ivChangePhone = v!!.findViewById(R.id.ivChangePhone)
        ivInfo = v!!.findViewById(R.id.ivInfo)
        rlBrowseHistory = v!!.findViewById(R.id.rlBrowseHistory)

        // Cached values appear before any network call, so the screen is filled at once; this call
        // also hides the spinner.
        setUserData()
        // Only a signed-in user has stored credentials to refresh with, so a guest skips the
        // request and keeps the registration panel.
        if (PersistData.getBooleanData(activity, user_login_state)) {
            getUserProfileDetail()
        }

        // Every listener is this fragment, so a new clickable view needs both a line here and a
        // case in `onClick`.
        ivChangeName!!.setOnClickListener(this)
        ivChangeAddress!!.setOnClickListener(this)
        rlBrowseHistory!!.setOnClickListener(this)
        tvChangePassword!!.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
        tvRegistration.setOnClickListener(this)
        ivShareReferral.setOnClickListener(this)
        ivChangePhone.setOnClickListener(this)
        ivInfo!!.setOnClickListener(this)

        return v
    }

    /**
     * Refreshes the profile by sending the login request again with the email and password stored
     * at sign-in. On a "success" reply it overwrites each cached field with the server's value and
     * calls `setUserData`, so the views show the new data.
     */
    private fun getUserProfileDetail() {

        // Shown here and hidden by `setUserData` on the success path.
        spinKitView.visibility = View.VISIBLE

        apiInterface = ConstValues.getInterface(activity)
        val params = ConstValues.basicParams(
            activity
        )
        // The stored credentials are sent as they are; after a password change
        // `submitChangePassword` stores the new one, so this refresh keeps working.
        params["email"] = PersistData.getStringData(
            activity, user_email
        )
        params["password"] =
            PersistData.getStringData(activity, user_password)

        val call = apiInterface!!.userLogin(
            params
        )
        call.enqueue(object : Callback<UserLoginResponse> {
            override fun onResponse(
                call: Call<UserLoginResponse>,
                response: Response<UserLoginResponse>
            ) {
                Log.d(ConstValues.in_app_logs, "user_login " + response.body()?.message)
                // Null-safe check: a null body gives a null type, and Kotlin's nullable `equals`
                // then returns false, so nothing is written. The comparison ignores case, so
                // "Success" also passes.
                if (response.body()?.type.equals("success", ignoreCase = true)) {

                    // The reply can arrive after the fragment has been detached, when `activity`
                    // is null, so both the storage writes and the view update are skipped in that
                    // case.
                    if (activity != null) {

                        PersistData.setBooleanData(activity, user_login_state, true)
                        PersistData.setStringData(
                            activity,
                            user_id, response.body()!!.data.userId
                        )
                        PersistData.setStringData(
                            activity,
                            user_name, response.body()!!.data.name
                        )
                        PersistData.setStringData(
                            activity,
                            foodshahi_id, response.body()!!.data.foodshahiId
                        )
                        PersistData.setStringData(
                            activity,
                            member_cat_id, response.body()!!.data.memberCatId
                        )
                        PersistData.setStringData(
                            activity,
                            fs_member, response.body()!!.data.fsMember
                        )
                        PersistData.setStringData(
                            activity,
                            user_email, response.body()!!.data.email
                        )
                        PersistData.setStringData(
                            activity,
                            user_mobile, response.body()!!.data.mobileNumber
                        )
                        PersistData.setStringData(
                            activity,
                            invitation_code, response.body()!!.data.invitationCode
                        )
                        PersistData.setStringData(
                            activity,
                            is_deliveryman, response.body()!!.data.isDeliveryman
                        )
                        PersistData.setStringData(
                            activity,
                            user_type, response.body()!!.data.userType
                        )
                        // The counters arrive as numbers and are stored as strings, because
                        // `setUserData` reads them back with `getStringData` straight into text
                        // views.
                        PersistData.setStringData(
                            activity,
                            total_invite, response.body()!!.data.totalInvite.toString()
                        )
                        PersistData.setStringData(
                            activity,
                            earned_coin, response.body()!!.data.earnedCoin.toString()
                        )
                        PersistData.setStringData(
                            activity,
                            user_home_address, response.body()!!.data.homeAddress
                        )
                        PersistData.setStringData(
                            activity,
                            user_home_city, response.body()!!.data.homeCity
                        )
                        PersistData.setStringData(
                            activity,
                            user_home_country, response.body()!!.data.homeCountry
                        )

                        // `member_login` mirrors `fsMember` and ignores case: "YES" stores true,
                        // while "no" or any other value stores false.
                        if (response.body()!!.data.fsMember.equals("yes", ignoreCase = true)) {
                            PersistData.setBooleanData(activity, member_login, true)
                        } else {
                            PersistData.setBooleanData(activity, member_login, false)
                        }

                        // Redraws the screen from the values just stored and hides the spinner.
                        setUserData()
                    }
                }
            }

            override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {}
        })
    }

    /**
     * Copies the cached profile into the views and switches between the profile layout and the
     * guest layout based on the stored login flag. It also hides the spinner, even when `activity`
     * is null.
     */
    private fun setUserData() {
        if (activity != null) {
            tvUserName!!.text = PersistData.getStringData(
                activity,
                user_name
            )
            tvUserPhone!!.text = PersistData.getStringData(activity, user_mobile)
            tvEmail!!.text = PersistData.getStringData(activity, user_email)

            // A typed home address takes priority; when the stored one is "", the address found
            // from location is shown instead.
            if (!PersistData.getStringData(
                    activity,
                    user_home_address
                ).equals("")
            ) {
                tvAddress!!.text = PersistData.getStringData(activity, user_home_address)
            } else {
                tvAddress!!.text = PersistData.getStringData(activity, user_home_address_gps)

            }

            // Exactly one of the two layouts is visible: the profile for a signed-in user, or the
            // login/registration panel for anyone else.
            if (PersistData.getBooleanData(activity, user_login_state)) {
                llProfileMain.visibility = View.VISIBLE
                llUnregistered.visibility = View.GONE
            } else {
                llProfileMain.visibility = View.GONE
                llUnregistered.visibility = View.VISIBLE
            }

            tvRefCode!!.text = PersistData.getStringData(activity, invitation_code)
            tvTotalInvite!!.text = PersistData.getStringData(activity, total_invite)
            tvEarnPoint!!.text = PersistData.getStringData(activity, earned_coin)
        }
        spinKitView.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // The parameter `v` shadows the root-view field here, and a null view would throw at `!!`.
        when (v!!.id) {
            // Navigation goes through the static `LandingActivity.instance`, which must be set
            // while this fragment is showing.
            R.id.rlBrowseHistory ->
                LandingActivity.instance!!.ChangeFragment("order_details", null)
            R.id.ivChangeName ->
                showBasicTextChangeField("name", tvUserName!!.text.toString())
            // Passing "" makes the popup start empty, with the phone hint and the phone keypad set
            // by `showBasicTextChangeField`.
            R.id.ivChangePhone ->
                showBasicTextChangeField("phone", "")
            R.id.ivInfo -> {
                showReferralInfo()
            }
            // The address currently shown is prefilled so the user can edit it rather than retype
            // it.
            R.id.ivChangeAddress ->
                showBasicTextChangeField(
                    "address",
                    tvAddress!!.text.toString()
                )
            R.id.tvChangePassword ->
                showChangePasswordDialog()
            R.id.ivShareReferral -> {
                // The shared message joins a store listing URL, built from this app's package
                // name, with the cached invitation code. An `ACTION_SEND` intent with type
                // "text/plain" lets the user choose the app that sends it.
                val text =
                    "Get FoodShahi app-\n" + "https://play.google.com/store/apps/details?id=" + requireActivity().packageName + "\n" + "Use referral code: " + PersistData.getStringData(
                        activity,
                        invitation_code
                    ) + " while registration."

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, text)
                sendIntent.type = "text/plain"
                startActivity(sendIntent)
            }
            // These two views live in the guest layout, so they can only be tapped when no one is
            // signed in.
            R.id.tvLogin ->
                startActivity(Intent(activity, LoginActivity::class.java))
            R.id.tvRegistration ->
                startActivity(Intent(activity, RegistrationActivity::class.java))
        }
    }

    /**
     * Opens a titleless dialog that the back key cannot close (`setCancelable(false)`), so the OK
     * view is the only way out.
     */
    private fun showReferralInfo() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_dialog_info)
        // The width and height are copied into a separate params object and applied only after
        // `show()` at the end, so the dialog spans the screen width.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)

        lp.width = FrameLayout.LayoutParams.MATCH_PARENT
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT

        tvMessageText = dialog.findViewById(R.id.tvMessageText)
        tvBangla = dialog.findViewById(R.id.tvLan)
        tvOk = dialog.findViewById(R.id.tvOk)

        // The dialog always opens with the English text, whatever value `showing` has kept from an
        // earlier opening.
        tvMessageText.text = requireActivity().getString(R.string.referral_user_info_en)

        tvBangla.setOnClickListener {
            if (showing == "bangla") {
                showing = "english"
                tvBangla.text = "Bangla"
                tvMessageText.text = requireActivity().getString(R.string.referral_user_info_en)

            } else {
                showing = "bangla"
                tvBangla.text = "English"
                tvMessageText.text = requireActivity().getString(R.string.referral_user_info_bn)
            }
        }

        tvOk.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        dialog.window!!.attributes = lp

    }

    /**
     * `type` is "name", "address" or "phone", and `text` is the current value to prefill, or ""
     * for none. One popup layout serves all three edits; validation happens here, and the request
     * itself is left to `submitChange`.
     */
    private fun showBasicTextChangeField(type: String, text: String) {
        // Building the wait dialog here assigns the shared `dialog` field, which `submitChange`'s
        // callbacks later dismiss.
        dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setTitle("FoodShahi")
        dialogBuilder.setMessage("Please wait...")
        dialogBuilder.setCancelable(true)
        dialog = dialogBuilder.create()

        val inflater =
            LayoutInflater.from(activity)
        val view = inflater.inflate(
            R.layout.dialog_change_basic_text,
            null
        )

        // The popup fills the screen and is focusable, so the EditText can take keyboard input.
        popupWindow = PopupWindow(
            view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true
        )
        // 250 is a raw pixel height, because LayoutParams sizes are given in pixels.
        val params = RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 250
        )
        val etText = view.findViewById<EditText>(R.id.etText)
        // A non-empty `text` wins over `type`, so a prefilled name or address gets the taller
        // field and no hint. The hints apply only when `text` is "": for example an empty address
        // gives "Write your address", and "phone" also switches to the phone keypad.
        if (!text.equals("")) {
            etText.layoutParams = params
            etText.setText(text)
        } else if (type.equals("address")) {
            etText.hint = "Write your address"
        } else if (type.equals("phone")) {
            etText.inputType = InputType.TYPE_CLASS_PHONE
            etText.hint = "Write new mobile number"
        } else {
            etText.hint = "Write your name"
        }

        val tvSubmit =
            view.findViewById<TextView>(R.id.tvSubmit)
        val tvCancel =
            view.findViewById<TextView>(R.id.tvCancel)

        tvSubmit.setOnClickListener {
            // Empty input is rejected for every type. A phone number must also be exactly 11
            // characters long, so a 10-character entry shows the same toast and the popup stays
            // open.
            if (etText.text.toString().length == 0) {
                ConstValues.showToast(
                    activity, "Please put valid information"
                )
            } else if (type.equals("phone") && etText.text.toString().length != 11) {
                ConstValues.showToast(
                    activity,
                    "Please put valid information"
                )
            } else {
                // The untrimmed text is sent on; the address length check and the requests happen
                // in `submitChange`.
                submitChange(type, etText.text.toString())
            }
        }
        tvCancel.setOnClickListener {

            // The keyboard was forced open below, so it is hidden explicitly before the popup
            // closes; otherwise it would stay on screen.
            val imm = requireActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            popupWindow.dismiss()
        }
        // `this.view` is the fragment's root view from `getView()`, not the `v` field, and the
        // popup is centred over it.
        popupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0)
        etText.requestFocus()
        val inputMethodManager = requireActivity().getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // The keyboard is forced open so the user can type at once.
        inputMethodManager.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            0
        )
        // Puts the cursor after any prefilled text.
        etText.setSelection(etText.text.toString().length)

    }

    /**
     * Sends a validated edit to the server according to its type. "address" and the default
     * branch, which handles "name" and any other value, update one field and close the popup on
     * success. "phone" starts the verification chain through `sendVerificationCode`.
     */
    private fun submitChange(type: String, text: String) {
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(
                activity
            ).create(ApiService::class.java)
        }
        if (type.equals("address")) {
            // An address shorter than 20 characters is refused locally: a 19-character entry only
            // shows a toast and sends no request.
            if (text.length < 20) {
                ConstValues.showToast(
                    activity,
                    "Please write your address in details"
                )
            } else {
                if (dialog != null) {
                    dialog.show()
                }
                Log.d(
                    ConstValues.in_app_logs, "UpdateAddressResponse user id: " + PersistData.getStringData(
                        activity, user_id
                    )
                )
                Log.d(ConstValues.in_app_logs, "UpdateAddressResponse address: $text")
                // The stored latitude and longitude go with the new address text and the user id.
                val call = apiInterface!!.updateUserAddress(
                    ConstValues.basicParams(
                        activity
                    ),
                    PersistData.getStringData(activity, user_id),
                    text,
                    PersistData.getStringData(activity, user_lat),
                    PersistData.getStringData(activity, user_lon)
                )
                call.enqueue(object : Callback<UpdateAddressResponse> {
                    override fun onFailure(call: Call<UpdateAddressResponse>, t: Throwable) {
                        Log.d(ConstValues.in_app_logs, "UpdateAddressResponse " + t.message)
                        dialog.dismiss()
                    }

                    override fun onResponse(
                        call: Call<UpdateAddressResponse>,
                        response: Response<UpdateAddressResponse>
                    ) {
                        // The screen was left before the answer came.
                        if (activity == null) {
                            dialog.dismiss()
                            return
                        }
                        Log.d(
                            ConstValues.in_app_logs,
                            "UpdateAddressResponse " + response.body()?.message
                        )
                        // When the body is null, the fallback text "Something went wrong!" is
                        // shown instead of the server's message.
                        ConstValues.showToast(
                            activity,
                            response.body()?.message ?: "Something went wrong!"
                        )
                        dialog.dismiss()
                        // The type is lowercased before the comparison, so "SUCCESS" passes; a
                        // null body makes the whole chain null, and the comparison is false.
                        if (response.body()?.type?.toLowerCase().equals("success")) {
                            // Only on success are the new address stored and the popup closed; on
                            // any other reply the popup stays open so the user can try again.
                            PersistData.setStringData(
                                activity,
                                user_home_address,
                                text
                            )
                            activity!!.runOnUiThread {
                                tvAddress!!.text = text
                                popupWindow.dismiss()
                            }
                        }
                    }
                })
            }
        } else if (type.equals("phone")) {

            // First step of the phone chain: the number is checked before any code is sent, and
            // only a "success" reply moves on to `sendVerificationCode`.
            val call = apiInterface!!.checkMobileNumber(text)
            call.enqueue(object : Callback<SimpleSuccessErrorResponse> {
                override fun onFailure(call: Call<SimpleSuccessErrorResponse>, t: Throwable) {
                    Log.d(ConstValues.in_app_logs, "checkMobileNumber " + t.message)
                    dialog.dismiss()
                }

                override fun onResponse(
                    call: Call<SimpleSuccessErrorResponse>,
                    response: Response<SimpleSuccessErrorResponse>
                ) {
                    // The screen was left before the answer came.
                    if (activity == null) {
                        dialog.dismiss()
                        return
                    }
                    Log.d(
                        ConstValues.in_app_logs,
                        "checkMobileNumber " + response.body()?.message
                    )
                    ConstValues.showToast(
                        activity,
                        response.body()?.message ?: "Something went wrong!"
                    )
                    dialog.dismiss()
                    if (response.body()?.type?.toLowerCase().equals("success")) {
                        sendVerificationCode(
                            text
                        )
                    }
                }
            })
        } else {
            // This branch handles "name" and also any other type value that reaches
            // `submitChange`.
            Log.d(
                ConstValues.in_app_logs, "updateName user id: " + PersistData.getStringData(
                    activity, user_id
                )
            )
            Log.d(ConstValues.in_app_logs, "updateName address: $text")
            // The request carries only the user id and the new name.
            val call = apiInterface!!.updateUserName(
                ConstValues.basicParams(
                    activity
                ),
                PersistData.getStringData(activity, user_id),
                text
            )
            call.enqueue(object : Callback<SimpleSuccessErrorResponse> {
                override fun onFailure(call: Call<SimpleSuccessErrorResponse>, t: Throwable) {
                    Log.d(ConstValues.in_app_logs, "updateName " + t.message)
                    dialog.dismiss()
                }

                override fun onResponse(
                    call: Call<SimpleSuccessErrorResponse>,
                    response: Response<SimpleSuccessErrorResponse>
                ) {
                    // The screen was left before the answer came.
                    if (activity == null) {
                        dialog.dismiss()
                        return
                    }
                    Log.d(ConstValues.in_app_logs, "updateName " + response.body()?.code)

                    ConstValues.showToast(
                        activity,
                        response.body()?.message ?: "Something went wrong!"
                    )
                    dialog.dismiss()
                    // On success the cached name and its label are updated, and the popup closes;
                    // on any other reply the popup stays open.
                    if (response.body()?.type?.toLowerCase().equals("success")) {
                        PersistData.setStringData(
                            activity,
                            user_name,
                            text
                        )
                        activity!!.runOnUiThread {
                            tvUserName!!.text = text
                            popupWindow.dismiss()
                        }
                    }
                }
            })
        }
    }

    /**
     * Second step of the phone chain: asks the server to send a code for the number, tied to the
     * stored login email. On a "success" reply it opens the code popup in `verifyCode`.
     */
    private fun sendVerificationCode(mobileNumber: String) {

        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(
                activity
            ).create(ApiService::class.java)
        }

        val map = ConstValues.basicParams(
            activity
        )
        // Every occurrence of "+88" is removed, and the same stripped number is later passed to
        // `verifyCode` and then to `updateMobileNumber`.
        map["mobile_number"] = mobileNumber.replace("+88", "")
        map["login_email"] = PersistData.getStringData(
            activity,
            user_email
        )

        val call = apiInterface!!.sendVerificationCode(map)

        call.enqueue(object : Callback<SimpleSuccessErrorResponse> {
            override fun onResponse(
                call: Call<SimpleSuccessErrorResponse>,
                response: Response<SimpleSuccessErrorResponse>
            ) {

                // A null body (no parsed reply) does nothing here, so the popups and spinner stay
                // as they were.
                if (response.body() != null) {
                    Log.d(ConstValues.in_app_logs, "verify_code: " + response.body()!!.message)

                    spinKitView.visibility = View.GONE

                    ConstValues.showToast(
                        activity, response.body()!!.message
                    )

                    // The number-entry popup closes whether or not sending succeeded; on success
                    // the code popup replaces it.
                    popupWindow.dismiss()

                    if (response.body()!!.type.equals("success", true)) {
                        verifyCode(mobileNumber.replace("+88", ""))
                    } else {
                        Toast.makeText(activity, response.body()!!.message, Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<SimpleSuccessErrorResponse>, t: Throwable) {
            }

        })
    }

    /**
     * Third step: shows a separate popup, reusing the edit layout, where the user enters the
     * received code. The popup is held in a local variable, so the shared `popupWindow` still
     * points at the number-entry popup.
     */
    private fun verifyCode(mobileNumber: String) {

        val mView = LayoutInflater.from(activity).inflate(
            R.layout.dialog_change_basic_text,
            null
        )

        val codePopupWindow = PopupWindow(
            mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true
        )
        codePopupWindow.animationStyle = R.style.popup_window_animation

        val tvMessage = mView.findViewById<TextView>(R.id.tvMessageText)
        val tvCancel =
            mView.findViewById<TextView>(R.id.tvCancel)
        val tvSubmit =
            mView.findViewById<TextView>(R.id.tvSubmit)

        tvMessage.text = "Please put verification code below..."

        val etText =
            mView.findViewById<EditText>(R.id.etText)
        // Only the hint shows the expected code format; no length check is made.
        etText.hint = "XXXX"

        tvCancel.setOnClickListener { codePopupWindow.dismiss() }

        tvSubmit.setOnClickListener {

            // The emptiness check reads the raw text, while the request below sends the text
            // trimmed of characters at or below space at both ends.
            if (etText.text.toString() != "") {


                spinKitView.visibility = View.VISIBLE

                if (apiInterface == null) {
                    apiInterface = RetrofitClient.getClient(
                        activity
                    ).create(ApiService::class.java)
                }

                // The number, the stored email and the code are sent together so the server can
                // match them against the code it sent.
                val call = apiInterface!!.verifyCodeWithMobileNumber(
                    mobileNumber,
                    PersistData.getStringData(activity, user_email),
                    etText.text.toString().trim { it <= ' ' }
                )

                call.enqueue(object : Callback<SimpleSuccessErrorResponse> {
                    override fun onResponse(
                        call: Call<SimpleSuccessErrorResponse>,
                        response: Response<SimpleSuccessErrorResponse>
                    ) {

                        if (response.body() != null) {
                            Log.d(ConstValues.in_app_logs, "verify_code: " + response.body()!!.message)

                            spinKitView.visibility = View.GONE

                            ConstValues.showToast(
                                activity, response.body()!!.message
                            )

                            codePopupWindow.dismiss()

                            // Only a verified code leads to the last step that stores the number.
                            if (response.body()!!.type.equals("success", true)) {
                                updateMobileNumber(mobileNumber)
                            } else {
                                Toast.makeText(activity, response.body()!!.message, Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<SimpleSuccessErrorResponse>, t: Throwable) {
                    }

                })

            } else {
                ConstValues.showToast(
                    activity,
                    "Please put valid code"
                )
            }
        }

        codePopupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0)

    }

    /**
     * Last step of the phone chain: stores the verified number on the server and, on success,
     * caches it, updates its label and calls `configureNavigationDrawer` on
     * `LandingActivity.instance`.
     */
    fun updateMobileNumber(mobileNumber: String) {

        spinKitView.visibility = View.VISIBLE

        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(
                activity
            ).create(ApiService::class.java)
        }

        // The server request identifies the user by the stored user id alone.
        val call = apiInterface!!.updateMobileNumber(
            PersistData.getStringData(activity, user_id),
            mobileNumber
        )

        call.enqueue(object : Callback<SimpleSuccessErrorResponse> {
            override fun onResponse(
                call: Call<SimpleSuccessErrorResponse>,
                response: Response<SimpleSuccessErrorResponse>
            ) {

                if (response.body() != null) {
                    Log.d(ConstValues.in_app_logs, "verify_code mobile: " + response.body()!!.type)

                    spinKitView.visibility = View.GONE

                    ConstValues.showToast(
                        activity, response.body()!!.message
                    )

                    popupWindow.dismiss()

                    // The case-insensitive "success" check guards the local update, so the cache
                    // and label change only after the server accepts the number.
                    if (response.body()!!.type.equals("success", ignoreCase = true)) {
                        PersistData.setStringData(
                            activity,
                            user_mobile, mobileNumber
                        )
                        tvUserPhone!!.text = mobileNumber

                        LandingActivity.instance!!.configureNavigationDrawer()
                    } else {
                        Toast.makeText(activity, response.body()!!.message, Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<SimpleSuccessErrorResponse>, t: Throwable) {
            }

        })
    }

    /**
     * Opens the password popup and builds a fresh wait dialog into the shared fields. All checks
     * run locally before `submitChangePassword` is called.
     */
    private fun showChangePasswordDialog() {

        dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setTitle("FoodShahi")
        dialogBuilder.setMessage("Please wait...")
        dialogBuilder.setCancelable(true)
        dialog = dialogBuilder.create()

        val inflater =
            LayoutInflater.from(activity)
        val view =
            inflater.inflate(R.layout.dialog_change_password, null)

        popupWindow = PopupWindow(
            view,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            true
        )

        val etOldPassword =
            view.findViewById<EditText>(R.id.etOldPassword)
        val etNewPassword =
            view.findViewById<EditText>(R.id.etNewPassword)
        val etNewPasswordAgain =
            view.findViewById<EditText>(R.id.etNewPasswordAgain)
        val tvSubmit =
            view.findViewById<TextView>(R.id.tvSubmit)
        val tvCancel =
            view.findViewById<TextView>(R.id.tvCancel)

        // Checks run in order: old password empty, then either new field empty, then a mismatch.
        // For example, "abc" and "abd" pass the first two checks and stop at "Please put same
        // password twice".
        tvSubmit.setOnClickListener {
            if (etOldPassword.text.toString().length == 0) {
                ConstValues.showToast(
                    activity,"Please write your old password")
            } else if (etNewPassword.text.toString().length == 0 || etNewPasswordAgain.text.toString().length == 0) {
                ConstValues.showToast(
                    activity,"Please write new password twice")
            } else if (!etNewPassword.text.toString()
                    .equals(etNewPasswordAgain.text.toString())
            ) {
                ConstValues.showToast(
                    activity,"Please put same password twice")
            } else {

                // The wait dialog covers the request and is dismissed in both callbacks of
                // `submitChangePassword`.
                if (dialog != null) {
                    dialog.show()
                }
                submitChangePassword(
                    etOldPassword.text.toString(),
                    etNewPassword.text.toString()
                )
            }
        }
        tvCancel.setOnClickListener { popupWindow.dismiss() }
        popupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0)
    }

    /**
     * Sends the password change, then stores the new password on success. The stored password
     * matters because `getUserProfileDetail` logs in again with it.
     */
    private fun submitChangePassword(oldP: String, newP: String) {
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(
                activity
            ).create(ApiService::class.java)
        }

        val params = ConstValues.basicParams(
            activity
        )
        params["old_password"] = oldP
        params["new_password"] = newP
        // The confirmation field repeats `newP`, since the popup has already checked that both
        // entries match.
        params["confirm_new_password"] = newP
        params["user_id"] = PersistData.getStringData(
            activity, user_id
        )

        val call = apiInterface!!.changePassword(params)

        call.enqueue(object : Callback<SimpleSuccessErrorResponse> {
            override fun onFailure(call: Call<SimpleSuccessErrorResponse>, t: Throwable) {
                ConstValues.showToast(
                    activity,"Something went wrong!")
                Log.d(ConstValues.in_app_logs, "changePassword " + t.message)
                dialog.dismiss()
            }

            override fun onResponse(
                call: Call<SimpleSuccessErrorResponse>,
                response: Response<SimpleSuccessErrorResponse>
            ) {

                Log.d(ConstValues.in_app_logs, "changePassword " + response.body()?.message)
                if (response.body() != null) {
                    ConstValues.showToast(
                        activity, response.body()!!.message
                    )
                    // Keeping `user_password` in step with the server lets the next profile
                    // refresh log in with the new password.
                    if (response.body()!!.type.equals("success", ignoreCase = true)) {
                        PersistData.setStringData(
                            activity,
                            user_password,
                            newP
                        )
                    }
                }
                // The wait dialog closes on every reply, but the password popup stays open; only
                // Cancel closes it.
                dialog.dismiss()
            }
        })
    }

}
