/*
 * Shows a bug report dialog that can't be cancelled and saves the entered email, details and error
 * text as a new document in a Firestore collection. onCreateDialog builds the dialog and binds the
 * text fields. onStart then takes over the send button's clicks, and sendReport runs only when
 * details are not empty. A loading dialog covers the write, and the form closes only on success,
 * so a failed write leaves the entered text in place for another try.
 */
package com.galvifen.neonvideodownloader.feedback

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.databinding.DialogBugReportBinding
import com.galvifen.neonvideodownloader.utils.UiUtils

class DialogBugReport : DialogFragment() {
    private lateinit var binding: DialogBugReportBinding
    private lateinit var dialog: AlertDialog
    private lateinit var firestore: FirebaseFirestore
    private lateinit var tilEmail: TextInputLayout
    private lateinit var tilDetails: TextInputLayout
    private lateinit var tilError: TextInputLayout
    private var etEmail: EditText? = null
    private var etDetails: EditText? = null
    private var etError: EditText? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogBugReportBinding.inflate(layoutInflater)
        dialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.report_a_bug)
            .setMessage(getString(R.string.report_bug_message))
            .setView(binding.root)
            .setPositiveButton(R.string.send) { _, _ -> }
            .setNegativeButton(R.string.cancel, null)
            .setCancelable(false)
            .create()
        // The fragment applies its own flag to the dialog, so it is turned off here as well.
        isCancelable = false
        init()
        return dialog
    }

    private fun init() {
        firestore = FirebaseFirestore.getInstance()
        tilEmail = binding.email
        tilDetails = binding.details
        tilError = binding.error
        etEmail = tilEmail.editText
        etDetails = tilDetails.editText
        etError = tilError.editText
    }

    override fun onStart() {
        super.onStart()
        // Replace the button's click handling so the dialog stays open while the details are missing
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setOnClickListener {
            // Only a fully empty field is rejected here; text made only of spaces passes and is
            // trimmed to an empty string in sendReport.
            if (etDetails?.text.toString().isEmpty()) {
                tilDetails.error = getString(R.string.required)
            } else {
                sendReport()
            }
        }
    }

    private fun sendReport() {
        val progressDialog = UiUtils.getLoadingDialog(requireContext())
        progressDialog.show()
        val report = Report()
        // The trimmed values are what get stored, so a blank email or error field is saved as an
        // empty string.
        report.email = etEmail?.text.toString().trim()
        report.details = etDetails?.text.toString().trim()
        report.error = etError?.text.toString().trim()

        firestore.collection(Constants.FF_REPORTS)
            .document()
            .set(report)
            .addOnSuccessListener {
                Toast.makeText(requireContext(), R.string.ty_for_feedback, Toast.LENGTH_LONG).show()
                dialog.dismiss()
            }
            .addOnFailureListener { e ->
                UiUtils.showFailedToast(requireContext(), e)
            }.addOnCompleteListener {
                // This runs after either the success or the failure listener, so the loading
                // dialog closes on both outcomes.
                progressDialog.dismiss()
            }
    }
}
