/*
 * Shows a non-cancelable app inbox consent dialog and closes the activity when either of its
 * buttons is pressed. onCreate first takes dependencies from the AppInboxComponent, checks each
 * one with ComponentChecks, and assigns four of them to properties. It then builds and shows the
 * dialog. The dialog is kept in consentDialog so onDestroy can dismiss it.
 */
package digital.riag.appsolution.exponea

import android.app.AlertDialog
import android.os.Bundle

import appinboxdi.AppInboxComponent
import appinboxdi.AppInboxComponentImpl

import at.billa.service.R

import base.BaseActivity

import componentcheck.ComponentChecks

import digital.riag.appsolution.DataPolicyManager

class AppInboxActivity : BaseActivity() {

    /**
     * Assigned in onCreate from the component's provider; any read before that throws.
     */
    lateinit var dataPolicyManager: DataPolicyManager

    /**
     * Null until onCreate shows the dialog and again after onDestroy clears it.
     */
    private var consentDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        (AppInboxComponent
            .factory
            .get(this) as AppInboxComponentImpl)
            .let {
                val coreComponent = it.coreComponent

                val lifecycleModel = coreComponent.exponeaLifecycleModel()
                ComponentChecks.requireFromComponent(lifecycleModel)
                exponeaLifecycleModel = lifecycleModel

                val mapper = coreComponent.exponeaMapper()
                ComponentChecks.requireFromComponent(mapper)
                exponeaMapper = mapper

                val service = coreComponent.exponeaService()
                ComponentChecks.requireFromComponent(service)
                exponeaService = service

                val caption = coreComponent.captionService()
                ComponentChecks.requireFromComponent(caption)
                captionService = caption

                dataPolicyManager = it.dataPolicyManagerProvider.get()

                // These dependencies are only checked, not kept
                ComponentChecks.requireFromComponent(coreComponent.exponeaRepository())
                ComponentChecks.requireFromComponent(coreComponent.exponeaDataSource)

                // The current data policy is read but not shown in the dialog
                val dataPolicy = dataPolicyManager.dataPolicyRepository.currentDataPolicy()

                // Not cancelable, so back presses and outside taps cannot close it. The user must
                // press a button, and the negative one finishes the activity.
                val alertDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.appinbox_consentpopup_Title)
                    .setMessage(R.string.appinbox_consentpopup_Subtitle)
                    .setCancelable(false)
                    .setPositiveButton(R.string.appinbox_consentpopup_ButtonTitle, null)
                    .setNegativeButton(R.string.cancel) { _, _ -> finish() }
                    .create()

                alertDialog.show()
                consentDialog = alertDialog

                // getButton only returns the button once the dialog has been shown, so this must
                // follow show(). A listener set directly on the button skips the dialog's
                // automatic dismiss, leaving it to onDestroy after finish().
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    finish()
                }
            }
    }

    override fun onDestroy() {
        // Dismissing before destruction keeps the dialog's window from leaking when the activity
        // finishes or is recreated.
        consentDialog?.dismiss()
        consentDialog = null
        super.onDestroy()
    }
}
