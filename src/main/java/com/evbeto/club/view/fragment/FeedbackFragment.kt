/*
 * Collects a membership feedback form, checks every field, and hands a valid form to an email app.
 * A tap on btnSend runs validateForm. That method copies the trimmed text of each input into the
 * fragment's fields, marks each invalid input with its error, and calls sendEmail only when none
 * failed. sendEmail reads the club address from the activity's InfoViewModel and builds the
 * subject and body from those same fields, so it relies on validateForm having set them first.
 * Views are reached through Kotlin synthetic accessors, which work only once the fragment's view
 * exists.
 */
package com.evbeto.club.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.InfoDataModel
import com.evbeto.club.view.viewmodel.InfoViewModel

import kotlinx.android.synthetic.main.fragment_feedback.*

class FeedbackFragment : Fragment() {
    // These start empty and are overwritten on every send tap. They carry the submitted values
    // from validateForm into sendEmail.
    var memberShipNumber: String? = ""
    var memberShipName: String? = ""
    var mobile: String? = ""
    var subject: String? = ""
    var email: String? = ""
    var facility: String? = ""
    var message: String? = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Listeners are attached here because the synthetic view accessors need the inflated view.
        onclickViews()
    }

    private fun onclickViews() {
        btnSend.setOnClickListener {
            validateForm()
        }
    }

    // Every check runs without stopping at the first failure, so all invalid fields show their
    // errors at once.
    private fun validateForm() {
        memberShipNumber = etMemberShipNumber.text.toString().trim()
        memberShipName = etMemberShipName.text.toString().trim()
        mobile = etMobile.text.toString().trim()
        subject = etSubject.text.toString().trim()
        email = etEmailId.text.toString().trim()
        facility = etFacilities.text.toString().trim()
        message = etMessage.text.toString().trim()
        var isError = false
        // Values are trimmed first, so whitespace-only input counts as empty.
        if (memberShipNumber.isNullOrEmpty()) {
            etMemberShipNumber.error = "Please enter membership number"
            isError = true
        }
        if (memberShipName.isNullOrEmpty()) {
            etMemberShipName.error = "Please enter membership name"
            isError = true
        }
        // The accepted mobile format is decided by Utils.isValidMobile.
        if (!Utils().isValidMobile(mobile!!)) {
            etMobile.error = "Please enter mobile number"
            isError = true
        }
        if (subject.isNullOrEmpty()) {
            etSubject.error = "Please enter subject"
            isError = true
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email!!).matches()) {
            etEmailId.error = "Please enter email address"
            isError = true
        }
        if (facility.isNullOrEmpty()) {
            etFacilities.error = "Please enter facility"
            isError = true
        }
        if (message.isNullOrEmpty()) {
            etMessage.error = "Please enter message"
            isError = true
        }
        if(!isError){
            sendEmail()
        }
    }

    private fun initViews() {

    }

    private fun sendEmail() {
        // The club's address comes from contact_info, already loaded by InfoFragment into the
        // activity-scoped InfoViewModel.
        val infoModel = Gson().fromJson(
            ViewModelProviders.of(activity!!).get(InfoViewModel::class.java).data.value,
            InfoDataModel::class.java
        )
        // If the view model holds no value yet, Gson returns null for null input, and the mailto:
        // address falls back to empty. ACTION_SENDTO with a mailto: URI offers only apps that
        // handle that scheme.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (infoModel?.email ?: "")))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "Membership Number : $memberShipNumber\n" +
                    "Name : $memberShipName\n" +
                    "Mobile : $mobile\n" +
                    "Email : $email\n" +
                    "Facility : $facility\n" +
                    "Message : $message"
        )
        // Without a handling app, startActivity throws ActivityNotFoundException. That is caught
        // here and shown as a toast.
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(activity, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

}
